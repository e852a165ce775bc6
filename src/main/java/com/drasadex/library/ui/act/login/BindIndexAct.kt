/*
 * Shows a binding screen for the phone number carried in the launching intent, masking the number
 * before it is displayed. initView reads the phone, openId and unionId from the intent, using an
 * empty string for any that are missing. It also makes this activity the click listener for the
 * get_code view.
 */
package com.drasadex.library.ui.act.login

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.login.LoginController
import com.drasadex.library.utils.CommonUtils
import com.drasadex.library.utils.PageUtils

class BindIndexAct : BaseAct(), View.OnClickListener {
    private var loginController: LoginController? = null
    private var phone: String = ""
    private var openId: String = ""
    private var unionId: String = ""

    override fun statusBarView(): View {
        // No title layout is set here, so status-bar handling is tied to the content layout.
        return contentLayout
    }

    override fun initView() {
        setContentLayout(R.layout.activity_bind_index)
        phone = PageUtils.getPhone(intent) ?: ""
        openId = PageUtils.getOpenId(intent) ?: ""
        unionId = PageUtils.getUnionId(intent) ?: ""
        findViewById<TextView>(R.id.bind_phone_number).text = CommonUtils.phoneHide(phone)

        findViewById<RelativeLayout>(R.id.get_code).setOnClick(this)
    }

    override fun statusBarDurk(): Boolean = true

    override fun onClick(view: View) {
        when (view.id) {
            R.id.get_code -> {
            }
        }
    }
}
