/*
 * Supplies the page-menu library with holders for one menu style. getLayoutId names the item
 * layout, and createHolder wraps each inflated item in MenuType1Holder. The holder finds its icon
 * and title once in initView, then bindView fills them from a ContentsBean. Taps on the icon go to
 * the shared MenuImpl listener.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.utils.setOnClick
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.MenuImpl
import com.drasadex.library.mvp.modle.AppServiceMode

class HomeMenuType1(val context: Context,val listener:MenuImpl) : PageMenuViewHolderCreator {

    override fun createHolder(itemView: View): AbstractHolder<*> {
        return MenuType1Holder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_app_service_type1
    }


    inner class MenuType1Holder(itemView: View) :
        AbstractHolder<AppServiceMode.ContentsBean>(itemView) {
        private var  resTv:TextView? = null
        private  var resIv:ImageView? = null
        override fun initView(itemView: View) {
            // Clears any padding the item layout gives its root view.
            itemView.setPadding(0,0,0,0)
            resIv = itemView.findViewById(R.id.app_service_iv)
            resTv = itemView.findViewById(R.id.app_service_tv)
        }

        override fun bindView(
            holder: RecyclerView.ViewHolder?,
            item: AppServiceMode.ContentsBean?,
            position: Int
        ) {
            // Only the icon receives the click, not the whole item. If the item is null, the tap
            // does nothing.
            resIv?.setOnClick {
                item?.let { listener.onMenuCallBack(it) }
            }
            // Uses the creator's context, not the item view's, for the image request.
            GlideUtils.show(context,item?.pic,resIv,GlideUtils.getOption())
            resTv?.setText(item?.title)
        }
    }
}
