/*
 * Collects a phone number to bind to a login whose openId, unionId and code come from the
 * launching intent. Each edit of the phone field re-checks the number, and the verification button
 * is enabled only while ExamineUtils accepts it. Pressing the button, once the agreement box is
 * ticked, asks CodeController for a code. When success is reported through onCodeSuc, the
 * bind-code screen opens with the intent values and the typed number, and this activity closes.
 */
package com.drasadex.library.ui.act.reg

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.ExamineUtils
import com.jianbian.baselib.utils.ToastUtils
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.CodeController
import com.drasadex.library.mvp.impl.CodeImpl
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.AgreementView
import com.drasadex.library.view.InputPhoneView
import com.drasadex.library.view.LoginButtonView

class BindPhoneAct : BaseAct(), TextWatcher, CodeImpl, View.OnClickListener {
    /**
     * Created in initView with this activity as both context and CodeImpl callback, so success
     * reports arrive in onCodeSuc; it is null before initView runs.
     */
    private var codeController: CodeController? = null

    override fun statusBarView(): View?=contentLayout

    override fun initView() {
        setContentLayout(R.layout.activity_bind_phone_index)
        setGoBackView(findViewById(R.id.bind_phone_close))
        codeController =
            CodeController(this, this)
        findViewById<InputPhoneView>(R.id.bind_phone_phone).editView.addTextChangedListener(
            this
        )
        findViewById<LoginButtonView>(R.id.verification).setOnClick(this)
    }

    override fun onClick(view: View) {
        // The agreement check comes before the id test, so while the box is unticked every click
        // is refused with a toast.
        if (!findViewById<AgreementView>(R.id.agreementView).agreementStatus) {
            ToastUtils.show(this, "请同意用户协议")
            return
        }
        if (view.id == R.id.verification) {
            codeController?.getCode(findViewById<InputPhoneView>(R.id.bind_phone_phone).content)
        }
    }

    override fun onCodeSuc(phone: String) {
        super.onCodeSuc(phone)
        val openId = PageUtils.getOpenId(intent)
        val unionId = PageUtils.getUnionId(intent)
        val code = PageUtils.getCode(intent)
        // If any of the three intent values is missing, no next screen opens, but the activity
        // still finishes below.
        if (openId != null && unionId != null && code != null) {
            PageUtils.openBindCodeAct(
                this,
                openId,
                unionId,
                findViewById<InputPhoneView>(R.id.bind_phone_phone).content,
                code
            )
        }
        finish()
    }

    /**
     * Runs after every edit, so the button follows validity as the user types and turns off again
     * when a valid number is changed.
     */
    override fun afterTextChanged(s: Editable?) {
        findViewById<LoginButtonView>(R.id.verification).setViewEnabled(
            ExamineUtils.isMobileNO(
                findViewById<InputPhoneView>(
                    R.id.bind_phone_phone
                ).editView.text.toString()
            )
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
