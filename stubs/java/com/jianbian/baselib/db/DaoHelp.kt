// Stand-in for the base library's DaoHelp (written from its callers).
package com.jianbian.baselib.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alibaba.fastjson.JSON

/**
 * Keeps beans of [clazz] in their own SQLite database "[tableName].db", one row per bean holding
 * its JSON. A new [version] drops the stored rows.
 */
open class DaoHelp<T>(private val tableName: String, version: Int, context: Context, private val clazz: Class<T>) :
    SQLiteOpenHelper(context, "$tableName.db", null, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $tableName")
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onUpgrade(db, oldVersion, newVersion)

    fun save(data: T) {
        val values = ContentValues()
        values.put("json", JSON.toJSONString(data))
        writableDatabase.insert(tableName, null, values)
    }

    /** Every stored bean, oldest first. */
    fun queryAllData(): List<T> = query(null)

    fun queryForFirst(): T? = query("1").firstOrNull()

    fun deleteAll() {
        writableDatabase.delete(tableName, null, null)
    }

    private fun query(limit: String?): List<T> {
        val list = ArrayList<T>()
        readableDatabase.query(tableName, arrayOf("json"), null, null, null, null, "_id", limit).use {
            while (it.moveToNext()) list.add(JSON.parseObject(it.getString(0), clazz))
        }
        return list
    }
}
