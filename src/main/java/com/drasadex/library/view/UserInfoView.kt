/*
 * A profile info row that shows a name, a content text and an optional arrow icon, all taken from
 * UserInfoView attributes at inflation. Code can later read and replace the content through
 * getContent and setContent or the content property.
 */
package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.drasadex.library.R
import kotlinx.android.synthetic.main.layout_user_info_go.view.*

class UserInfoView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_user_info_go, null)
        addView(inflate)

        val obtainStyledAttributes =
            context.obtainStyledAttributes(attributeSet, R.styleable.UserInfoView)
        val hint = obtainStyledAttributes.getString(R.styleable.UserInfoView_uiv_name)
        val editStr = obtainStyledAttributes.getString(R.styleable.UserInfoView_uiv_content)
        // The arrow stays hidden unless uiv_show_go is true.
        val status = obtainStyledAttributes.getBoolean(R.styleable.UserInfoView_uiv_show_go, false)
        obtainStyledAttributes.recycle()
        // Missing attributes leave the name and content blank rather than failing.
        name_tv.text = hint
        content_tv.text = editStr
        go_iv.visibility = if (status) View.VISIBLE else View.GONE
    }

    // Property form of getContent and setContent; the JvmName annotations keep Java names distinct
    // from those methods.
    var content: String @JvmName("content") get() = getContent()
        @JvmName("content") set(value) = setContent(value)

    fun setContent(content: String?) {
        content_tv.text = content
    }
    // Returns the text as currently shown, so it reflects both the attribute value and later
    // setContent calls.
    fun getContent(): String {
        return content_tv.text.toString()
    }
}
