/*
 * Builds the login page's request button: a frame that inflates a layout holding a text and an
 * image, takes its label from the av_title attribute, and starts out disabled. Its look and its
 * enabled state change together only through setViewEnabled, which swaps the background, icon and
 * text color to match. Setting isEnabled directly changes neither the look nor the icon.
 */
package com.drasadex.library.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jianbian.baselib.utils.AppUtil
import com.drasadex.library.R
import kotlinx.android.synthetic.main.layout_login_button.view.*

/**
 * 登录页,请求登录按钮
 */
class LoginButtonView(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_login_button, null)
        addView(inflate)
        // The typed array is recycled right after reading, so it must not be used past this point.
        val obtainStyledAttributes = context.obtainStyledAttributes(attr, R.styleable.AttrsView)
        val str = obtainStyledAttributes.getString(R.styleable.AttrsView_av_title)
        obtainStyledAttributes.recycle()
        // An empty or missing av_title keeps whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(str)) {
            button_tv.text = str
        }
        setBackgroundResource(R.drawable.bg_gray_edee_corners_30)
        button_img.setImageResource(R.mipmap.icon_login_not_click_next)
        // Also applies the gray text color, which the two lines above do not set.
        setViewEnabled(false)
    }

    fun setText(str: String) {
        button_tv.text = str
    }

    // Property view of the enabled state; the JvmName annotations give Java callers viewEnabled()
    // accessors.
    var viewEnabled: Boolean @JvmName("viewEnabled") get() = isEnabled
        @JvmName("viewEnabled") set(value) = setViewEnabled(value)

    fun setViewEnabled(status: Boolean) {
        isEnabled = status
        if (status) {
            setBackgroundResource(R.drawable.button_blue_2b41_corners_30)
            button_img.setImageResource(R.mipmap.icon_login_blue_click_next)
            button_tv.setTextColor(AppUtil.getColor(context, R.color.white))
        } else {
            setBackgroundResource(R.drawable.bg_gray_edee_corners_30)
            button_img.setImageResource(R.mipmap.icon_login_not_click_next)
            button_tv.setTextColor(AppUtil.getColor(context, R.color.gray_9999))
        }
    }
}
