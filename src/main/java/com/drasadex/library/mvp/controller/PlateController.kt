/*
 * Fetches one page of a plate's content list, sending the stored user's access token as a bearer
 * header, and hands the result together with its plateId to PlateImpl.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.PlateImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.PlateMode

/**
 * 专栏管理
 */
class PlateController(val context: Context, val listener: PlateImpl) {

    /**
     * 获取首页版块内容
     */
    fun getHomePlate(pageIndex: Int, pageSize: Int, plateId: String) {
        OkGo.get<DtoMode<PlateMode>>("https://www.library-service.example/api/client/PlateContentList")
            .tag(this)
            .headers("Authorization", "Bearer ${UserUtils.getUserUtils(context)?.getUser()?.access_token}")
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("PlateId", plateId)
            .execute(object : JsonCallBack<DtoMode<PlateMode>>(context, null) {
                override fun onSuccess(data: DtoMode<PlateMode>?) {
                    // A null body or null dtos stops here with no callback; plateId is passed back
                    // so a caller loading several plates can tell which one returned.
                    if (data != null && data.dtos != null) {
                        listener.onHomePlateSuc(data.dtos!!, plateId)
                    }
                }
            })
    }
}
