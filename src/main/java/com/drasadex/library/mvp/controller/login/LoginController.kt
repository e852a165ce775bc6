/*
 * Runs phone login and WeChat login against the server. Phone login posts the phone and code
 * straight away. WeChat login is a chain. loginWx() registers this controller as the WeChat login
 * listener and sends an auth request from a worker thread. The WeChat side answers through
 * wxLoginSuc or wxLoginError. wxLoginSuc trades the code for openid and unionid, and the private
 * loginWx posts those to the server. LoginActionBack handles each server reply, given the activity
 * and listener.
 */
package com.drasadex.library.mvp.controller.login

import android.app.Activity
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
import com.drasadex.library.mvp.impl.LoginActionBack
import com.drasadex.library.mvp.impl.WechatLoginImpl

class LoginController(private val activity: Activity, private val listener: BaseImpl) : WechatLoginImpl {
    /**
     * Created lazily on the worker thread and reused on later calls, so registerApp runs again
     * each time.
     */
    private var wxApi: IWXAPI? = null


    fun loginPhone(phone: String, code: String) {
        val params = JSONObject()
        params["phone"] = phone
        params["code"] = code

        OkGo.post<String>("https://smartlib.example/api/cloud/MobileLogin")
                .tag(this)
                .upJson(params.toJSONString())
                .execute(LoginActionBack(activity, listener, null, null, code, phone))
    }

    private fun loginWx(code: String?, openid: String, unionid: String) {
        val params = JSONObject()
        params["openId"] = openid
        params["unionId"] = unionid
        OkGo.post<String>("https://smartlib.example/api/cloud/WechatLogin")
                .tag(this)
                .upJson(params.toJSONString())
                .execute(LoginActionBack(activity, listener, openid, unionid, code ?: "", null))
    }

    fun loginWx() {
        listener.showLoading("正在打开微信")
        // Both settings are made before the request is sent, so the reply can reach this
        // controller's wxLoginSuc or wxLoginError.
        Config.setWechatType(2)
        ImplConfig.setWechatLoginListener(this)
        Thread {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, true)
            }
            wxApi?.registerApp(Config.WECHAT_APP_ID)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_yuanchu"
            wxApi?.sendReq(req)
        }.start()
    }

    private fun getWxInfo(code: String?) {
        OkGo.post<String>(Config.getCodeRequest(code).toString())
                .tag(this)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        // openid and unionid are read from the response to the code request; an error
                        // reply carries neither and fails the login.
                        val json = JSON.parseObject(response?.body().toString())
                        val openid = json?.getString("openid")
                        val unionid = json?.getString("unionid")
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

    /**
     * Also reached from the getWxInfo failures. It hides the loading shown by loginWx or
     * wxLoginSuc before showing the message.
     */
    override fun wxLoginError(msg: String) {
        listener.disLoading()
        ToastUtils.show(activity,msg)
    }

}
