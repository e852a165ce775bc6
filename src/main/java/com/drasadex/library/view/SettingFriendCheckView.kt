/*
 * A settings row with a title, a content text and a switch, for a friend permission. The title and
 * hint come from layout attributes. Toggling the switch reports the row and its new state to an
 * optional SettingCheckListener. setChecked sets the state from code.
 */
package com.drasadex.library.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.suke.widget.SwitchButton
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.SettingCheckListener
import kotlinx.android.synthetic.main.item_setting_friend_check.view.*

/**
 * 设置,朋友权限check
 */
class SettingFriendCheckView(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr),
    SwitchButton.OnCheckedChangeListener {
    // setChecked sets the switch without its effect, whose end would report a user toggle.
    var listener: SettingCheckListener? = null
    // Java-visible setter; it does the same as assigning listener.
    @JvmName("listener") fun setListener(l: SettingCheckListener?) { listener = l }

    init {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_setting_friend_check, null)
        addView(inflate)
        val obtainStyledAttributes = context.obtainStyledAttributes(attr, R.styleable.AttrsView)
        val hint = obtainStyledAttributes.getString(R.styleable.AttrsView_av_hint)
        val title = obtainStyledAttributes.getString(R.styleable.AttrsView_av_title)
        obtainStyledAttributes.recycle()
        // A missing title keeps the layout's default text, but the hint is set as read, even when
        // null.
        if (!TextUtils.isEmpty(title)) {
            title_tv.text = title
        }
        content_tv.hint = hint

        switch_button.setOnCheckedChangeListener(this)
    }

    fun setContent(str: String) {
        content_tv.text = str
    }

    // Passes this row so one listener can tell several rows apart.
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        listener?.onSettingSwitchStatus(this, isChecked)
    }

    // Unlike SettingPrivacyCheckView, this leaves the listener attached while the state is set.
    fun setChecked(status: Boolean) {
        switch_button.setEnableEffect(false)
        switch_button.setChecked(status)
        switch_button.setEnableEffect(true)
    }


}
