/*
 * Posts a new nickname for the signed-in user as JSON. If the post gets a 401, it refreshes the
 * token and posts the same name again through onRefreshTokenSuc. On success, it updates the cached
 * user info from EvenBusController, passes that info to actionUserInfo, and closes the activity.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.CommentModle

/**
 * 提交用户修改昵称
 */
class UserNameController(val activity: Activity, val listener: BaseImpl) : RefreshTokenImpl {
    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(activity)
    /**
     * Holds the last name passed in, so the retry in onRefreshTokenSuc can post it again.
     */
    private var nickNmae: String = ""
    fun setNickName(name: String) {
        // An empty name shows a toast and returns before any listener is registered or any request
        // is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(activity, "请输入昵称")
            return
        }
        nickNmae = name
        // Registered before posting so that a refresh after a 401 calls onRefreshTokenSuc, which
        // resends the same name. Any other outcome removes it.
        EvenBusController.addRefreshListener(this)
        // The body is a single-field object, {"nickName": name}.
        val jsonObject = JSONObject()
        jsonObject["nickName"] = name
        OkGo.post<CommentModle>("https://www.library.example/api/client/SetNickName")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(activity)
                        .user!!.access_token)
                .upJson(jsonObject.toJSONString())
                .execute(object : JsonCallBack<CommentModle?>(activity, listener) {
                    override fun onSuccess(data: CommentModle?) {
                        EvenBusController.removeRefreshListener(this@UserNameController)
                        // If no cached user info exists, the safe call skips the update, and
                        // actionUserInfo then receives null.
                        EvenBusController.getUserInfoMode()?.nickname=name
                        ToastUtils.show(activity, "设置成功")
                        EvenBusController.actionUserInfo(EvenBusController.getUserInfoMode())
                        activity.finish()
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }

                    override fun notfind401() {
                        EvenBusController.removeRefreshListener(this@UserNameController)
                    }

                })
    }

    /**
     * Going back through setNickName repeats the empty check and registers this object again
     * before the retried post.
     */
    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        setNickName(nickNmae)
    }

}
