// Stand-in for the base library's ToastUtils (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic fun show(context: Context?, msg: String?) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}
