/*
 * Pages through hot resources, showing each item's list in its own vertical RecyclerView. Ranks
 * continue across pages because each page's NewHotAdapter starts after the items on the earlier
 * pages.
 */
package com.drasadex.library.view.recvPage.helper

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.ResourcesMode

/** One page per item: a list of hot resources; item taps report the page's NewHotAdapter. */
class NewHotViewAdapter : BaseQuickAdapter<List<ResourcesMode>, BaseViewHolder>(0) {
    private var hotListener: OnItemClickListener? = null

    fun setOnItemHotClickListener(listener: OnItemClickListener) {
        hotListener = listener
    }

    /**
     * Layout id 0 goes unused, since every holder wraps a RecyclerView built in code.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val page = RecyclerView(parent.context)
        page.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        page.layoutManager = LinearLayoutManager(parent.context)
        return createBaseViewHolder(page)
    }

    override fun convert(holder: BaseViewHolder, item: List<ResourcesMode>) {
        // Sums the sizes of the earlier pages: with pages of 5, 5 and 5, page 2 starts at 10, so
        // its ranks run 11 to 15.
        val first = data.take(holder.layoutPosition).sumOf { it.size }
        val adapter = NewHotAdapter(R.layout.item_home_app_resources_hot_type2, first)
        adapter.setNewInstance(item.toMutableList())
        // The position passed on counts within this page, not across pages; with no listener set,
        // the tap is ignored.
        adapter.setOnItemClickListener { a, v, p -> hotListener?.onItemClick(a, v, p) }
        (holder.itemView as RecyclerView).adapter = adapter
    }
}
