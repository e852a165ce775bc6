/*
 * Binds PlateMode rows to the fixed item_news_type3 layout. Keywords fill the title slot and the
 * title fills the content slot.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.PlateMode

/**
 * 园地适配器
 */

class PlateAdapter :BaseRecyclerAdapter<PlateMode>(R.layout.item_news_type3){
    override fun convert(context: Context, viewHolder: ViewHolder, item: PlateMode, position: Int) {
        viewHolder.setText(R.id.new_title, item.keywords)
        viewHolder.setText(R.id.new_content, item.title)
        // The keywords label is hidden when empty or null and shown again otherwise, since rows
        // are reused.
        viewHolder.getView(R.id.new_title)?.visibility = if(TextUtils.isEmpty(item.keywords)) View.GONE else View.VISIBLE

    }
}
