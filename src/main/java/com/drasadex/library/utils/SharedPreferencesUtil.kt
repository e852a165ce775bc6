/*
 * Reads and writes settings in the private preferences file library_config, opened on each call.
 * Missing ints read as 0, and missing strings never come back as null.
 */
package com.drasadex.library.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 应用的本地配置
 */
object SharedPreferencesUtil {
    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences("library_config", Context.MODE_PRIVATE)

    fun getInt(context: Context, key: String): Int = sp(context).getInt(key, 0)

    fun putInt(context: Context, key: String, value: Int) {
        sp(context).edit().putInt(key, value).apply()
    }

    fun getString(context: Context, key: String): String = sp(context).getString(key, "") ?: ""
}
