/*
 * Posts the phone, SMS code and WeChat openId and unionId as JSON to a WeChat login-with-phone
 * endpoint, then picks the next screen from the returned UserBean; onSuccess is the only override,
 * so failures follow JsonCallBack's defaults.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.utils.PageUtils

class BindController(val activity: Activity, val listener: BaseImpl) {

    fun bindPhone(phone: String, code: String, openId: String, unionId: String, wxLoginCode: String) {
        val json = JSONObject()
        json["openId"] = openId
        json["unionId"] = unionId
        json["phone"] = phone
        json["code"] = code
        OkGo.post<UserBean>("https://www.backend.example/api/cloud/WechatLoginWithPhone")
                .tag(this)
                .upJson(json.toJSONString())
                .execute(object : JsonCallBack<UserBean?>(activity, listener) {
                    override fun onSuccess(data: UserBean?) {
                        data?.apply {
                            // A status_bindphone of 2 opens the conflict page for this phone; any
                            // other value opens the site page with the WeChat ids and login code,
                            // and a null body opens nothing.
                            if (this.status_bindphone == 2) PageUtils.openConflictPhone(activity, phone) else PageUtils.openSiteAct(
                                    activity, null, openId, unionId, wxLoginCode, null, null)
                        }
                    }
                })
    }
}
