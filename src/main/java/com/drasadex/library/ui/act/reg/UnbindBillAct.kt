/*
 * Cancels the account after SMS verification. initView builds a 60-second countdown on the
 * get-code view and requests a code at once. Each successful request shows the target number and
 * starts the countdown, which keeps the get-code view unclickable until it ends. The confirm
 * button is enabled while the code field is non-empty and posts the code to the cancel endpoint.
 * On success a dialog shows briefly, then the stored user is logged out and the login screen
 * opens; onDestroy cancels the countdown.
 */
package com.drasadex.library.ui.act.reg

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.ui.act.BaseAct
import com.lzy.okgo.OkGo
import com.drasadex.library.R
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.ExitLoginSuccessDialog
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.view.InputView
import com.drasadex.library.view.LoginButtonView

class UnbindBillAct : BaseAct() {

    override fun initView() {
        setContentLayout(R.layout.activity_unbind_bill)
        setTitleLayout(R.layout.layout_common_title)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)

        findViewById<TextView>(R.id.title_tv).text = "注销"
        findViewById<ImageView>(R.id.title_back_).setOnClickListener { finish() }
        // The timer must exist before getCode runs, because getCode's success handler calls start
        // on it with !!.
        countTimer = CountTimer(60000, 1000, findViewById(R.id.get_code))
        // Used only for the message shown after a code is sent; the request itself takes the phone
        // from the stored user.
        phone = intent.getStringExtra("phone")
        getCode()
        findViewById<TextView>(R.id.get_code).setOnClickListener { getCode() }
        findViewById<InputView>(R.id.code_input_view).editView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Enables the button for any non-empty input; the length of the code is not
                // checked here.
                findViewById<LoginButtonView>(R.id.verification).viewEnabled = !TextUtils.isEmpty(p0)
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        findViewById<LoginButtonView>(R.id.verification).setOnClickListener {
            cancelAccount()
        }
    }

    private fun getCode() {
        // Both requests carry this activity as the OkGo tag and the stored access token as a
        // Bearer header.
        OkGo.get<String>("https://api.library.example/api/cloud/PhoneValidateCode").tag(this)
            .params("Phone", UserUtils.getUserUtils(this).user.phone)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(this).user.access_token)
            .execute(object : JsonCallBack<String>() {
                override fun onSuccess(data: String) {
                    findViewById<TextView>(R.id.tvPhone).text = "短信验证码已发送至+86 $phone"
                    // Only a successful send starts the countdown; after a failed one the get-code
                    // view stays clickable.
                    countTimer!!.start()
                }
            })
    }

    private fun cancelAccount() {
        val json = JSONObject()
        json.put("userId", UserUtils.getUserUtils(this).user.user_id)
        json.put("userKey", "")
        json.put("code", findViewById<InputView>(R.id.code_input_view).content)
        OkGo.post<String>("https://api.library.example/api/cloud/CancelAccount").tag(this)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(this).user.access_token)
            .upJson(json.toJSONString()).execute(object : JsonCallBack<String>() {
                override fun onSuccess(data: String) {
                    val dialog = ExitLoginSuccessDialog(this@UnbindBillAct)
                    dialog.show()
                    val handler = Handler(Looper.myLooper()!!)
                    // The 200 ms delay keeps the success dialog on screen briefly before it is
                    // dismissed, the user is logged out and the login screen opens.
                    handler.postDelayed({ dialog.dismiss();UserUtils.getUserUtils(this@UnbindBillAct).loginOut();LoginAct.openLoginAct(this@UnbindBillAct) }, 200)
                }
            })
    }

    override fun statusBarView(): View? {
        return  titleFrameLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later onTick or onFinish calls from touching the view after the
        // activity is gone, and setting the field to null makes a repeated call skip the cancel.
        if (countTimer != null) {
            countTimer!!.cancel()
            countTimer = null
        }
    }

    override fun statusBarDurk(): Boolean {
        return true
    }

    private var countTimer: CountTimer? = null
    private var phone: String? = null

    class CountTimer(millisInFuture: Long, countDownInterval: Long, private val codeView: TextView) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the remainder, so 59400 ms left shows "59s"; the view is kept
            // unclickable on every tick.
            codeView.text = "${millisUntilFinished / 1000}s"
            codeView.isClickable = false
        }

        override fun onFinish() {
            // When time runs out the view becomes clickable again, so a new code can be requested.
            codeView.text = "重新获取"
            codeView.isClickable = true
        }

    }
}
