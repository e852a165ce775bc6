/*
 * A TextView that clips the canvas to a rounded rectangle of its measured size before its children
 * are drawn. The corner radius is read from the ntv_radius attribute.
 */
package com.drasadex.library.view.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.jianbian.baselib.utils.AppUtil
import com.drasadex.library.R

// 角标view
class NumberTextView : AppCompatTextView  {

    private var radius = 0f

    /**
     * This constructor is the only one. With a null attributeSet the radius stays 0, so the clip
     * is a plain rectangle.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        attributeSet?.apply {
            val attributes = context.obtainStyledAttributes(this, R.styleable.NumberTextView)
            // The radius defaults to 2dp.
            radius = attributes.getDimensionPixelSize(
                R.styleable.NumberTextView_ntv_radius,
                AppUtil.dp2px(context, 2f)
            ).toFloat()
            attributes.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {

        val path = Path()
        path.reset()
        val rect = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Adds the anti-alias and bitmap-filter flags to every paint drawn on this canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        //兼容先后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(path)
        } else {
            canvas.clipPath(path, Region.Op.REPLACE)
        }
        super.dispatchDraw(canvas)
    }
}
