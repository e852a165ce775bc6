/*
 * Binds each search-condition option to a row: its display name as text, with the check icon shown
 * only when choose equals 1.
 */
package com.drasadex.library.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drasadex.library.R
import com.drasadex.library.ui.bean.SearchConditionBean

class FilterAllAdapter : BaseQuickAdapter<SearchConditionBean.Express1, BaseViewHolder>(R.layout.item_filter_all) {
    override fun convert(holder: BaseViewHolder, item: SearchConditionBean.Express1) {
        holder.setText(R.id.tv_name, item.displayName)
            .setGone(R.id.iv_choose, item.choose != 1)
    }
}
