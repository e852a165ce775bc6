/*
 * Runs the login screen. The phone field enables the code button only while its text is a valid
 * mobile number. Every tap first checks that the agreement box is ticked. A code request goes
 * through CodeController, and on success the code-entry screen opens with that phone; the WeChat
 * button hands off to LoginController.
 */
package com.drasadex.library.ui.act.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.ActivityController
import com.jianbian.baselib.utils.ExamineUtils
import com.jianbian.baselib.utils.ToastUtils
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.login.LoginController
import com.drasadex.library.mvp.controller.tool.CodeController
import com.drasadex.library.mvp.impl.CodeImpl
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.AgreementView
import com.drasadex.library.view.InputPhoneView
import com.drasadex.library.view.LoginButtonView

/** 登录页：手机号验证码登录或微信登录，两者都须先勾选协议 */
class LoginAct : BaseAct(), TextWatcher, CodeImpl, View.OnClickListener {
    /**
     * Created in initView; both get this activity as context and as callback.
     */
    private var codeController: CodeController? = null
    private var loginController: LoginController? = null

    override fun statusBarView(): View? = contentLayout

    override fun statusBarDurk(): Boolean = true

    override fun initView() {
        setContentLayout(R.layout.activity_login)
        codeController = CodeController(this, this)
        loginController = LoginController(this, this)
        findViewById<InputPhoneView>(R.id.login_phone).editView.addTextChangedListener(this)
        findViewById<LoginButtonView>(R.id.login_code).setOnClick(this)
        findViewById<TextView>(R.id.login_wechat).setOnClick(this)
    }

    override fun onClick(view: View) {
        if (!findViewById<AgreementView>(R.id.agreementView).agreementStatus) {
            ToastUtils.show(this, "请同意用户协议")
            return
        }
        if (view.id == R.id.login_code) {
            // Sends the phone as typed; the button is enabled only while afterTextChanged judges
            // it a mobile number.
            codeController?.getCode(findViewById<InputPhoneView>(R.id.login_phone).content)
        } else if (view.id == R.id.login_wechat) {
            loginController?.loginWx()
        }
    }

    /**
     * Opens the code-entry screen with the phone that CodeController passes back.
     */
    override fun onCodeSuc(phone: String) = PageUtils.openLoginCodeAct(this, phone)

    override fun afterTextChanged(s: Editable?) {
        // Runs on every edit, so deleting one digit of a valid number disables the button again.
        findViewById<LoginButtonView>(R.id.login_code).setViewEnabled(ExamineUtils.isMobileNO(findViewById<InputPhoneView>(R.id.login_phone).content))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    companion object {
        /** Callers don't finish, so every open screen is closed and LoginAct starts a fresh task. */
        fun openLoginAct(context: Context) {
            ActivityController.getInstance().closeAllAct()
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops what
            // remains of the old task so Back cannot return to it.
            context.startActivity(Intent(context, LoginAct::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
