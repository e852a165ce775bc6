/*
 * Checks and sends a personalised signature to the server as an authorised JSON POST, then on
 * success writes it into the shared cached user info, broadcasts that info and finishes the
 * activity. A 401 response triggers a token refresh. Because the controller registers itself with
 * EvenBusController before posting, onRefreshTokenSuc resends the stored signature. In this
 * controller the listener is removed only in onSuccess.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.CommentModle

class UserSignController(val activity: Activity, val listener: BaseImpl) : RefreshTokenImpl{
    /**
     * Remembers the last submitted text so the retry after a token refresh sends it again; it
     * starts empty.
     */
    private var signature = ""
    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(activity)

    fun setSigne(sign:String){
                // An empty input shows a prompt and returns before anything is registered or sent.
                // Since signature is assigned only after this check, a retry always carries text
                // that already passed it.
                if (TextUtils.isEmpty(sign)){
            ToastUtils.show(activity,"请输入个性签名")
            return
        }
        signature = sign
        EvenBusController.addRefreshListener(this)
        val jsonObject = JSONObject()
        jsonObject.put("personalizedSignature",signature)
        OkGo.post<CommentModle>("https://www.app-backend.example/api/client/SetPersonalizedSignature")     // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", "Bearer "+UserUtils.getUserUtils(activity).user.access_token)    //添加header
                .upJson(jsonObject.toJSONString())
                .execute(object : JsonCallBack<CommentModle>(activity, listener) {
                    override fun onSuccess(data: CommentModle) {
                        EvenBusController.removeRefreshListener(this@UserSignController)
                        EvenBusController.getUserInfoMode()?.setPersonalizedSignature(signature)
                        ToastUtils.show(activity,"设置成功")
                        EvenBusController.actionUserInfo(EvenBusController.getUserInfoMode(), false)
                        activity.finish()
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }
                })
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        setSigne(signature)
    }
}
