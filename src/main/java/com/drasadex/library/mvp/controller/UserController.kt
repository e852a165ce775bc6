/*
 * Loads the current user's details with the stored bearer token and broadcasts the result through
 * EvenBusController, passing null when the load fails. On a 401 it asks RefreshTokenController for
 * a new token. Because it registers itself as a refresh listener first, it reloads the details
 * when the refresh succeeds.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.UserInfoMode

class UserController(val context: Context) : RefreshTokenImpl {

    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(context)

    fun getUserDetial() {
        // Registering before the request lets a refresh started by find401 reach
        // onRefreshTokenSuc. A successful load removes the registration.
        EvenBusController.addRefreshListener(this)
        OkGo.get<DtoMode<UserInfoMode>>("https://www.api-host.example/api/client/UserDetail")
                .tag(this)
                .headers("Authorization", "Bearer ${UserUtils.getUserUtils(context).getUser().access_token}")
                .execute(object : JsonCallBack<DtoMode<UserInfoMode>>(context, null) {
                    override fun onSuccess(data: DtoMode<UserInfoMode>?) {
                        EvenBusController.removeRefreshListener(this@UserController)
                        if (data != null && data.dto != null) {
                            EvenBusController.actionUserInfo(data.dto)
                        } else {
                            // The cast selects the onError overload that takes a String?, not the
                            // Response override below.
                            onError(null as String?)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        EvenBusController.actionUserInfo(null)
                    }


                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }

                })
    }

    // Retry the request once the token has been refreshed
    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        getUserDetial()
    }

}
