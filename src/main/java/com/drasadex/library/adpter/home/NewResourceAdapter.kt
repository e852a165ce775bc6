/*
 * Binds each ResourcesMode to a resource row. The title, creator, date, description and cover
 * image go into views looked up by id. The publisher line is shown only when it has text, and
 * every bind resets the row's horizontal padding.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.GlideUtils
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.ResourcesMode

class NewResourceAdapter(res:Int) : BaseRecyclerAdapter<ResourcesMode>(res) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: ResourcesMode, position: Int) {
        // Each lookup is used through ?., so a layout missing one of these ids simply skips that
        // field.
        val resourcesImg = viewHolder.getImageVIew(R.id.resources_img)
        val tvResourceName = viewHolder.getTextView(R.id.title)
        val publisherName = viewHolder.getTextView(R.id.person_name_tv)
        val tvResourceDesc = viewHolder.getTextView(R.id.content)
        val publishTime = viewHolder.getTextView(R.id.time)
        tvResourceName?.setText(item.title)
        publisherName?.setText(item.creator)
        publishTime?.setText(item.date)
        tvResourceDesc?.setText(item.description)
        GlideUtils.show(context,item.coverUrl,resourcesImg,GlideUtils.getOption())
        viewHolder.setText(R.id.publisher,item.publisher)
        // An empty or null publisher hides the view. Visibility is reset on every bind because
        // rows are reused.
        viewHolder.getView(R.id.publisher)?.visibility = if(TextUtils.isEmpty(item.publisher)) View.GONE else View.VISIBLE
        // Sets 24dp left and right padding and zero top and bottom, converted to pixels, replacing
        // whatever padding the layout gave.
        viewHolder.getView(R.id.layout)?.setPadding(
            AppUtil.dp2px(
                context,
                24f
            ), 0, AppUtil.dp2px(context, 24f),0
        )
    }
}
