/*
 * Loads the first page of a plate's content items as banners, using the user's bearer token, and
 * hands the dtos list to the BannerImpl listener. Before each request the controller subscribes to
 * token-refresh events. On a 401 it asks RefreshTokenController for a new token, and
 * onRefreshTokenSuc replays getBanner with the stored pageSize and plateId. It unregisters only on
 * success; with no onError override here, failures are left to JsonCallBack.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.BannerImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.BannerMode
import com.drasadex.library.mvp.modle.DtoMode

class BannerController(val context: Context, val listener:BannerImpl):
    RefreshTokenImpl {
    /**
     * pageSize and plateId are kept so onRefreshTokenSuc can repeat the same request.
     */
    private var pageSize=0
    private var plateId:String?=null
    fun getBanner(pageSize:Int,plateId: String?){
        this.pageSize=pageSize
        this.plateId=plateId
        EvenBusController.addRefreshListener(this)
        OkGo.get<DtoMode<BannerMode>>("https://www.api-service.example/api/client/IndexPlateContentList")
            .tag(this)
            .headers("Authorization","Bearer ${UserUtils.getUserUtils(context).user.access_token}")
            .params("PageSize",pageSize)
            .params("PageIndex",1)
            .params("PlateId",plateId)
            .execute(object : JsonCallBack<DtoMode<BannerMode>>(context, null){
                override fun onSuccess(t: DtoMode<BannerMode>?) {
                    // Unregisters after success, so no later refresh event repeats this call.
                    EvenBusController.removeRefreshListener(this@BannerController)
                    // The listener is not called when the body or its dtos list is null.
                    t?.dtos?.let {
                        listener.onBannerCallBack(it)
                    }
                }

                override fun find401() {
                    super.find401()
                    refreshTokenController?.refreshToken()
                }

            })
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        getBanner(pageSize,plateId)
    }

    /**
     * This is set when the object is created and never reassigned in this class, so find401 can
     * reach it.
     */
    private var refreshTokenController:RefreshTokenController?=RefreshTokenController(context)
}
