/*
 * Phone-binding variant of the verification-code screen. It reuses the base layout, countdown and
 * resend logic, and on confirm sends the typed code to BindController together with the phone,
 * openId, unionId and code extras from the intent.
 */
package com.drasadex.library.ui.act.code

import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.drasadex.library.R
import com.drasadex.library.mvp.controller.login.BindController
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.InputView
import com.drasadex.library.view.LoginButtonView

class BindCodeAct : CodeBaseAct(), TextWatcher, View.OnClickListener {
    private var bindController:BindController?=null
    override fun statusBarView(): View? {
        return getTitleFrameLayout()
    }

    override fun statusBarDurk(): Boolean {
        return true
    }
    override fun initView() {
        // This must run first, because the base sets the content layout that the following
        // findViewById calls rely on and starts the resend countdown.
        super.initView()
        bindController= BindController(this,this)
        findViewById<TextView>(R.id.title_tv).text="账号绑定"
        findViewById<LoginButtonView>(R.id.verification).setText("确定")
    }

    override fun onClick(view: View) {
        // The base handles resend and back, and this override only adds the confirm action.
        super.onClick(view)
        if(view.id == R.id.verification){
            val phone= PageUtils.getPhone(intent)
            val openId= PageUtils.getOpenId(intent)
            val unionId= PageUtils.getUnionId(intent)
            val code= PageUtils.getCode(intent)
            // If any of the four intent extras is missing, the tap does nothing and shows no
            // message.
            if(phone==null||openId==null||unionId==null||code==null){
                return
            }
            bindController?.bindPhone(phone,findViewById<InputView>(R.id.code_input_view).editView.text.toString(),openId,unionId,code)
        }

    }

}
