/*
 * Shared verification-code screen for login and binding. It shows the masked phone number from the
 * intent, enables the confirm button only while the code field has text, and drives a 60-second
 * resend countdown on the get_code view. A get_code tap asks CodeController for a new code, and
 * its onCodeSuc callback restarts the countdown; initView also calls onCodeSuc once directly.
 * Subclasses call super.initView before touching views and super.onClick before handling the
 * confirm button, which this class leaves to them.
 */
package com.drasadex.library.ui.act.code

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.CodeTimeTools
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.CodeController
import com.drasadex.library.mvp.impl.CodeImpl
import com.drasadex.library.utils.CommonUtils
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.InputView
import com.drasadex.library.view.LoginButtonView

abstract class CodeBaseAct : BaseAct(), TextWatcher, View.OnClickListener, CodeImpl {
    private var codeController: CodeController?=null
    override fun statusBarView(): View? {
        return getTitleFrameLayout()
    }

    override fun statusBarDurk(): Boolean {
        return true
    }

    override fun initView() {
        setContentLayout(R.layout.activity_code)
        codeController= CodeController(this,this)
        // The hint is a fixed +86 prefix followed by the phone number passed through
        // CommonUtils.phoneHide.
        findViewById<TextView>(R.id.phone_hint_tv).text="短信验证码已发送至+86 "+ CommonUtils.phoneHide(PageUtils.getPhone(intent))
        findViewById<InputView>(R.id.code_input_view).editView.addTextChangedListener(this)
        setOnClick(findViewById<LoginButtonView>(R.id.verification),this)
        setOnClick(findViewById<TextView>(R.id.get_code),this)
        setGoBackView(findViewById<ImageView>(R.id.code_close))
        // the code was already sent before opening this page, so start the countdown right away
        onCodeSuc("")
    }

    override fun onClick(view: View) {
        if(view.id==R.id.get_code){
            val phone= PageUtils.getPhone(intent)
            // Without a phone extra the resend tap is ignored.
            if(phone==null){
                return
            }
            codeController?.getCode(phone)
        }
        else if(view.id==R.id.back_tv){
            finish()
        }

    }

    override fun onCodeSuc(phone: String) {
        super.onCodeSuc(phone)
        // Counts down 60000 ms in 1000 ms steps on the get_code text view, which is 60 ticks
        // before resend is offered again. Each call builds a new timer.
        val codeTimeTools=CodeTimeTools(this,findViewById<TextView>(R.id.get_code),60000,1000)
        codeTimeTools.setRes(R.color.gray_9999,R.color.blue_2b41,R.drawable.bg_gray_9999_corners_30_line,R.drawable.bg_blue_2b41_corners_30_line)
        codeTimeTools.setHintStr("","","重新获取")
        codeTimeTools.start()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // This runs after every edit, so an empty field disables the confirm button and any single
        // character enables it.
        findViewById<LoginButtonView>(R.id.verification).setViewEnabled(findViewById<InputView>(R.id.code_input_view).editView.text.toString().isNotEmpty())
    }

}
