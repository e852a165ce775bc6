/*
 * Builds a horizontal row of navigation tabs from NavigationBean entries. Callers queue entries
 * with addNavigation and then call build, which inflates one child per entry, selects the first
 * and reports it to the listener. A tap goes through NavigationClicked to setClicked, which
 * restyles every tab, and then notifies the listener. The list in data and the child views share
 * indices, so child i always shows entry i. The selected tab's background can be replaced by a
 * gradient read from a stored string preference.
 */
package com.drasadex.library.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jianbian.baselib.utils.AppUtil
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.NavigationListener
import com.drasadex.library.mvp.modle.NavigationBean
import com.drasadex.library.utils.SharedPreferencesUtil
import com.drasadex.library.utils.ViewUtils

class NavigationButtonView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    /**
     * Entries in tab order; an index here matches the child view at the same index after build.
     */
    private val data = arrayListOf<NavigationBean>()
    var listener: NavigationListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Returns this so several calls can be chained before build.
     */
    fun addNavigation(bean: NavigationBean): NavigationButtonView {
        data.add(bean)
        return this
    }

    fun build() {
        val size = data.size
        // With no entries it returns early and leaves any existing children in place.
        if (size <= 0) {
            return
        }
        removeAllViews()
        // Child i is built from data[i], and its click handler captures i.
        for (i in 0..(size - 1)) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_navigation, null)
            val text = inflate.findViewById<TextView>(R.id.navigation_tv)
            text.text = data[i].title
            inflate.setOnClickListener(NavigationClicked(i))
            addView(inflate)
        }

        // The listener must be set before build, or this first selection is not reported.
        setClicked(0)
        listener?.onNavigationSelect(0)
    }

    private inner class NavigationClicked(val position: Int) : View.OnClickListener {
        override fun onClick(p0: View?) {
            setClicked(position)
            if (position < data.size) {
                listener?.onNavigationSelect(position)
            }
        }
    }

    /**
     * 点击
     */
    fun setClicked(position: Int) {
        // Stops at whichever is smaller, the entry count or the child count, so calling this
        // before build or with extra entries does nothing for the missing children.
        val size = data.size
        for (i in 0..(size - 1)) {
            if (i >= childCount) {
                break
            }
            val child = getChildAt(i)
            val img = child.findViewById<ImageView>(R.id.navigation_img)
            val tv = child.findViewById<TextView>(R.id.navigation_tv)
            if (i == position) {
                img.setImageResource(data[i].imgRes)
                tv.setTextColor(AppUtil.getColor(context, data[i].txtRes))

                // A non-empty stored value replaces the selected tab's resource background with a
                // gradient; if parsing fails, Color.parseColor throws and the entry's own
                // background is used instead.
                val pifu = SharedPreferencesUtil.getString(context, "pifua")
                if (!TextUtils.isEmpty(pifu)) {
                    Log.e("shit", "setClicked: ${pifu}")
                    try {
                        child.setBackgroundDrawable(getShapeDrawable(pifu))
                    } catch (e: Exception) {
                        Log.e("shit", "setClicked: ${e.message}")
                        child.setBackgroundResource(data[i].viewBackGround)
                    }
                } else {
                    child.setBackgroundResource(data[i].viewBackGround)

                }
            } else {
                // Every other tab gets the entry's unselected icon, text color and background.
                img.setImageResource(data[i].imgResNot)
                tv.setTextColor(AppUtil.getColor(context, data[i].txtResNot))
                child.setBackgroundResource(data[i].viewBackGroundNot)
            }
        }
    }

    /**
     * Parses a value such as "#FF0000-#00FF00" into two colors split at the dash. The second part
     * goes first in the array, so with LEFT_RIGHT the left edge is #00FF00 and the right edge is
     * #FF0000. A value with no dash leaves both colors at the default.
     */
    fun getShapeDrawable(color: String): GradientDrawable {

        var color1 = "#2B41FE"
        var color2 = "#2B41FE"
        if (color.contains("-")) {
            val split = color.split("-")
            if (split.size >= 2) {
                color1 = split.get(0)
                color2 = split.get(1)
            } else {
                color1 = split.get(0)
                color2 = split.get(0)
            }
        }

        val colors = intArrayOf(Color.parseColor(color2), Color.parseColor(color1))

        val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        val dp2px = ViewUtils.dp2px(context, 30f)
        // Eight values give an x and a y radius for each of the four corners, all 30dp.
        drawable.cornerRadii =
            floatArrayOf(dp2px, dp2px, dp2px, dp2px, dp2px, dp2px, dp2px, dp2px)
        return drawable
    }
}
