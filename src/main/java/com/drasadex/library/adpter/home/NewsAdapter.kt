/*
 * A recycler adapter over strings whose convert binds nothing, so each row shows its layout
 * unchanged.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder

class NewsAdapter(res:Int) : BaseRecyclerAdapter<String>(res) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: String, position: Int) {
    }
}
