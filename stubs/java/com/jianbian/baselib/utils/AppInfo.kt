// Stand-in for the base library's app version helpers (written from their callers).
package com.jianbian.baselib.utils

import android.content.Context

fun getVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

@Suppress("DEPRECATION")
fun Context.getVersionCode(packageName: String): Int = packageManager.getPackageInfo(packageName, 0).versionCode
