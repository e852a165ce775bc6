/*
 * Checks a personalized signature and posts it to the server, authorized with the stored user's
 * bearer token. On success it writes the value into the shared user info in EvenBusController,
 * broadcasts that info, shows a toast and finishes the activity. An empty signature stops at a
 * prompt toast and sends nothing.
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

class UserSignController(val activity: Activity, val listener: BaseImpl) : BaseController<CommentModle>(activity, listener) {

    private var signature = "";

    /**
     * Re-sends the last signature; before setSigne first succeeds, signature is empty, so this only
     * shows the prompt toast.
     */
    override fun getData() {
        setSigne(signature);
    }

    fun setSigne(sign: String) {
        // TextUtils.isEmpty is true for "", so nothing is sent and signature keeps its previous
        // value.
        if (TextUtils.isEmpty(sign)) {
            ToastUtils.show(activity, "请输入个性签名");
            return;
        }
        // Stored before the request so that onSuccess writes exactly the value that was sent.
        this.signature = sign;
        EvenBusController.addRefreshListener(this);
        val jsonObject = JSONObject();
        jsonObject.put("personalizedSignature", sign);
        OkGo.post<CommentModle>("https://api.library.example/api/client/SetPersonalizedSignature")
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(activity).user.access_token)
                .tag(this)
                .upJson(jsonObject.toJSONString())
                .execute(this);
    }

    override fun onSuccess(data: CommentModle?) {
        EvenBusController.userInfoMode?.apply {
            // signature resolves to the controller's field here, because the user info's field is
            // named personalizedSignature.
            personalizedSignature = signature
        }
        ToastUtils.show(activity, "设置成功")
        EvenBusController.actionUserInfo(EvenBusController.userInfoMode, false)
        activity.finish();
    }
}
