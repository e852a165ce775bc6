/*
 * Loads the agreement text for a given type with an unauthenticated GET and reports either its
 * content or an error to the AgreementImpl listener.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.mvp.impl.AgreementImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.modle.CommentModle

class AgreementController(val context: Context, val listener: AgreementImpl) {
    fun getAgreement(type:String?){
        OkGo.get<CommentModle>("https://www.api-service.example/api/cloud/MobileContractInfo")
            .tag(this)
            .params("Type",type.toString())
            .execute(object : JsonCallBack<CommentModle>(context, null){
                override fun onSuccess(t: CommentModle?) {
                    // A missing body or content goes to onError instead of the listener, and the
                    // early return keeps the !! below from running on null.
                    if (t==null||t.content==null){
                        onError(null as String?)
                        return
                    }
                    listener.onAgrementSuc(t.content!!)
                }
                override fun onError(response: Response<String>?) {
                    listener.onAgrementError()
                }
            })
    }
}
