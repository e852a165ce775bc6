/*
 * Fills a periodical row with a cover and two texts. GlideUtils.show loads coverUrl into the image
 * view with the default option, and the title and description get search-key highlighting.
 */
package com.drasadex.library.adpter.field.hodler

import android.view.View

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.utils.GlideUtils
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.FindAssetMode

class PeriodicalsHolder(itemView: View, adapter: BaseRecyclerAdapter<*>) : FieldBaseHolder(itemView, adapter) {

    override fun bindView(item: FindAssetMode, key: String?) {
        GlideUtils.show(itemView.context, item.coverUrl, getImageVIew(R.id.image), GlideUtils.getOption())
        setTextView(R.id.title, item.title, key)
        setTextView(R.id.content, item.description, key)
    }
}
