/*
 * Shows SearchRangeMode options as tags inflated from item_search, where at most one is selected
 * after any click and the selected one can be cleared again. A click walks every tag: the clicked
 * one flips, and all others are cleared in both view and data before the listener is told. Each
 * label uses name, falling back to searchKey when name is null.
 */
package com.drasadex.library.view.multi

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jianbian.baselib.view.multi.MultiView
import com.drasadex.library.R
import com.drasadex.library.mvp.modle.SearchRangeMode

class SearchView : MultiView<SearchRangeMode> {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    override fun actionClicked(
        view: View,
        item: SearchRangeMode,
        position: Int
    ) {
        for (i in 0 until itemList.size) {
            // The view is painted from the old isStatus inverted before isStatus itself flips, so
            // these two lines must stay in this order. For example, with A selected, clicking A
            // leaves nothing selected; clicking B then selects B.
            if (i == position) {
                setViewStatus(itemList[i], !item.isStatus)
                item.isStatus = !item.isStatus
            } else {
                setViewStatus(itemList[i], false)
                data[i].isStatus = false
            }
        }
        // The listener gets the item after its isStatus has flipped, so false here means the
        // option was just cleared.
        listener?.onMultiChoseView(view, item, position, true, true)
    }

    override fun actionEnd() {

    }

    @SuppressLint("InflateParams")
    override fun actionView(
        data: MutableList<SearchRangeMode>,
        item: SearchRangeMode,
        position: Int,
        selectEd: Boolean
    ): View {
        // A null root drops the inflated layout's own params, so WRAP_CONTENT params are set next.
        val view = LayoutInflater.from(context).inflate(R.layout.item_search, null)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        view.findViewById<TextView>(R.id.textView).text = item.name ?: item.searchKey
        view.findViewById<View>(R.id.flagView).visibility = View.GONE
        setViewStatus(view, item.isStatus)
        return view
    }

    override fun actionClicked(
        views: ArrayList<View>,
        view: View,
        item: SearchRangeMode,
        position: Int
    ) {

    }

    /**
     * Maps a state onto background, text colour and flag icon, then stores it through setTag. Both
     * actionView and actionClicked go through here.
     */
    private fun setViewStatus(view: View, selectEd: Boolean) {
        if (selectEd) {
            view.findViewById<RelativeLayout>(R.id.content_layout).setBackgroundResource(ajItemSelectBackground)
            view.findViewById<TextView>(R.id.textView).setTextColor(ajItemTextSelectColor)
            view.findViewById<View>(R.id.flagView).visibility = View.VISIBLE
        } else {
            view.findViewById<RelativeLayout>(R.id.content_layout).setBackgroundResource(ajItemSelecNotBackground)
            view.findViewById<TextView>(R.id.textView).setTextColor(ajItemTextSelectNotColor)
            view.findViewById<View>(R.id.flagView).visibility = View.GONE
        }
        setTag(view, selectEd)
    }

}
