/*
 * Login variant of the verification-code screen. After the base sets up the layout and countdown,
 * it retitles the page and button, and on confirm passes the intent phone and the typed code to
 * LoginController.
 */
package com.drasadex.library.ui.act.code

import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.drasadex.library.R
import com.drasadex.library.mvp.controller.login.LoginController
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.InputView
import com.drasadex.library.view.LoginButtonView

class LoginCodeAct : CodeBaseAct(), TextWatcher, View.OnClickListener {
    override fun statusBarView(): View? {
       return getTitleFrameLayout()
    }

    override fun statusBarDurk(): Boolean {
        return true
    }

    private var loginController:LoginController?=null


    override fun initView() {
        // The base initView must run before the view lookups below, since it sets the layout that
        // contains them.
        super.initView()
        loginController= LoginController(this,this)
        findViewById<TextView>(R.id.title_tv).text="请输入验证码"
        findViewById<LoginButtonView>(R.id.verification).setText("验证")
    }


    override fun onClick(view: View) {
        super.onClick(view)
        if(view.id==R.id.verification){
            val phone= PageUtils.getPhone(intent)
            // If there is no phone extra, the tap does nothing.
            if(phone==null){
                return
            }
            // The code field's current text is sent as it stands, without trimming.
            loginController?.loginPhone(phone,findViewById<InputView>(R.id.code_input_view).editView.text.toString())
        }
    }
}
