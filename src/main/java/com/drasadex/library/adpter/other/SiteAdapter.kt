/*
 * Shows a list of sites by putting each SiteModle's siteName into the site_name text of item_site;
 * nothing else in the row is bound.
 */
package com.drasadex.library.adpter.other

import android.content.Context
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.SiteModle

class SiteAdapter : BaseRecyclerAdapter<SiteModle>(R.layout.item_site) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: SiteModle, position: Int) {
        viewHolder.setText(R.id.site_name, item.siteName)
    }
}
