/*
 * A privacy setting row with a title and a switch that reports toggles to an optional
 * SettingCheckListener. The title comes from the av_title layout attribute. Code can set the state
 * through setChecked, which suppresses reports for the duration. Both views share the same
 * listener interface, and each passes itself so the listener can tell which row changed.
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
import kotlinx.android.synthetic.main.item_setting_privacy_check.view.*

/**
 * 隐私保护布局
 */
class SettingPrivacyCheckView(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr),
    SwitchButton.OnCheckedChangeListener {

    // Null means toggles go nowhere; it can be set from Kotlin or through setListener.
    var listener: SettingCheckListener? = null
    @JvmName("listener") fun setListener(l: SettingCheckListener?) { listener = l }

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_setting_privacy_check, null)
        addView(inflate)
        val obtainStyledAttributes = context.obtainStyledAttributes(attr, R.styleable.AttrsView)
        val title = obtainStyledAttributes.getString(R.styleable.AttrsView_av_title)
        obtainStyledAttributes.recycle()
        // An empty or missing title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            title_tv.text = title
        }
        // Registered once here; setChecked removes and restores it around each change made from
        // code.
        switch_button.setOnCheckedChangeListener(this)
    }

    // Detaches the listener and the effect (whose end reports a toggle) while setting the state,
    // so restoring a saved value does not report back as a user toggle.
    fun setChecked(status: Boolean) {
        switch_button.setOnCheckedChangeListener(null)
        switch_button.setEnableEffect(false)
        switch_button.setChecked(status)
        switch_button.setEnableEffect(true)
        switch_button.setOnCheckedChangeListener(this)
    }

    // Reached only for changes made while the listener is attached, which excludes calls to
    // setChecked.
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        listener?.onSettingSwitchStatus(this, isChecked)
    }
}
