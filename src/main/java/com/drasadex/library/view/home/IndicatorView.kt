/*
 * Draws a centred row of indicator dots as ImageViews. The caller sets the size, spacing and the
 * two drawable fields, then calls setIndicatorSize to build the row and setSelectPositionAction to
 * mark one dot. Each dot's image is swapped between the two drawables, and no other state is kept.
 */
package com.drasadex.library.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.drasadex.library.R

class IndicatorView  @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
):LinearLayout(context,attributeSet)  {
    init {
        gravity = Gravity.CENTER
    }

    // item 背景自定义
    var indicatorWidth: Int = 0
    /**
     * Width and height start at 0, so they must be set before setIndicatorSize or the dots take up
     * no space.
     */
    var indicatorHeight: Int = 0
    var spacing: Int = 0
    var backgroundSelectId = R.drawable.bg_transparent
    var backgroundSelectNotId = R.drawable.bg_transparent

    /**
     * 设置指示的数目
     *
     * @param size
     */
    fun setIndicatorSize(size: Int) {
        removeAllViews()
        if (size > 0) {
            for (i in 0 until size) {
                val imageView = ImageView(context)
                val lp = LayoutParams(indicatorWidth, indicatorHeight)
                // Every dot gets spacing as its left margin, the first one included. For example,
                // 3 dots of width 10 with spacing 4 span 3 × (10 + 4) = 42px.
                lp.setMargins(spacing, 0, 0, 0)
                imageView.layoutParams = lp
                imageView.setImageResource(backgroundSelectNotId)
                addView(imageView)
            }
        }
    }

    /**
     * 选择指示
     *
     * @param position
     */
    fun setSelectPositionAction(position: Int) {
        // A position at or past childCount changes nothing. A negative position leaves every dot
        // unselected.
        if (position < childCount) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // The cast holds only while every child was added by setIndicatorSize.
                val imageView = view as ImageView
                if (i == position) {
                    imageView.setImageResource(backgroundSelectId)
                } else {
                    imageView.setImageResource(backgroundSelectNotId)
                }
            }
        }
    }
}
