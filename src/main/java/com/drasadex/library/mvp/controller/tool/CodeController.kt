/*
 * Requests an SMS verification code for a phone number and acts as its own JSON callback. The
 * number is stored so that onSuccess can report which phone the code went to.
 */
package com.drasadex.library.mvp.controller.tool

import android.app.Activity
import com.lzy.okgo.OkGo
import com.drasadex.library.mvp.impl.CodeImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.modle.CommentModle

class CodeController(val activity: Activity, val listener: CodeImpl) : JsonCallBack<CommentModle?>(activity, listener) {
    /**
     * Overwritten by each getCode call, so overlapping requests report the latest number.
     */
    private var phone:String=""

    fun getCode(phone: String) {
        this.phone=phone
        OkGo.get<CommentModle?>("https://smartlib.example/api/cloud/PhoneValidateCode")
                .tag(this)
                .params("Phone", phone)
                .execute(this)
    }

    override fun onSuccess(data: CommentModle?) {
        listener.onCodeSuc(phone)
    }
}
