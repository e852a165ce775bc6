/*
 * Provides a second page-menu style whose items are sized from the screen width and tinted by
 * position. initView gives every item a fixed height equal to one column's share of the screen,
 * less the outer margins. bindView then sets the click handler, a background colour from the
 * colors palette, the icon and the title. Taps anywhere on the item go to the shared MenuImpl
 * listener with the bound ContentsBean.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.utils.setOnClick
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.MenuImpl
import com.drasadex.library.mvp.modle.AppServiceMode

class HomeMenuType2(val context: Context, val listener: MenuImpl, val spanCount: Int,val marginSize:Int) :
    PageMenuViewHolderCreator {
    /**
     * Every entry must be a string that Color.parseColor accepts, because bindView parses one on
     * each bind.
     */
    val colors = arrayOf(
        "#A65BF0",
        "#7CD750",
        "#FFBA1B",
        "#40D0FF",
        "#FF0652",
        "#6371F3",
        "#9031EE",
        "#3A51FF"
    )

    override fun createHolder(itemView: View): AbstractHolder<*> {
        return MenuType2Holder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_app_service_type2
    }

    inner class MenuType2Holder(itemView: View) :
        AbstractHolder<AppServiceMode.ContentsBean>(itemView) {
        private var resTv: TextView? = null
        private var resIv: ImageView? = null
        private var llActiveBg: LinearLayout? = null
        override fun initView(itemView: View) {
            resIv = itemView.findViewById(R.id.app_service_iv)
            resTv = itemView.findViewById(R.id.app_service_tv)
            llActiveBg = itemView.findViewById(R.id.llActiveBg)
            // The height is (screen width − 2 × marginSize) / spanCount, so marginSize is treated
            // as pixels. For example, a 1080px screen with marginSize 30 and spanCount 4 gives
            // (1080 − 60) / 4 = 255px. A spanCount of 0 would throw on the integer division.
            itemView.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (AppUtil.getScreenWidth(context)-marginSize*2) / spanCount
                )

        }

        override fun bindView(
            holder: RecyclerView.ViewHolder?,
            item: AppServiceMode.ContentsBean?,
            position: Int
        ) {
            // The whole item view takes the click, not just the icon. If the item is null, the tap
            // is ignored.
            holder?.itemView?.setOnClick {
                item?.let { listener.onMenuCallBack(it) }
            }
            // Colours cycle by position. For example, with 8 colours 9 % 8 = 1 picks "#7CD750".
            llActiveBg?.setBackgroundColor(
                Color.parseColor(colors.get(position % colors.size))
            )

            GlideUtils.show(context, item?.pic, resIv, GlideUtils.getOption())
            resTv?.setText(item?.title)
        }

    }
}
