/*
 * Binds RecommondsMode rows: the cover image, reader count, object name and a subject tag. Each
 * row is then given 24dp of side padding.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.GlideUtils
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.RecommondsMode

class SpecialAdapter(res:Int) : BaseRecyclerAdapter<RecommondsMode>(res) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: RecommondsMode, position: Int) {
        GlideUtils.show(context,item.cover,viewHolder.getImageVIew(R.id.conver_img),GlideUtils.getOption())
        viewHolder.setText(R.id.number_tv,item.readerNum.toString())
        viewHolder.setText(R.id.title,item.objectName.toString())
        // The subjects text is prefixed with "#" so it reads as a tag.
        viewHolder.setText(R.id.sign_tv,"#"+item.showSubjects)
        // Left and right padding of 24dp are converted to pixels on every bind, and top and bottom
        // are set to zero.
        viewHolder.getView(R.id.layout)?.setPadding(
            AppUtil.dp2px(
                context,
                24f
            ), 0, AppUtil.dp2px(context, 24f),0
        )
    }
}
