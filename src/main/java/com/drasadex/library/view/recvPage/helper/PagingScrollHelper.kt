/*
 * Turns the end of every drag into a scroll to a page boundary, and takes the view's horizontal
 * scroll extent as the page width. A drag records the page it started on. A fling then moves one
 * page from that page, in the direction of the fling's sign. A settle without a fling rounds to
 * the nearest page instead. Both cases go through snap.
 */
package com.drasadex.library.view.recvPage.helper

import androidx.recyclerview.widget.RecyclerView

/** Makes a horizontally scrolling RecyclerView stop on whole pages, one page per fling. */
class PagingScrollHelper {
    private var startPage = 0

    fun setUpRecycleView(recyclerView: RecyclerView) {
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                // Returning true consumes the fling, so only snap moves the list; a zero velocity
                // keeps startPage.
                snap(recyclerView, startPage + Integer.signum(velocityX))
                return true
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                val width = rv.computeHorizontalScrollExtent()
                if (width <= 0) return
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) startPage = rv.computeHorizontalScrollOffset() / width
                // Rounds to the nearest page: with width 1000, offset 2600 gives (2600 + 500) /
                // 1000 = page 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) snap(rv, (rv.computeHorizontalScrollOffset() + width / 2) / width)
            }
        })
    }

    private fun snap(rv: RecyclerView, page: Int) {
        val width = rv.computeHorizontalScrollExtent()
        val last = maxOf(0, rv.computeHorizontalScrollRange() / maxOf(1, width) - 1)
        val dx = page.coerceIn(0, last) * width - rv.computeHorizontalScrollOffset()
        // Skipping dx 0 ends the cycle: the smooth scroll settles in IDLE, which calls snap again
        // with nothing left to move.
        if (dx != 0) rv.smoothScrollBy(dx, 0)
    }
}
