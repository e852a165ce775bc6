/*
 * Fetches the site's basic settings with the stored access token and broadcasts them through
 * EvenBusController to every registered HomeServiceImpl; the listener given here is told only
 * about errors. The controller is itself the refresh listener: a 401 asks RefreshTokenController
 * for a new token, and onRefreshTokenSuc reruns getSiteBasic.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.HomeServiceImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.SiteBasicMode

class HomeServiceController(val context: Context, val listener: HomeServiceImpl) : RefreshTokenImpl {
    private var refreshTokenController: RefreshTokenController? = null
    fun getSiteBasic() {
        // Registered for token refresh so this request reruns when a new token arrives. It is
        // unregistered on success and on error.
        EvenBusController.addRefreshListener(this)
        OkGo.get<SiteBasicMode?>("https://www.backend.example/api/client/SiteBasic")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .execute(object : JsonCallBack<SiteBasicMode?>(context, null) {
                    override fun onSuccess(data: SiteBasicMode?) {
                        EvenBusController.removeRefreshListener(this@HomeServiceController)
                        if (data != null) {
                            EvenBusController.actionMainServices(data)
                        } else {
                            // A null body goes to JsonCallBack's String-typed onError overload,
                            // which is distinct from the Response overload overridden below.
                            onError(null as String?)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        EvenBusController.removeRefreshListener(this@HomeServiceController)
                        listener.onSiteError()
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }
                })
    }

    init {
        // Runs during construction, so the controller exists before any getSiteBasic call.
        refreshTokenController = RefreshTokenController(context)
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        // getSiteBasic registers this object again before the rerun.
        getSiteBasic()
    }
}
