/*
 * A row holder whose bindView sets no views, so the item and search key it gets go unused.
 */
package com.drasadex.library.adpter.field.hodler

import android.view.View

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.drasadex.library.mvp.modle.FindAssetMode

class SpecialHolder(itemView: View, adapter: BaseRecyclerAdapter<*>) : FieldBaseHolder(itemView, adapter){

    override fun bindView(item: FindAssetMode, key: String?) {
    }
}
