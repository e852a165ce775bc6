/*
 * Sends the chosen sex to the server as a JSON body, authorized with the stored user's bearer
 * token. On success it copies the value into the shared user info held by EvenBusController,
 * broadcasts that info, shows a toast and finishes the activity.
 */
package com.drasadex.library.mvp.controller.user

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.modle.CommentModle

class UserSexController(val activity: Activity, val listener: BaseImpl): BaseController<CommentModle>(activity,listener) {

    /**
     * Holds the last value passed to setSex, so that getData can resend it and onSuccess can copy
     * it. Before any setSex call it is empty.
     */
    private var sex: String? ="";

    override fun getData() {
        setSex(sex)
    }

    fun setSex(sex:String?){
        this.sex=sex;
        // Registers this controller with EvenBusController on every send, before the request goes
        // out.
        EvenBusController.addRefreshListener(this);
        val jsonObject=JSONObject();
        jsonObject.put("sex",sex)
        OkGo.post<CommentModle>("https://api.library.example/api/client/SetSex")
                .tag(this@UserSexController)
                .headers("Authorization", "Bearer "+UserUtils.getUserUtils(activity).user.access_token)
                .upJson(jsonObject.toJSONString())
                .execute(this)
    }

    override fun onSuccess(data: CommentModle?) {
        EvenBusController.userInfoMode?.apply {
            // The qualified name is needed because inside apply a bare sex would resolve to the
            // user info's own field.
            sex=this@UserSexController.sex
        }
        ToastUtils.show(activity,"设置成功")
        EvenBusController.actionUserInfo(EvenBusController.userInfoMode,false)
        activity.finish()
    }
}
