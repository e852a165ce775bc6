/*
 * Fetches the site list for a city and key, and logs a user in against a chosen site either by
 * phone or by WeChat openId and unionId. getSite passes the returned dtos to the SiteImpl
 * listener. bindSite picks the login path, and each path posts a JSON body that carries the
 * optional fields only when they are non-empty. On a non-null UserBean, both paths append the
 * chosen site to the user's clients, keep only the identity used for this login, save the bean
 * through UserUtils and then open the main activity.
 */
package com.drasadex.library.mvp.controller.tool

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserBean.LocalClientsShortDto
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.SiteImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.SiteModle
import com.drasadex.library.utils.PageUtils

/**
 * activity is handed to every JsonCallBack and to the save and navigation calls; listener receives
 * site lists and is also handed to every JsonCallBack.
 */
class SiteController(val activity: Activity, val listener: SiteImpl) {

    fun getSite(city: String, key: String) {
        OkGo.get<DtoMode<SiteModle>>("https://library-api.example/api/cloud/SiteList")
                .tag(this)
                .params("City", city)
                .params("Key", key)
                .execute(object : JsonCallBack<DtoMode<SiteModle>>(activity, listener) {
                    override fun onSuccess(data: DtoMode<SiteModle>?) {
                        // A response with null data or null dtos is dropped, and the listener is
                        // not called.
                        if (data != null && data.dtos != null) {
                            listener.onSiteCallBack(data.dtos!!)
                        }
                    }
                })
    }


    /**
     * A non-empty phone wins and the WeChat ids are ignored; if phone is null or empty and openId
     * or unionId is null or empty, no request is sent and no callback fires.
     */
    fun bindSite(phone: String?, openId: String?, unionId: String?, code: String?, siteId: Int, siteName: String, lastRefreshToken: String?, lastSiteId: String?) {
        if (!phone.isNullOrEmpty()) {//使用手机登录
            bindSiteFormPhone(phone, code, siteId, siteName, lastRefreshToken, lastSiteId)
        } else if (!openId.isNullOrEmpty() && !unionId.isNullOrEmpty()) {//使用微信登录
            bindSiteFormWx(openId, unionId, code, siteId, siteName, lastRefreshToken, lastSiteId)
        }
    }

    private fun bindSiteFormWx(openId: String, unionId: String, code: String?, siteId: Int, siteName: String, lastRefreshToken: String?, lastSiteId: String?) {
        val jsonObject = JSONObject()
        jsonObject["openId"] = openId
        jsonObject["unionId"] = unionId
        // code, lastRefreshToken and lastSiteId are left out of the body when null or empty, so
        // the server sees absent keys rather than empty strings, while siteId is always sent.
        if (!TextUtils.isEmpty(code)) {
            jsonObject["code"] = code
        }
        jsonObject["siteId"] = siteId
        if (!TextUtils.isEmpty(lastRefreshToken)) {
            jsonObject["lastRefreshToken"] = lastRefreshToken
        }
        if (!TextUtils.isEmpty(lastSiteId)) {
            jsonObject["lastSiteId"] = lastSiteId
        }
        OkGo.post<UserBean>("https://library-api.example/api/cloud/WechatLoginWithSite")
                .tag(this)
                .upJson(jsonObject.toJSONString())
                .execute(object : JsonCallBack<UserBean>(activity, listener) {
                    override fun onSuccess(data: UserBean?) {
                        if (data != null) {
                            // clients can come back null, so a list is created before the site is
                            // appended; the entry uses the siteId and siteName passed to bindSite,
                            // not values from the response.
                            if (data.clients == null) {
                                data.clients = ArrayList()
                            }
                            val clientsShortDto = LocalClientsShortDto()
                            clientsShortDto.siteId = siteId
                            clientsShortDto.siteName = siteName
                            data.clients.add(clientsShortDto)

                            // Only the WeChat identity is kept: phone is cleared, so the saved
                            // bean reflects the method used for this login.
                            data.openId = openId
                            data.unionId = unionId
                            data.phone = null


                            // The bean is saved before the main activity is opened.
                            UserUtils.getUserUtils(activity).saveUser(data)
                            PageUtils.openMainAct(activity)
                        }
                    }
                })
    }

    /**
     * Works the same way as bindSiteFormWx, with the same optional-field rules and success
     * handling; it differs only in the endpoint, the phone key and which identity is kept.
     */
    private fun bindSiteFormPhone(phone: String, code: String?, siteId: Int, siteName: String, lastRefreshToken: String?, lastSiteId: String?) {
        val jsonObject = JSONObject()
        jsonObject["phone"] = phone
        if (!TextUtils.isEmpty(code)) {
            jsonObject["code"] = code
        }
        jsonObject["siteId"] = siteId
        if (!TextUtils.isEmpty(lastRefreshToken)) {
            jsonObject["lastRefreshToken"] = lastRefreshToken
        }
        if (!TextUtils.isEmpty(lastSiteId)) {
            jsonObject["lastSiteId"] = lastSiteId
        }
        OkGo.post<UserBean>("https://library-api.example/api/cloud/MobileLoginWithSite")
                .tag(this)
                .upJson(jsonObject.toJSONString())
                .execute(object : JsonCallBack<UserBean>(activity, listener) {
                    override fun onSuccess(data: UserBean?) {
                        if (data != null) {
                            if (data.clients == null) {
                                data.clients = ArrayList()
                            }
                            val clientsShortDto = LocalClientsShortDto()
                            clientsShortDto.siteId = siteId
                            clientsShortDto.siteName = siteName
                            data.clients.add(clientsShortDto)

                            // This is the inverse of the WeChat path: openId and unionId are
                            // cleared and phone is set.
                            data.openId = null
                            data.unionId = null
                            data.phone = phone

                            UserUtils.getUserUtils(activity).saveUser(data)

                            PageUtils.openMainAct(activity)
                        }
                    }
                })
    }
}
