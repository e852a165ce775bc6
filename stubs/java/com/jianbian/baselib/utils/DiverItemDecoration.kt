// Stand-in for the base library's DiverItemDecoration (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of [colSpace] dp between the columns and [rowSpace] dp between the rows of a grid of
 * [spanCount] columns (1 for a list), filled with the given colours.
 */
class DiverItemDecoration(context: Context, colColorRes: Int, colSpace: Float, rowColorRes: Int, rowSpace: Float, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {
    private val colPx = AppUtil.dp2px(context, colSpace)
    private val rowPx = AppUtil.dp2px(context, rowSpace)
    private val colPaint = Paint().apply { color = AppUtil.getColor(context, colColorRes) }
    private val rowPaint = Paint().apply { color = AppUtil.getColor(context, rowColorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // Equal shares of the column gaps keep the columns equally wide.
        outRect.left = column * colPx / spanCount
        outRect.right = colPx - (column + 1) * colPx / spanCount
        outRect.bottom = if (position / spanCount < (state.itemCount - 1) / spanCount) rowPx else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            c.drawRect(bounds.left.toFloat(), child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), colPaint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), bounds.right.toFloat(), child.bottom.toFloat(), colPaint)
            c.drawRect(bounds.left.toFloat(), child.bottom.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), rowPaint)
        }
    }
}
