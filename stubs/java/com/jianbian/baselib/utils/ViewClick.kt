// Stand-in for the base library's click helpers (written from their callers).
package com.jianbian.baselib.utils

import android.view.View

fun View?.setOnClick(listener: View.OnClickListener?) {
    this?.setOnClickListener(listener)
}

@JvmName("setOnClickOf")
fun setOnClick(view: View?, listener: View.OnClickListener?) = view.setOnClick(listener)
