/*
 * Binds each ResourcesMode into a list row: the title, a one-based rank number, and the provider
 * followed by the author. The rank's style cycles through five looks by position. The
 * constructor's type chooses how each look is applied: type 0 sets a background drawable, and any
 * other value sets the text colour instead.
 */
package com.drasadex.library.adpter.home

import android.content.Context
import android.view.View
import android.widget.TextView

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.jianbian.baselib.utils.AppUtil
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.ResourcesMode

class HotResourceAdapter(val type: Int,layoutId:Int) : BaseRecyclerAdapter<ResourcesMode>(layoutId) {
    override fun convert(context: Context, viewHolder: ViewHolder, item: ResourcesMode, position: Int) {
        viewHolder.setText(R.id.title_tv,item.articleTitle)
        // The number view is fetched as a plain View and is styled only when it is a TextView, so
        // a layout without a TextView at number_tv skips the rank entirely.
        val numberTv=viewHolder.getView<View>(R.id.number_tv)
        if (numberTv is TextView){
            numberTv.text=(position+1).toString()
            // position%5 repeats the five styles every five rows. For example, position 7 shows
            // "8" and takes case 2, the same style as position 2.
            when(position%5){
                0->{
                    if (type==0){
                        numberTv.setBackgroundResource(R.drawable.bg_red_ff70_corners_2)
                    }else
                        numberTv.setTextColor(AppUtil.getColor(context,R.color.red_ff20))
                }
                1->{
                    if (type==0){
                        numberTv.setBackgroundResource(R.drawable.bg_red_ff71_corners_2)
                    }else
                        numberTv.setTextColor(AppUtil.getColor(context,R.color.red_ff71))
                }
                2->{
                    if (type==0){
                        numberTv.setBackgroundResource(R.drawable.bg_green_45ae_corners_2)
                    }else
                        numberTv.setTextColor(AppUtil.getColor(context,R.color.green_45ae))
                }
                3->{
                    if (type==0){
                        numberTv.setBackgroundResource(R.drawable.bg_blue_2ebf_corners_2)
                    }else
                        numberTv.setTextColor(AppUtil.getColor(context,R.color.blue_2ebf))
                }
                else->{
                    if (type==0){
                        numberTv.setBackgroundResource(R.drawable.bg_blue_2b41_corners_2)
                    }else
                        numberTv.setTextColor(AppUtil.getColor(context,R.color.blue_2b41))
                }
            }
        }

        // Provider and author are joined directly, with no separator between them.
        viewHolder.setText(R.id.provider,item.provider+item.author)
    }
}
