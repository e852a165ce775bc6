/*
 * Fills a literature row with plain text and no search-key highlighting. Source goes into the
 * creator_release view, which is hidden when source is null or empty, and date and issue are
 * joined into one time label.
 */
package com.drasadex.library.adpter.field.hodler

import android.text.TextUtils
import android.view.View

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.FindAssetMode

class LiteratureHolder(itemView: View, adapter: BaseRecyclerAdapter<*>) : FieldBaseHolder(itemView, adapter) {

    override fun bindView(item: FindAssetMode, key: String?) {
        setText(R.id.title, item.title)
        setText(R.id.content, item.description)
        setText(R.id.creator, item.creator)
        if (TextUtils.isEmpty(item.source)) {
            getView(R.id.creator_release)?.visibility = View.GONE
        } else {
            getView(R.id.creator_release)?.visibility = View.VISIBLE
            setText(R.id.creator_release, item.source)
        }
        // For example, date 2020 and issue 3 give "2020年 第3期".
        setText(R.id.time, "${item.date}年 第${item.issue}期")
    }
}
