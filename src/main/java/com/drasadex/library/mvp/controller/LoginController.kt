/*
 * Signs the user in either with a phone number and verification code or through WeChat, and routes
 * to the next screen from the server's reply. The WeChat path runs in steps: loginWx() registers
 * this controller as the global WeChat listener and sends an auth request, wxLoginSuc receives the
 * returned code, getWxInfo exchanges it for openid and unionid, and the private loginWx posts
 * those to the login endpoint. Both paths end in LoginBack, which finishes the activity and either
 * opens a follow-up page or saves the user.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.drasadex.library.config.Config
import com.drasadex.library.config.ImplConfig
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.WechatLoginImpl
import com.drasadex.library.utils.PageUtils

class LoginController(private val activity: Activity, private val listener: BaseImpl) : WechatLoginImpl {
    private var wxApi: IWXAPI? = null
    fun loginPhone(phone: String, code: String) {
        val param = JSONObject()
        param["phone"] = phone
        param["code"] = code
        // Phone and code are handed to LoginBack so follow-up screens can reuse them; openid and
        // unionid are null on this path.
        OkGo.post<UserBean>("https://www.library-service.example/api/cloud/MobileLogin")
            .tag(this)
            .upJson(param.toJSONString())
            .execute(LoginBack(activity, listener, null, null, code, phone))
    }

    /**
     * Only the two WeChat ids are sent; code is carried to LoginBack for the bind-phone and site
     * pages.
     */
    private fun loginWx(code: String, openid: String, unionid: String) {
        val param = JSONObject()
        param["openId"] = openid
        param["unionId"] = unionid
        OkGo.post<UserBean>("https://www.library-service.example/api/cloud/WechatLogin")
            .tag(this)
            .upJson(param.toJSONString())
            .execute(LoginBack(activity, listener, openid, unionid, code, null))
    }

    fun loginWx() {
        listener.showLoading("正在打开微信")
        // This global state is set before the request is sent; wxLoginSuc and wxLoginError are the
        // callbacks exposed through ImplConfig.wechatLoginListener.
        Config.wechatType = 2
        ImplConfig.wechatLoginListener = this
        // The API object is created on a background thread on the first call and reused
        // afterwards, while registerApp runs every time.
        Thread {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, true)
            }
            wxApi?.registerApp(Config.WECHAT_APP_ID)
            val request = SendAuth.Req()
            request.scope = "snsapi_userinfo"
            request.state = "wechat_sdk_yuanchu"
            wxApi?.sendReq(request)
        }.start()
    }

    private fun getWxInfo(code: String) {
        OkGo.post<String>("${Config.getCodeRequest(code)}").tag(this).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = JSON.parseObject("${response?.body()}")
                val openid = json?.getString("openid")
                val unionid = json?.getString("unionid")
                // Both ids are required; if either is missing the user sees an error and no login
                // request is made.
                if (openid == null || unionid == null) wxLoginError("微信登录失败") else loginWx(code, openid, unionid)
            }

            override fun onError(response: Response<String>?) {
                wxLoginError("微信登录失败")
            }
        })
    }

    override fun wxLoginSuc(code: String) {
        listener.showLoading("正在获取用户信息...")
        getWxInfo(code)
    }

    override fun wxLoginError(msg: String) {
        listener.disLoading()
        ToastUtils.show(activity, msg)
    }

    private inner class LoginBack(
        context: Context,
        listener: BaseImpl,
        val openid: String?,
        val unionid: String?,
        val code: String,
        val phone: String?
    ) :
        JsonCallBack<UserBean>(context, listener) {
        override fun onSuccess(data: UserBean?) {
            if (data != null) {
                activity.finish()
                // status_bindphone picks the route: 0 needs the WeChat ids to open phone binding,
                // 3 opens the site page, 2 needs a phone to show the conflict page, and any other
                // value counts as logged in. The activity is finished first in every case,
                // including the data-error toasts.
                if (data.status_bindphone == 0) {
                    if (openid != null && unionid != null) {
                        PageUtils.openBindPhoneIndexAct(activity, openid, unionid, code)
                    } else {
                        ToastUtils.show(activity, "数据异常")
                    }
                } else if (data.status_bindphone == 3) {
                    PageUtils.openSiteAct(activity, phone, openid, unionid, code, null, null)
                } else if (data.status_bindphone == 2) {
                    if (phone == null) {
                        ToastUtils.show(activity, "数据异常")
                    } else {
                        PageUtils.openConflictPhone(activity, phone)
                    }
                } else {
                    // Only this branch stores the user, marking it logged in and copying whichever
                    // ids and phone the path supplied, so a WeChat login stores phone as null.
                    data.login = true
                    data.openId = openid
                    data.unionId = unionid
                    data.phone = phone
                    UserUtils.getUserUtils(activity)?.saveUser(data)
                    PageUtils.openMainAct(activity)
                }
            }
        }
    }
}
