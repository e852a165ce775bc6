/*
 * Requests the signed-in user's QR code details and passes them to the UserQrcodeImpl listener. On
 * a 401, it starts a token refresh and relies on its own onRefreshTokenSuc, registered with
 * EvenBusController before the request, to call getUserQrCodeDetial again. Errors and non-401
 * outcomes remove that registration.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.impl.UserQrcodeImpl
import com.drasadex.library.mvp.modle.UserQrcodeMode

/**
 * 获取用户二维码
 */
class UserQrcodeController(val context: Context, val listener: UserQrcodeImpl) : RefreshTokenImpl {
    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(context)

    /**
     * Needs a stored user, because both the token and the user id are read with `!!`.
     */
    fun getUserQrCodeDetial() {
        EvenBusController.addRefreshListener(this)
        // The ToUserId parameter is the signed-in user's own user_id.
        OkGo.get<UserQrcodeMode>("https://www.library.example/api/social/UserQrcode")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context)
                        .user!!.access_token)
                .params("ToUserId", UserUtils.getUserUtils(context).user!!.user_id)
                .execute(object : JsonCallBack<UserQrcodeMode?>(context, null) {
                    override fun onSuccess(data: UserQrcodeMode?) {
                        if (data == null) {
                            // A successful response with a null body is handled as a failure by
                            // calling the String-taking onError overload, so the listener never
                            // receives null.
                            onError(null as String?)
                            return
                        }
                        listener.onUserQrcodeSuc(data)
                    }

                    override fun onError(response: Response<String>?) {
                        // Unregisters before notifying the listener, so a later refresh does not
                        // repeat a request that has already failed.
                        EvenBusController.removeRefreshListener(this@UserQrcodeController)
                        listener.onUserQrcodeError()
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }

                    override fun notfind401() {
                        EvenBusController.removeRefreshListener(this@UserQrcodeController)
                    }
                })
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        getUserQrCodeDetial()
    }
}
