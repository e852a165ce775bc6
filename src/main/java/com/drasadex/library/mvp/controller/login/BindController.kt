/*
 * Sends the phone number and SMS code together with the WeChat openId and unionId to the
 * phone-binding WeChat login endpoint as a JSON body. LoginActionBack handles the reply and also
 * receives the WeChat login code, phone and code.
 */
package com.drasadex.library.mvp.controller.login

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.lzy.okgo.OkGo
import com.drasadex.library.mvp.impl.LoginActionBack

class BindController(val activity: Activity, val listener: BaseImpl) {
    fun bindPhone(phone: String, code: String, openId: String, unionId: String, wxLoginCode: String) {
        val params = JSONObject()
        params["openId"] = openId
        params["unionId"] = unionId
        params["phone"] = phone
        params["code"] = code

        // Tagging the request with this controller lets OkGo cancel it by the same tag.
        OkGo.post<String>("https://smartlib.example/api/cloud/WechatLoginWithPhone")
                .tag(this)
                .upJson(params.toJSONString())
                .execute(LoginActionBack(activity, listener, openId, unionId, wxLoginCode, phone, code))
    }
}
