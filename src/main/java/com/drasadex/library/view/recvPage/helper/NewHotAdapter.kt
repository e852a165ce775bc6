/*
 * Binds one ranked row per resource: rank number, title and provider, with the badge red for the
 * top three and blue below them.
 */
package com.drasadex.library.view.recvPage.helper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.ResourcesMode

/** Ranked hot-resource rows; [start] is the rank of the first row minus one. */
class NewHotAdapter(layout: Int = R.layout.item_home_app_resources_hot_type1, private val start: Int = 0) :
    BaseQuickAdapter<ResourcesMode, BaseViewHolder>(layout) {
    override fun convert(holder: BaseViewHolder, item: ResourcesMode) {
        // With start 10, the first row (position 0) shows 11; only ranks 1 to 3 get the red
        // background.
        val rank = start + holder.layoutPosition + 1
        holder.setText(R.id.number_tv, rank.toString())
            .setBackgroundResource(R.id.number_tv, if (rank <= 3) R.drawable.bg_red_ff70_corners_2 else R.drawable.bg_blue_2b41_corners_2)
            .setText(R.id.title_tv, item.title ?: item.articleTitle)
            .setText(R.id.provider, item.provider ?: item.publisher)
    }
}
