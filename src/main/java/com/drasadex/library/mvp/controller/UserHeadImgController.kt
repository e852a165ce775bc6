/*
 * Uploads a local image file as the user's face picture with the stored bearer token. It then
 * points the cached user info at the local path and broadcasts it through EvenBusController. A 401
 * triggers a token refresh, and a successful refresh repeats the upload with the saved path.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.CommentModle
import java.io.File

class UserHeadImgController(val activity: Activity, val listener: BaseImpl) : RefreshTokenImpl {
        /**
         * Kept so that onRefreshTokenSuc can repeat the upload with the same file.
         */
        private var filePath = ""
        internal var refreshTokenController: RefreshTokenController? = RefreshTokenController(activity)

    fun setUserFace(filePath: String) {
        this.filePath = filePath
        val file = File(filePath)
        // A missing file shows a toast and returns before registering for refreshes or sending
        // anything.
        if (!file.exists()) {
            ToastUtils.show(activity, "文件不存在")
            return
        }
        EvenBusController.addRefreshListener(this)
        OkGo.post<CommentModle>("https://www.api-host.example/api/social/SetUserFace")
                .tag(this)
                .headers("Authorization", "Bearer ${UserUtils.getUserUtils(activity).getUser().access_token}")
                .params("imageface", file, file.name)
                .execute(object : JsonCallBack<CommentModle>(activity, listener) {
                    override fun onSuccess(data: CommentModle?) {
                        EvenBusController.removeRefreshListener(this@UserHeadImgController)

                        val userInfoMode = EvenBusController.userInfoMode
                        // The cached imageUrl is set to the local file path, not to a URL from the
                        // response. If no user info is cached, nothing changes and null is
                        // broadcast.
                        userInfoMode?.imageUrl = filePath

                        ToastUtils.show(activity, "设置成功")

                        EvenBusController.actionUserInfo(EvenBusController.userInfoMode)
                    }


                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }

                    // When notfind401 is called, the refresh registration is dropped, so a later
                    // refresh success no longer repeats this upload.
                    override fun notfind401() {
                        EvenBusController.removeRefreshListener(this@UserHeadImgController)
                    }

                })
    }

    // Retry the upload once the token has been refreshed
    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        setUserFace(filePath)
    }

}
