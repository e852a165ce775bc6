// Stand-in for the base library's OnItemClickListener (written from its callers).
package com.jianbian.baselib.mvp.impl

import android.view.View
import com.jianbian.baselib.adapter.BaseRecyclerAdapter

interface OnItemClickListener {
    fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int)
}
