/*
 * Fills a result row from a FindAssetMode. The search key is highlighted in the title and
 * description, while creator and period are set as plain text; creator_release is shown only when
 * it is neither null nor empty.
 */
package com.drasadex.library.adpter.field.hodler

import android.text.TextUtils
import android.view.View

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.FindAssetMode

class AchievementsHolder(itemView: View, adapter: BaseRecyclerAdapter<*>) : FieldBaseHolder(itemView, adapter) {

    override fun bindView(item: FindAssetMode, key: String?) {
        setTextView(R.id.title, item.title, key)
        setTextView(R.id.content, item.description, key)
        setText(R.id.creator, item.creator)
        if (TextUtils.isEmpty(item.creator_release)) {
            getView(R.id.creator_release)?.visibility = View.GONE
        } else {
            // Setting VISIBLE again matters when a view hidden for an earlier item is bound to a
            // new one.
            getView(R.id.creator_release)?.visibility = View.VISIBLE
            setText(R.id.creator_release, item.creator_release)
        }
        setText(R.id.time, item.period)
    }
}
