// Stand-in for the base library's AppUtil (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat

object AppUtil {
    /** [dp] in whole pixels, rounded. */
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    fun getColor(context: Context, res: Int): Int = ContextCompat.getColor(context, res)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
