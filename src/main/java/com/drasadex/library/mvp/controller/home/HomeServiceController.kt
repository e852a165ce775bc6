/*
 * Requests the site's basic settings with the current user's Bearer token. A non-null response
 * goes to EvenBusController.actionMainServices. A null body or a failed request ends in onError,
 * which also calls listener.onSiteError.
 */
package com.drasadex.library.mvp.controller.home

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.HomeServiceImpl
import com.drasadex.library.mvp.modle.SiteBasicMode

class HomeServiceController(val context: Context, val listener:HomeServiceImpl) :
    BaseController<SiteBasicMode>(context) {

    override fun getData() {
        OkGo.get<SiteBasicMode>("https://api.library.example/api/client/SiteBasic")
            .tag(this)
            .headers("Authorization", "Bearer ${UserUtils.getUserUtils(context).user.access_token}")
            .execute(this)
    }

    override fun onSuccess(data: SiteBasicMode?) {
        // A null body is handled the same way as a failed request.
        if (data != null) {
            EvenBusController.actionMainServices(data)
        }else{
            onError("数据异常")
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onSiteError()
    }

}
