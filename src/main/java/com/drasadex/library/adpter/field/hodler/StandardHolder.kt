/*
 * Fills a standard row. The title and description get search-key highlighting and creator is set
 * as plain text; no other views are touched.
 */
package com.drasadex.library.adpter.field.hodler

import android.view.View

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.FindAssetMode

class StandardHolder(itemView: View, adapter: BaseRecyclerAdapter<*>) : FieldBaseHolder(itemView, adapter) {

    override fun bindView(item: FindAssetMode, key: String?) {
        setTextView(R.id.title, item.title, key)
        setTextView(R.id.content, item.description, key)
        setText(R.id.creator, item.creator)
    }
}
