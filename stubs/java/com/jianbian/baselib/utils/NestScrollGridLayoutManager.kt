// Stand-in for the base library's NestScrollGridLayoutManager (written from its callers).
package com.jianbian.baselib.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that scrolls itself only when [canScroll]; otherwise the enclosing scroll view scrolls it.
 */
class NestScrollGridLayoutManager(context: Context, spanCount: Int, private val canScroll: Boolean) :
    GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = canScroll && super.canScrollVertically()
}
