/*
 * Requests the plate list for one plate ID using the user's bearer token and passes the plates to
 * the AppServiceImpl listener. The controller registers for token-refresh events before sending. A
 * 401 makes RefreshTokenController fetch a new token, and onRefreshTokenSuc then repeats
 * getService with the saved plateId. On error the listener gets an empty list, so it sees a
 * failure as no plates.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.AppServiceImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.AppServiceMode

class AppServiceController(val context:Context, val listener: AppServiceImpl):
    RefreshTokenImpl {
    /**
     * Kept so the retry after a token refresh targets the same plate.
     */
    private var plateId:String?=null
    fun getService(plateId: String?){
        this.plateId=plateId
        EvenBusController.addRefreshListener(this)
        OkGo.get<AppServiceMode>("https://www.api-service.example/api/client/PlateFullList")
            .tag(this)
            .headers("Authorization","Bearer ${UserUtils.getUserUtils(context).user.access_token}")
            .params("PageSize",1000)
            .params("PageIndex",1)
            .params("PlateId",plateId)
            .execute(object :JsonCallBack<AppServiceMode>(context, null) {
                override fun onSuccess(t: AppServiceMode?) {
                    // Unregisters after success, so no later refresh event repeats this call.
                    EvenBusController.removeRefreshListener(this@AppServiceController)
                    // A null body or null plates calls nothing on the listener, unlike onError,
                    // which sends an empty list.
                    t?.plates?.let { listener.onAppServiceSuc(it) }
                }
                override fun onError(response: Response<String>?) {
                    listener.onAppServiceSuc(ArrayList())
                }

                override fun find401() {
                    super.find401()
                    refreshTokenController?.refreshToken()
                }

            })
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        getService(plateId)
    }

    private var refreshTokenController:RefreshTokenController?=RefreshTokenController(context)
}
