/*
 * Feeds a list of BannerMode to a banner view. Each page is a rounded image view built in code
 * rather than inflated from a layout. onCreateHolder builds that view and HomeBannerHolder keeps
 * it. onBindView reads it back from the holder and passes the item's pic to GlideUtils.show.
 */
package com.drasadex.library.adpter.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.RoundedImageView
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.GlideUtils
import com.youth.banner.adapter.BannerAdapter
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.BannerMode

class HomeBannerAdapter(data: List<BannerMode>) :
    BannerAdapter<BannerMode, HomeBannerAdapter.HomeBannerHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HomeBannerHolder {
        val view = RoundedImageView(parent?.context)
        // The 8dp corner radius is converted to pixels with the parent's context, and the border
        // is given zero alpha, zero width and a transparent colour.
        view.setRadius(AppUtil.dp2px(parent?.context, 8f))
        view.setBorderAlpha(0f)
        view.setBorderWidth(0)
        parent?.context?.let { view.setBorderColor(AppUtil.getColor(it, R.color.transparent)) }
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        return HomeBannerHolder(view)
    }

    override fun onBindView(
        holder: HomeBannerHolder?,
        data: BannerMode?,
        position: Int,
        size: Int
    ) {
        // Nothing is bound if the holder, its image or that image's context is null. A null data
        // still passes a null pic through.
        holder?.imageView?.context?.let {
            GlideUtils.show(it,data?.pic,holder?.imageView!!,GlideUtils.getOption())
        }
    }

    inner class HomeBannerHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = null
            private set

        init {
            // imageView stays null unless the holder is given an ImageView, and in that case
            // onBindView skips the page.
            if (view is ImageView) {
                imageView = view
            }
        }
    }
}
