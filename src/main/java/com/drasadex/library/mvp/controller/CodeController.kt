/*
 * Requests a verification code for a phone number and, when the request succeeds, reports that
 * phone back through CodeImpl.onCodeSuc.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import com.lzy.okgo.OkGo
import com.drasadex.library.mvp.impl.CodeImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.modle.CommentModle

class CodeController(val activity:Activity, val listener: CodeImpl) {

    fun getCode(phone: String){
        OkGo.get<CommentModle>("https://www.backend.example/api/cloud/PhoneValidateCode")
                .tag(this)
                .params("Phone", phone)
                .execute(object :JsonCallBack<CommentModle?>(activity,listener){
                    override fun onSuccess(data: CommentModle?) {
                        // The response body is ignored, so even a null CommentModle counts as
                        // success.
                        listener.onCodeSuc(phone)
                    }
                })
    }

}
