/*
 * Binds each ActiveMode to a recycler row showing its cover, title, subtitle, a time line and a
 * sign-up count. The state field chooses between a fixed ended label with one status icon and a
 * start-to-end time range with another. The showStatus flag only controls whether that icon is
 * visible.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import android.view.View
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.jianbian.baselib.utils.GlideUtils
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.ActiveMode

class ActiveAdapter(res:Int,val showStatus:Boolean = false) : BaseRecyclerAdapter<ActiveMode>(res) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: ActiveMode, position: Int) {
        GlideUtils.show(context,item.cover,viewHolder.getImageVIew(R.id.active_img),GlideUtils.getOption())
        viewHolder.setText(R.id.title, item.title)
        viewHolder.setText(R.id.person_, item.subtitle)
        // Only the exact string "Finished" counts as ended. Any other value falls to the
        // time-range branch.
        if (item.state == "Finished") {
            viewHolder.setText(R.id.time, "时间:已结束")
            viewHolder.getImageVIew(R.id.active_status)?.setImageResource(R.mipmap.icon_active_status_ed)
        } else {
            viewHolder.setText(R.id.time,"时间:" + item.activityStartTime+" - " + item.activityEndTime)
            viewHolder.getImageVIew(R.id.active_status)?.setImageResource(R.mipmap.icon_active_status_ing)

        }

        // Visibility is set on every bind, so a recycled row never keeps an earlier row's setting.
        viewHolder.getImageVIew(R.id.active_status)?.setVisibility(if (showStatus) View.VISIBLE else View.GONE)
        viewHolder.setText(R.id.number_tv,item.signNum.toString())
    }
}
