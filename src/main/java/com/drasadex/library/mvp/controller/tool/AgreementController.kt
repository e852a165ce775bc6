/*
 * Fetches the agreement text for a given type. The content goes to the AgreementImpl, and any
 * failure ends in onAgrementError.
 */
package com.drasadex.library.mvp.controller.tool

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.mvp.impl.AgreementImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.modle.CommentModle

class AgreementController(val context: Context, val listener: AgreementImpl) {

    fun getAgreement(type: String?) {
        OkGo.get<CommentModle?>("https://smartlib.example/api/cloud/MobileContractInfo")
                .tag(this)
                .params("Type", type.toString())
                .execute(object : JsonCallBack<CommentModle?>(context, null) {
                    override fun onSuccess(data: CommentModle?) {
                        // A missing body or missing content goes into the same onError as a failed
                        // request, so the listener gets one error callback for both.
                        if (data != null && data.content != null) {
                            listener.onAgrementSuc(data.content)
                        } else {
                            onError("数据异常")
                        }
                    }

                    override fun onError(error: String) {
                        listener.onAgrementError()
                    }
                })
    }
}
