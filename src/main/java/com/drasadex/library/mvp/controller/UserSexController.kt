/*
 * Sends the chosen sex to the server as an authorised JSON POST and, on success, updates the
 * shared cached user info, broadcasts it and closes the activity. On a 401 the callback asks
 * RefreshTokenController to renew the token. Because this object registers itself with
 * EvenBusController before posting, onRefreshTokenSuc then reruns setSex with the remembered
 * value. The listener is removed again either on success or in notfind401.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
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

class UserSexController(val activity: Activity, val listener: BaseImpl) : RefreshTokenImpl{
    /**
     * Kept so the retry after a token refresh can resend the same value; it is nullable because
     * setSex accepts null.
     */
    private var sex: String? = ""
    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(activity)

    fun setSex(sex:String?){
        this.sex = sex
        EvenBusController.addRefreshListener(this)
        val jsonObject = JSONObject()
        jsonObject.put("sex",sex)
        OkGo.post<CommentModle>("https://www.app-backend.example/api/client/SetSex")     // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", "Bearer "+UserUtils.getUserUtils(activity).user.access_token)    //添加header
                .upJson(jsonObject.toJSONString())
                .execute(object : JsonCallBack<CommentModle>(activity, listener) {
                    override fun onSuccess(data: CommentModle) {
                        EvenBusController.removeRefreshListener(this@UserSexController)
                        // If no cached user info model is held, the server change still stands but
                        // nothing local is updated, and the broadcast below receives null.
                        EvenBusController.getUserInfoMode()?.setSex(sex)
                        ToastUtils.show(activity,"设置成功")
                        EvenBusController.actionUserInfo(EvenBusController.getUserInfoMode(), false)
                        activity.finish()
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }

                    override fun notfind401() {
                        EvenBusController.removeRefreshListener(this@UserSexController)
                    }
                })
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        setSex(sex)
    }
}
