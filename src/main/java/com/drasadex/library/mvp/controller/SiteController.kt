/*
 * Requests the site list for a city and key and passes the returned list to the SiteImpl listener.
 * It also binds the user to a chosen site by logging in with either a phone number or a WeChat
 * openId and unionId. Both bind paths post a JSON body. On a non-null user response they append
 * the chosen site to the user's clients, keep only the identity used for login, save the user and
 * open the main screen.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.SiteImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.SiteModle
import com.drasadex.library.utils.PageUtils

class SiteController(val activity: Activity, val listener: SiteImpl) {

    fun getSite(city: String, key: String) {
        OkGo.get<DtoMode<SiteModle>>("https://www.api-host.example/api/cloud/SiteList").tag(this).params("City", city).params("Key", key).execute(object : JsonCallBack<DtoMode<SiteModle>>(activity, listener) {
            override fun onSuccess(data: DtoMode<SiteModle>?) {
                // A null body, or a body without dtos, is dropped here, so the listener gets no
                // site callback at all in that case.
                if (data != null && data.dtos != null) {
                    listener.onSiteCallBack(data.dtos)
                }
            }
        })
    }

    /**
     * A non-empty phone takes priority. The WeChat path runs only when phone is null or empty and
     * both openId and unionId are non-empty, for example phone "", openId "a", unionId "b". With
     * neither, no request is sent.
     */
    fun bindSite(phone: String?, openId: String?, unionId: String?, code: String?, siteId: Int, siteName: String, lastRefreshToken: String?, lastSiteId: String?) {
        if (!TextUtils.isEmpty(phone)) {
            bindSiteFormPhone(phone!!, code, siteId, siteName, lastRefreshToken, lastSiteId)
        } else if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)) {
            bindSiteFormWx(openId!!, unionId!!, code, siteId, siteName, lastRefreshToken, lastSiteId)
        }
    }

    private fun bindSiteFormWx(openId: String, unionId: String, code: String?, siteId: Int, siteName: String, lastRefreshToken: String?, lastSiteId: String?) {
        val param = JSONObject()
        param["openId"] = openId
        param["unionId"] = unionId
        // TextUtils.isEmpty is true for both null and "", so code, lastRefreshToken and lastSiteId
        // are left out of the body rather than sent empty, while siteId is always sent.
        if (!TextUtils.isEmpty(code)) {
            param["code"] = code
        }
        param["siteId"] = siteId
        if (!TextUtils.isEmpty(lastRefreshToken)) {
            param["lastRefreshToken"] = lastRefreshToken
        }
        if (!TextUtils.isEmpty(lastSiteId)) {
            param["lastSiteId"] = lastSiteId
        }


        OkGo.post<UserBean>("https://www.api-host.example/api/cloud/WechatLoginWithSite").tag(this).upJson(param.toJSONString()).execute(object : JsonCallBack<UserBean>(activity, listener) {
            override fun onSuccess(data: UserBean?) {
                if (data != null) {
                    // The response may carry no client list, so one is created before the chosen
                    // site is appended to it.
                    if (data.clients == null) {
                        data.clients = ArrayList()
                    }
                    val localClientsShortDto = UserBean.LocalClientsShortDto()
                    // The site entry is built from the caller's siteId and siteName, not from the
                    // response.
                    localClientsShortDto.siteId = siteId
                    localClientsShortDto.siteName = siteName
                    data.clients.add(localClientsShortDto)
                    data.openId = openId
                    data.unionId = unionId
                    // Clearing phone leaves the WeChat identity as the only login identity on the
                    // saved user; the phone path at the end does the reverse.
                    data.phone = null
                    UserUtils.getUserUtils(activity).saveUser(data)
                    PageUtils.openMainAct(activity)
                }
            }

        })
    }

    private fun bindSiteFormPhone(phone: String, code: String?, siteId: Int, siteName: String, lastRefreshToken: String?, lastSiteId: String?) {
        val param = JSONObject()
        param["phone"] = phone
        if (!TextUtils.isEmpty(code)) {
            param["code"] = code
        }
        param["siteId"] = siteId
        if (!TextUtils.isEmpty(lastRefreshToken)) {
            param["lastRefreshToken"] = lastRefreshToken
        }
        if (!TextUtils.isEmpty(lastSiteId)) {
            param["lastSiteId"] = lastSiteId
        }

        OkGo.post<UserBean>("https://www.api-host.example/api/cloud/MobileLoginWithSite").tag(this).upJson(param.toJSONString()).execute(object : JsonCallBack<UserBean>(activity, listener) {
            override fun onSuccess(data: UserBean?) {
                if (data != null) {
                    if (data.clients == null) {
                        data.clients = ArrayList()
                    }
                    val localClientsShortDto = UserBean.LocalClientsShortDto()
                    localClientsShortDto.siteId = siteId
                    localClientsShortDto.siteName = siteName
                    data.clients.add(localClientsShortDto)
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
