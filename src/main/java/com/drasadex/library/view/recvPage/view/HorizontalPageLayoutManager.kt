/*
 * Places each item in a fixed cell worked out from its position. The page is position / (rows *
 * columns), and the row and column come from the index inside that page, shifted left by the
 * scroll offset. offsetX is the only scroll state. onLayoutChildren and scrollHorizontallyBy clamp
 * it between the first and last page, then call fill, which rebuilds the visible children from
 * scratch. The extent reported is one page width, so a snapping helper that reads it moves in
 * whole pages.
 */
package com.drasadex.library.view.recvPage.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Lays items out in horizontal pages of [rows] x [columns], filled row by row. */
class HorizontalPageLayoutManager(val rows: Int, val columns: Int) : RecyclerView.LayoutManager() {
    private var offsetX = 0
    private val pageWidth get() = width - paddingLeft - paddingRight
    /**
     * Pages round up: 10 items at 2 x 3 give (10 + 5) / 6 = 2.
     */
    private val pages get() = (itemCount + rows * columns - 1) / (rows * columns)

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    override fun isAutoMeasureEnabled() = true
    override fun canScrollHorizontally() = true
    override fun computeHorizontalScrollOffset(state: RecyclerView.State) = offsetX
    override fun computeHorizontalScrollExtent(state: RecyclerView.State) = pageWidth
    override fun computeHorizontalScrollRange(state: RecyclerView.State) = pages * pageWidth

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Clamps again because the item count or width may have shrunk since the last scroll; with
        // no pages the limit stays 0.
        offsetX = offsetX.coerceIn(0, maxOf(0, (pages - 1) * pageWidth))
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Clamping at both ends makes the returned amount smaller than dx at an edge, which is how
        // RecyclerView learns it can scroll no further.
        val d = dx.coerceIn(-offsetX, maxOf(0, (pages - 1) * pageWidth - offsetX))
        offsetX += d
        fill(recycler)
        return d
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val w = pageWidth / columns
        // Lays out nothing while the page has no usable width.
        if (w <= 0) return
        for (i in 0 until itemCount) {
            val inPage = i % (rows * columns)
            // With pageWidth 1000 and 3 columns (w 333), item 8 of a 2 x 3 grid lies on page 1 in
            // column 2: left = paddingLeft + 1000 + 666 - offsetX.
            val left = paddingLeft + i / (rows * columns) * pageWidth + inPage % columns * w - offsetX
            if (left + w <= 0 || left >= width) continue
            val child = recycler.getViewForPosition(i)
            addView(child)
            child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // The row is inPage / columns, multiplied by this child's measured height; item 8
            // (inPage 2) sits on row 0.
            val top = paddingTop + inPage / columns * child.measuredHeight
            layoutDecorated(child, left, top, left + w, top + child.measuredHeight)
        }
    }
}
