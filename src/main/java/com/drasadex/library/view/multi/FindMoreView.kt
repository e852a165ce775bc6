/*
 * Lays out FindFacetMode.GroupsBean items as tags inflated from item_search and lets the user
 * switch any number of them on or off independently. actionView builds each tag and paints it from
 * the item's isStatus. A click flips both the tag's look and isStatus, then tells the listener.
 * setViewStatus is the one place that maps a state onto background, text colour and flag icon, and
 * it stores that state through setTag.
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
import com.drasadex.library.mvp.modle.FindFacetMode

class FindMoreView : MultiView<FindFacetMode.GroupsBean>  {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    override fun actionClicked(
        view: View,
        item: FindFacetMode.GroupsBean,
        position: Int
    ) {
        // The tag's current state comes from getViewTag on the view, not from item.isStatus. Its
        // inverse is painted and stored.
        setViewStatus(view, !getViewTag(view))
        item.isStatus = !item.isStatus
        // No other tag is touched, so several items can be selected at once.
        listener?.onMultiChoseView(view, item, position, false, false)
    }

    override fun actionClicked(
        views: ArrayList<View>,
        view: View,
        item: FindFacetMode.GroupsBean,
        position: Int
    ) {

    }

    override fun actionEnd() {

    }

    @SuppressLint("InflateParams")
    override fun actionView(
        data: MutableList<FindFacetMode.GroupsBean>,
        item: FindFacetMode.GroupsBean,
        position: Int,
        selectEd: Boolean
    ): View {
        // Inflating with a null root drops the layout's own root params, which is why WRAP_CONTENT
        // LinearLayout params are set right after.
        val view = LayoutInflater.from(context).inflate(R.layout.item_search, null)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        view.findViewById<TextView>(R.id.textView).text = item.displayName
        view.findViewById<View>(R.id.flagView).visibility = View.GONE
        // The starting look comes from item.isStatus; the selectEd argument is not read.
        setViewStatus(view, item.isStatus)
        return view
    }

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
