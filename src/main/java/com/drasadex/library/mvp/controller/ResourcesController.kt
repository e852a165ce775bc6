/*
 * Loads paged lists of the newest and hottest assets for a plate. Each method sends the stored
 * bearer token and passes the dtos list, along with the plate id, to the matching ResourceImpl
 * callback. The two methods differ only in endpoint, callback, and whether plateId may be null.
 * Neither overrides any callback other than onSuccess.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.ResourceImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.ResourcesMode

/**
 *  Description: 资源
 */
class ResourcesController(val context: Context, val listener: ResourceImpl) {
    /**
     * 获取最新资源
     * pageIndex 分页下标 pageSize 页面大小 plateId 板块Id
     */
    fun getNewResource(pageIndex: Int, pageSize: Int, plateId: String) {
        // Here plateId is non-null, unlike getHotResource.
        OkGo.get<String>("https://www.library-cloud.example/api/client/AssetNewest")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            )
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("PlateId", plateId)
            .execute(object : JsonCallBack<DtoMode<ResourcesMode>>(context, null){
                override fun onSuccess(data: DtoMode<ResourcesMode>?) {
                    // A response without dtos produces no callback.
                    if(data?.dtos!=null){
                        listener.onNewResource(data.dtos,plateId);
                    }
                }
            })
    }

    /**
     * 获取最热资源
     * pageIndex 分页下标 pageSize 页面大小 plateId 板块id
     */
    fun getHotResource(pageIndex: Int, pageSize: Int, plateId: String?) {
        OkGo.get<String>("https://www.library-cloud.example/api/client/AssetHottest")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            )
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("PlateId", plateId)
            .execute(object : JsonCallBack<DtoMode<ResourcesMode>>(context, null){
                override fun onSuccess(data: DtoMode<ResourcesMode>?) {
                    if(data?.dtos!=null){
                        // The plateId is forwarded as given and may be null.
                        listener.onHotResource(data.dtos,plateId);
                    }
                }
            })
    }
}
