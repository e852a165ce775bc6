/*
 * Requests the QR code for the signed-in user, passing the user's own user_id as ToUserId, and
 * hands the result to UserQrcodeImpl. A null body is routed to onError, so the listener receives
 * onUserQrcodeError both for that case and for failed requests.
 */
package com.drasadex.library.mvp.controller.user

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.impl.UserQrcodeImpl
import com.drasadex.library.mvp.modle.UserQrcodeMode

class UserQrcodeController(val context: Context,val listener: UserQrcodeImpl) : BaseController<UserQrcodeMode>(context,listener) {

    override fun getData() {

        OkGo.get<String>("https://api.library.example/api/social/UserQrcode")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            ).params("ToUserId",UserUtils.getUserUtils(context).user.user_id)
            .execute(this)

    }

    override fun onSuccess(data: UserQrcodeMode?) {
        if(data != null){
            listener.onUserQrcodeSuc(data)
        }else{
            onError("数据异常")
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onUserQrcodeError()
    }
}
