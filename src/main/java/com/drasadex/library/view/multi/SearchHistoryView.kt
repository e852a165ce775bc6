/*
 * Shows HistoryMode entries as tags inflated from item_search, with exactly one selected after any
 * click. A click clears every tag and every data entry, then selects the clicked one, so clicking
 * the selected tag keeps it selected. actionView paints each new tag from item.isStatus.
 * setViewStatus maps a state onto background, text colour and flag icon, and stores it through
 * setTag.
 */
package com.drasadex.library.view.multi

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
import com.drasadex.library.db.history.HistoryMode

class SearchHistoryView : MultiView<HistoryMode> {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    override fun actionClicked(
        view: View,
        item: HistoryMode,
        position: Int
    ) {
        // itemList and data are walked by the same index, so each position needs an entry in both.
        // For example, with B selected among A, B and C, clicking C clears all three and selects
        // C. Clicking B clears all three and selects B again.
        for (i in 0 until itemList.size) {
            setViewStatus(itemList[i], false)
            data[i].isStatus = false
        }
        item.isStatus = true
        setViewStatus(view, true)
        // The item passed on always has isStatus true at this point.
        listener?.onMultiChoseView(view, item, position, true, true)
    }

    override fun actionEnd() {

    }

    override fun actionView(
        data: MutableList<HistoryMode>,
        item: HistoryMode,
        position: Int,
        selectEd: Boolean
    ): View {
        // With a null root the inflated layout's own params are dropped, hence the WRAP_CONTENT
        // params set next.
        val view = LayoutInflater.from(context).inflate(R.layout.item_search, null)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        view.findViewById<TextView>(R.id.textView).text = item.value
        view.findViewById<View>(R.id.flagView).visibility = View.GONE
        setViewStatus(view, item.isStatus)
        return view
    }

    override fun actionClicked(
        views: ArrayList<View>,
        view: View,
        item: HistoryMode,
        position: Int
    ) {

    }

    /**
     * Called both when a tag is built and on every click, so a tag's look and its stored state
     * always change together.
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
