// Stand-in for the base library's DiverItemAverageHorizontalDecoration (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of [space] dp between the items of a horizontal list, and before the first / after
 * the last item when [startSpace] / [endSpace], filled with the given colour.
 */
class DiverItemAverageHorizontalDecoration(context: Context, colorRes: Int, space: Float, private val startSpace: Boolean, private val endSpace: Boolean) :
    RecyclerView.ItemDecoration() {
    private val spacePx = AppUtil.dp2px(context, space)
    private val paint = Paint().apply { color = AppUtil.getColor(context, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position > 0 || startSpace) spacePx else 0
        outRect.right = if (position == state.itemCount - 1 && endSpace) spacePx else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            c.drawRect(bounds.left.toFloat(), child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), bounds.right.toFloat(), child.bottom.toFloat(), paint)
        }
    }
}
