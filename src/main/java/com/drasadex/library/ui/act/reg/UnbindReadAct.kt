/*
 * Shows the bound reader number from the "id" extra and, after the user confirms in
 * UnBindReadDialog, posts the "userKey" extra as JSON to the unbind endpoint with the stored
 * access token as a bearer header. On success it shows a success dialog, then 200 ms later closes
 * it, logs the user out and opens the login screen. Both extras must be put on the intent by the
 * caller, as SettingAct does.
 */
package com.drasadex.library.ui.act.reg

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jianbian.baselib.ui.act.BaseAct
import com.lzy.okgo.OkGo
import com.drasadex.library.R
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.ExitReadSuccessDialog
import com.drasadex.library.dialog.UnBindReadDialog
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.ui.act.login.LoginAct

class UnbindReadAct : BaseAct() {
    private var countTimer: UnbindBillAct.CountTimer? = null
    private var phone :String?= null

    override fun initView() {
        setContentLayout(R.layout.act_read_unbind)
        setTitleLayout(R.layout.layout_common_title)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)
        findViewById<TextView>(R.id.title_tv).text = "解绑读者证"
        findViewById<ImageView>(R.id.title_back_).setOnClickListener {
            finish()
        }
        // If the "id" extra is absent, getStringExtra returns null and Kotlin string concatenation
        // prints it as the text "null".
        findViewById<TextView>(R.id.tvNumber).text = "当前绑定读者号：" + intent.getStringExtra("id")

        findViewById<TextView>(R.id.tvBtn).setOnClickListener{
            // 弹框确认
            val dialog = UnBindReadDialog(this)
            // The request runs only from this confirm callback, so closing the dialog without
            // confirming sends nothing.
            dialog.setListener(object : UnBindReadDialog.OnConfirmListener {
                override fun confirm() {
                    cancelAccount()
                }
            })
            dialog.show()

        }
    }

    private fun cancelAccount(){
        val param = HashMap<String, String>()
        // The !! throws a NullPointerException when "userKey" is missing, which can happen if
        // SettingAct starts this screen before its user details have loaded.
        param["userKey"] = intent.getStringExtra("userKey")!!
        // The request is tagged with this activity instance, and the token is read from UserUtils
        // each time the request is built.
        OkGo.post<String>("https://api.library.example/api/social/UnBindReaderCard").tag(this)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(this).user.access_token)
            .upJson(JSON.toJSONString(param))
            .execute(object : JsonCallBack<String>() {
                // Only the success path is overridden here, so any other outcome is handled by
                // JsonCallBack alone.
                override fun onSuccess(data: String?) {
                    val dialog = ExitReadSuccessDialog(this@UnbindReadAct)
                    dialog.show()
                    // Handler needs a Looper on the callback thread, and the !! throws if there is
                    // none. The 200 ms delay keeps the success dialog on screen briefly, and
                    // loginOut runs before the login page is opened.
                    Handler(Looper.myLooper()!!).postDelayed({
                        dialog.dismiss()
                        // 退出当前用户，
                        UserUtils.getUserUtils(this@UnbindReadAct).loginOut()
                        // 直接跳到登录页面
                        LoginAct.openLoginAct(this@UnbindReadAct)
                    },200)
                }
            })
    }

    override fun statusBarView(): View {
        return titleFrameLayout
    }

    override fun statusBarDurk(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if(countTimer != null){
            countTimer!!.cancel()
        }
        countTimer = null
    }
}
