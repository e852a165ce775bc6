package com.drasadex.library.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

object ViewUtils {
    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The skin "pifua" ("first-second" colours, as NavigationButtonView reads it) tints the status bar.
     */
    fun setStatusBarColor(activity: Activity) {
        skinColors(activity)?.let { activity.window.statusBarColor = it[0] }
    }

    /**
     * With a skin the title bar takes its gradient and a white title; without, the layout's own look stays.
     */
    fun setTitleBarBg(context: Context, bg: View?, title: TextView?) {
        val colors = skinColors(context) ?: return
        bg?.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        title?.setTextColor(Color.WHITE)
    }

    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    private fun skinColors(context: Context): IntArray? {
        val skin = SharedPreferencesUtil.getString(context, "pifua")
        if (TextUtils.isEmpty(skin)) return null
        val split = skin.split("-")
        return intArrayOf(Color.parseColor(split.getOrElse(1) { split[0] }), Color.parseColor(split[0]))
    }
}
