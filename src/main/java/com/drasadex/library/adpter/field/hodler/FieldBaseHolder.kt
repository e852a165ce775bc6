/*
 * Base for the search-result row holders. Each subclass copies FindAssetMode fields into its
 * layout in bindView and calls setTextView for the fields where the search key should be coloured.
 */
package com.drasadex.library.adpter.field.hodler

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.jianbian.baselib.utils.AppUtil
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.FindAssetMode

abstract class FieldBaseHolder(itemView: View, adapter: BaseRecyclerAdapter<*>) : ViewHolder(itemView, adapter) {
    abstract fun bindView(item: FindAssetMode, key: String?)

    // Sets the text and highlights every occurrence of the search key
    fun setTextView(resId: Int, content: String?, key: String?) {
        val ssb = SpannableString(content ?: "")
        // Matching is case-sensitive and never overlaps: content "aaaa" with key "aa" colours 0–2
        // and 2–4. Null content is shown as empty text.
        if (content != null && key != null && content.indexOf(key, 0, false) != -1) {
            var i = 0
            while (i != -1) {
                print(i.toString() + "\t")
                if (i >= content.length) {
                    break
                }
                i = content.indexOf(key, i, false)
                if (i != -1) {
                    val itemColor: Int = AppUtil.getColor(itemView.context, R.color.blue_2b41)
                    ssb.setSpan(ForegroundColorSpan(itemColor), i, i + key.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // An empty key matches at every index, so step by one until i reaches the end.
                    i += if (key.isEmpty()) 1 else key.length
                }
            }
        }
        getTextView(resId)?.setText(ssb)
    }
}
