/*
 * Tells the user that the phone number passed in the intent is already registered, and offers only
 * a way back. The close icon and the "know" button are both registered as go-back views. The
 * button is enabled explicitly so that it can be pressed.
 */
package com.drasadex.library.ui.act.reg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jianbian.baselib.ui.act.BaseAct
import com.drasadex.library.R
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.LoginButtonView

class ConflictPhoneAct : BaseAct()  {

    override fun statusBarView(): View?=titleFrameLayout

    override fun statusBarDurk(): Boolean =false

    override fun initView() {
        setContentLayout(R.layout.activity_conflict_phone)
        val backView = findViewById<ImageView>(R.id.conflict_close)
        setGoBackView(backView)
        val know = findViewById<LoginButtonView>(R.id.know)
        setGoBackView(know)
        val phone = PageUtils.getPhone(intent)
        findViewById<TextView>(R.id.hint_tv).text =
            "手机号码“$phone”已被注册使用！ 请登录冲突账号绑定微信，或通过注销功能释放“$phone”"
        findViewById<LoginButtonView>(R.id.know).viewEnabled = true
    }
}
