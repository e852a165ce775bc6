package com.drasadex.library.adpter.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.setOnClick
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.MenuImpl
import com.drasadex.library.mvp.modle.AppServiceMode

/**
 * spanCount is items per row. space is the gap in dp between neighbours, split half to each side.
 * rowSpace is the dp gap above every row after the first.
 */
class HomeMenuType3(
    val context: Context,
    val listener: MenuImpl,
    val spanCount: Int, val space: Int, val rowSpace: Int
) :
    PageMenuViewHolderCreator {

    override fun createHolder(itemView: View): AbstractHolder<*> {
        return MenuType3Holder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_app_service_type3
    }

    inner class MenuType3Holder(itemView: View) :
        AbstractHolder<AppServiceMode.ContentsBean>(itemView) {
        private var resIv: ImageView? = null
        override fun initView(itemView: View) {
            resIv = itemView.findViewById(R.id.app_service_iv)
        }

        override fun bindView(
            holder: RecyclerView.ViewHolder?,
            item: AppServiceMode.ContentsBean?,
            position: Int
        ) {
            holder?.itemView?.setOnClick {
                item?.let { listener.onMenuCallBack(it) }
            }
            // Fresh params on each bind, so margins from a recycled position never carry over.
            var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            val spaceMargin = AppUtil.dp2px(context,space / 2f)
            val rowMargin = AppUtil.dp2px(context,rowSpace.toFloat())
            // Outer edges stay flush. Example: spanCount 3, space 10 gives column 0 a right
            // margin of 5dp, column 1 5dp on both sides, and column 2 a left margin of 5dp. With
            // spanCount 1, every position takes the first branch and gets no side margin.
            if (position % spanCount == 0) {
                if (spanCount > 1) layoutParams.rightMargin = spaceMargin

            } else if ((position + 1) % spanCount == 0) {
                layoutParams.leftMargin = spaceMargin
            }else{
                layoutParams.leftMargin = spaceMargin
                layoutParams.rightMargin = spaceMargin
            }
            // The first row gets no top margin.
            if(position >= spanCount){
                layoutParams.topMargin = rowMargin
            }
            holder?.itemView?.layoutParams = layoutParams

        }

    }
}
