/*
 * Fetches one page of recommendations for a plate and hands the non-null dtos list to the
 * RecommondsImpl listener, together with the plate id.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RecommondsImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.RecommondsMode

/**
 * Description:书籍推荐
 */
class RecommondsController(val context: Context, val listener: RecommondsImpl) {
    /**
     * pageIndex 分页下标 pageSize 页面大小 plateId 板块Id
     */
    fun getAsmRecommonds(pageIndex: Int, pageSize: Int, plateId: String?) {
        // The plate id is sent as the AsmTypeId query parameter.
        OkGo.get<String>("https://www.library-cloud.example/api/client/AsmRecommonds")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            )
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("AsmTypeId", plateId)
            .execute(object : JsonCallBack<DtoMode<RecommondsMode>>(context, null) {
                override fun onSuccess(data: DtoMode<RecommondsMode>?) {
                    // A null body or null dtos produces no callback at all, and a null plateId is
                    // reported to the listener as "".
                    if (data != null && data.dtos != null) {
                        listener.onAsmRecommonds(data.dtos, plateId ?: "");
                    }
                }
            })
    }
}
