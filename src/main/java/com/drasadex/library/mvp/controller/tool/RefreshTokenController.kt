/*
 * Exchanges the stored refresh token for new access and refresh tokens and writes them back to the
 * stored user. A companion flag shared by all instances lets only one request run at a time, and
 * it is cleared in onFinish. On success, EvenBusController.actionRefresh lets registered listeners
 * retry. An empty reply, an error or a 401 logs the user out and opens LoginAct.
 */
package com.drasadex.library.mvp.controller.tool

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.ui.act.login.LoginAct

class RefreshTokenController(val context: Context) {

    fun refreshToken() {
        // only one refresh request at a time
        if (refreshTokenStatus) {
            return
        }
        refreshTokenStatus = true
        OkGo.get<UserBean>("https://api.example/api/cloud/RefreshToken")
            .tag(this)
            .params("RefreshToken", UserUtils.getUserUtils(context).user.refresh_token)
            .params("SiteId", UserUtils.getUserUtils(context).user.user_site)
            .execute(object : JsonCallBack<UserBean>(context, null) {
                // Only the two tokens are updated; every other field of the stored user stays as
                // it was.
                override fun onSuccess(data: UserBean?) {
                    val user = UserUtils.getUserUtils(context).user
                    if (data != null) {
                        user.access_token = data.access_token
                        user.refresh_token = data.refresh_token
                        UserUtils.getUserUtils(context).saveUser(user)
                        EvenBusController.actionRefresh()
                    } else {
                        // Sends an empty reply down the same logout path as a failed request.
                        onError("数据异常")
                    }
                }

                override fun onError(error: String?) {
                    UserUtils.getUserUtils(context).loginOut()
                    LoginAct.openLoginAct(context)
                }

                override fun find401() {
                    super.find401()
                    UserUtils.getUserUtils(context).loginOut()
                    LoginAct.openLoginAct(context)
                }

                override fun onFinish() {
                    super.onFinish()
                    // The flag is cleared only here, which lets the next refreshToken call start a
                    // new request.
                    refreshTokenStatus = false
                }
            })

    }

    companion object {
        var refreshTokenStatus: Boolean = false
    }
}
