/*
 * Exchanges the stored refresh token for new access and refresh tokens, saves them, and calls
 * EvenBusController.actionRefresh so that registered listeners can retry. A companion flag shared
 * by every instance stops a second refresh from starting while one is in flight, and onFinish
 * clears that flag. If the refresh request fails or returns 401, the user is logged out and sent
 * to login.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.utils.PageUtils

/**
 * Description:刷新token
 */
class RefreshTokenController(val context: Context) {

    /**
     * The flag lives in the companion so it is shared across instances: two controllers that each
     * hit a 401 at the same time start only one refresh request.
     */
    companion object {
        //当前是否正在刷新 避免并发操作
        var refreshTokenStatus: Boolean = false
    }

    /**
     * 刷新token
     */
    fun refreshToken() {
        if (refreshTokenStatus) return
        refreshTokenStatus = true
        // The user is identified by refresh token and site id as query parameters, with no
        // Authorization header.
        OkGo.get<String>("https://www.library-cloud.example/api/cloud/RefreshToken")
            .tag(this)
            .params("RefreshToken", UserUtils.getUserUtils(context).user.refresh_token)
            .params("SiteId", UserUtils.getUserUtils(context).user.user_site)
            .execute(object : JsonCallBack<UserBean>(context, null) {
                override fun onFinish() {
                    super.onFinish()
                    refreshTokenStatus = false
                }

                override fun onSuccess(data: UserBean?) {
                    // Only the two tokens on the stored user are replaced. The user is saved
                    // before actionRefresh, so retried requests read the new access_token.
                    var user: UserBean=UserUtils.getUserUtils(context).user
                    if (data != null) {
                        user.access_token = data.access_token;
                        user.refresh_token = data.refresh_token;
                        UserUtils.getUserUtils(context).saveUser(user)
                        EvenBusController.actionRefresh();
                    }
                }

                // Both failure paths end the session the same way.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    UserUtils.getUserUtils(context).loginOut()
                    LoginAct.openLoginAct(context)
                }

                override fun find401() {
                    super.find401()
                    UserUtils.getUserUtils(context).loginOut()
                    LoginAct.openLoginAct(context)
                }
            })
    }
}
