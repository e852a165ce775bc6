/*
 * Fetches a page of activities using the stored user's bearer token and passes the returned list
 * to the ActiveImpl listener. Each request saves its page arguments and registers the controller
 * for token-refresh events. A 401 makes RefreshTokenController fetch a new token, and
 * onRefreshTokenSuc then repeats the request with the saved page. onFinish unregisters the
 * controller, so it stays registered only while a request is running.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.ActiveImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.ActiveMode
import com.drasadex.library.mvp.modle.DtoMode

class ActiveController(val context: Context, val listener: ActiveImpl) :
    RefreshTokenImpl {
    /**
     * pageNum and pageSize hold the last requested page, so the retry after a token refresh asks
     * for the same one.
     */
    private var pageNum=0
    private var pageSize=0
    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        getActiveResource(pageNum,pageSize)
    }
    fun getActiveResource(pageNum: Int,pageSize: Int){
        this.pageNum=pageNum
        this.pageSize=pageSize
        EvenBusController.addRefreshListener(this)
        val json= JSONObject()
        json["pageNum"]=pageNum
        json["pageSize"]=pageSize
        OkGo.post<DtoMode<ActiveMode>>("https://www.api-service.example/api/activity/all/list")
            .tag(this)
            .headers("Authorization","Bearer ${UserUtils.getUserUtils(context).user.access_token}")
            .upJson(json.toJSONString())
            .execute(object : JsonCallBack<DtoMode<ActiveMode>>(context, null){
                    override fun onSuccess(t: DtoMode<ActiveMode>?) {
                        // Nothing reaches the listener when the body or its list is null, and
                        // onError is empty, so failed requests leave the listener uncalled.
                        t?.let {
                            t.list?.let {
                                listener.getHomeActive(it)
                            }

                        }
                    }
                    override fun onFinish() {
                        super.onFinish()
                        EvenBusController.removeRefreshListener(this@ActiveController)
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }

                    override fun onError(response: Response<String>?) {
                    }
                })
    }
    /**
     * Although it is declared after the methods, this is initialised at construction, before any
     * callback can use it.
     */
    private var refreshTokenController: RefreshTokenController?
        =RefreshTokenController(context)
}
