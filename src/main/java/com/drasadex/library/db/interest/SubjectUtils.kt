/*
 * Holds one process-wide SubjectUtils. Its saveMode replaces the whole stored SubjectMode set, and
 * getMode reads that set back, giving an empty list when nothing is stored.
 */
package com.drasadex.library.db.interest

import android.content.Context

/**
 * 兴趣数据库
 */
class SubjectUtils(context: Context) {

    companion object {
        private var subjectUtils: SubjectUtils? = null
        fun getUtils(context: Context): SubjectUtils {
            if (subjectUtils == null) {
                subjectUtils = SubjectUtils(context)
            }
            return subjectUtils!!
        }
    }

    private var subjectDao: SubjectDao? = null

    init {
        subjectDao = SubjectDao(context)
    }

    fun saveMode(data: List<SubjectMode>) {
        // Deleting first makes the table hold exactly the given list, so an empty list leaves it
        // empty.
        subjectDao?.deleteAll()
        data.forEach {
            subjectDao?.save(it)
        }
    }

    val mode: List<SubjectMode> @JvmName("mode") get() = getMode()

    fun getMode(): List<SubjectMode> {
        return subjectDao?.queryAllData() ?: ArrayList()
    }
}
