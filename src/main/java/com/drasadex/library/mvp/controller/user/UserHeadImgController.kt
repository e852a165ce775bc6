/*
 * Uploads a local image file as the user's face picture in the multipart field "imageface", then
 * updates the cached EvenBusController.userInfoMode and re-broadcasts it. The controller registers
 * itself as a refresh listener before each upload, and getData repeats the upload from the path
 * stored in filePath.
 */
package com.drasadex.library.mvp.controller.user

import android.app.Activity
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.modle.CommentModle
import java.io.File

class UserHeadImgController(val activity: Activity,val listener: BaseImpl) : BaseController<CommentModle>(activity,listener) {

    private var filePath = ""

    /**
     * A null path or a file that does not exist only shows a toast; no request is sent and no
     * listener is registered.
     */
    fun setUserFace(filePath: String?){
        if(filePath == null){
            ToastUtils.show(activity,"文件不存在")
            return
        }

        // The path is stored before the existence check, so getData will retry the most recent
        // path even if that file was missing.
        this.filePath = filePath
        val file = File(filePath)

        if(!file.exists()){
            ToastUtils.show(activity,"文件不存在")
            return
        }

        EvenBusController.addRefreshListener(this)

        OkGo.post<String>("https://api.library.example/api/social/SetUserFace")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(activity).user.access_token
            ).params("imageface",file,file.name)
            .execute(this)
    }

    override fun getData() {
        setUserFace(filePath)
    }

    override fun onSuccess(data: CommentModle?) {
        // The cached imageUrl becomes the local file path, not a server address. If userInfoMode
        // is null, ?. skips the assignment, but null is still broadcast.
        EvenBusController.userInfoMode?.imageUrl = filePath
        ToastUtils.show(activity,"设置成功")

        EvenBusController.actionUserInfo(EvenBusController.userInfoMode,false)
    }
}
