// Stand-in for the base library's PickerScrollView (written from its callers).
package com.jianbian.baselib.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A wheel picker: the rows (text from drawText) scroll under a drag, and the row in the middle
 * is the selected one.
 */
abstract class PickerScrollView<T>(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {
    private var data: List<T> = ArrayList()
    private var selected = 0
    private var offset = 0f
    private var lastY = 0f
    private val density = resources.displayMetrics.density
    private val rowHeight = 40 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    val selectItem: T
        get() = data[selected]

    abstract fun drawText(data: T, selected: Boolean): String

    fun setData(data: List<T>) {
        this.data = data
        selected = 0
        offset = 0f
        invalidate()
    }

    fun setSelected(position: Int) {
        if (position in data.indices) {
            selected = position
            offset = 0f
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((rowHeight * 5).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        for (i in data.indices) {
            val y = centerY + (i - selected) * rowHeight + offset
            if (y < -rowHeight || y > height + rowHeight) continue
            val isSelected = i == selected
            paint.textSize = (if (isSelected) 18 else 15) * density
            paint.color = if (isSelected) 0xFF333333.toInt() else 0xFF999999.toInt()
            canvas.drawText(drawText(data[i], isSelected), width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // A drag of more than half a row moves the selection one row, up to the ends.
                while (offset > rowHeight / 2 && selected > 0) {
                    selected--
                    offset -= rowHeight
                }
                while (offset < -rowHeight / 2 && selected < data.size - 1) {
                    selected++
                    offset += rowHeight
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> offset = 0f
        }
        invalidate()
        return true
    }
}
