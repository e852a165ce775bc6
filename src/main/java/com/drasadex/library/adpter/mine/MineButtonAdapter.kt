/*
 * Binds each button bean into the shared app-service item layout, with the drawable id in res as
 * the icon and title as the label.
 */
package com.drasadex.library.adpter.mine

import android.content.Context
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.MineButtonBean

/** 我的页面模块按钮：图标与标题 */
class MineButtonAdapter : BaseRecyclerAdapter<MineButtonBean>(R.layout.item_home_app_service_type1) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: MineButtonBean, position: Int) {
        // getImageVIew may return null, in which case only the title is set.
        viewHolder.getImageVIew(R.id.app_service_iv)?.setImageResource(item.res)
        viewHolder.setText(R.id.app_service_tv, item.title)
    }
}
