/*
 * Sends a new nickname to the server and, on success, writes it into the cached
 * EvenBusController.userInfoMode, re-broadcasts that model and closes the activity. The name is
 * stored in a field so that getData can resend it and onSuccess can apply it, and the controller
 * registers itself as a refresh listener before each request.
 */
package com.drasadex.library.mvp.controller.user

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.modle.CommentModle

class UserNameController(val activity: Activity,val listener: BaseImpl) : BaseController<CommentModle>(activity,listener) {

    private var nickNmae = ""

    fun setNickName(name: String){
        // TextUtils.isEmpty rejects only null and zero-length input, so a name made only of spaces
        // is still sent.
        if(TextUtils.isEmpty(name)){
            ToastUtils.show(activity,"请输入昵称")
            return
        }

        nickNmae = name

        EvenBusController.addRefreshListener(this)

        val jsonObject = JSONObject()
        jsonObject.put("nickName",name)

        OkGo.post<String>("https://api.library.example/api/client/SetNickName")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(activity).user.access_token
            ).upJson(jsonObject.toJSONString())
            .execute(this)
    }

    override fun getData() {
        setNickName(nickNmae)
    }

    override fun onSuccess(data: CommentModle?) {
        // If the cached model is null, the assignment is skipped, but the broadcast and finish
        // still happen.
        EvenBusController.userInfoMode?.nickname = nickNmae
        ToastUtils.show(activity,"设置成功")

        EvenBusController.actionUserInfo(EvenBusController.userInfoMode,false)

        // The activity is closed only on success; after an error it stays open so the user can try
        // again.
        activity.finish()
    }
}
