// Stand-in for the base library's NestLinearLayoutManager (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A list that scrolls itself only when [canScroll]; otherwise the enclosing scroll view scrolls it.
 */
class NestLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean, private val canScroll: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun canScrollVertically(): Boolean = canScroll && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = canScroll && super.canScrollHorizontally()
}
