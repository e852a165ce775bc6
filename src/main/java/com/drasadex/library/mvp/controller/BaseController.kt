/*
 * Abstract JSON callback that repeats its request after a token refresh. find401 starts a
 * RefreshTokenController refresh, and onRefreshTokenSuc calls the subclass's getData. The object
 * is registered with EvenBusController from onStart until onError or notfind401.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.lzy.okgo.request.base.Request
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl

abstract class BaseController<T>(context: Context, impl: BaseImpl? = null) : JsonCallBack<T>(context, impl), RefreshTokenImpl {
    private val refreshTokenController = RefreshTokenController(context)
    override fun find401() {
        super.find401()
        refreshTokenController.refreshToken()
    }
    override fun onRefreshTokenSuc() {
        super<RefreshTokenImpl>.onRefreshTokenSuc()
        getData()

    }

    abstract fun getData()
    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
        super.onStart(request)
        // Registering here lets a refresh finished elsewhere reach onRefreshTokenSuc, which calls
        // getData to repeat the request.
        EvenBusController.addRefreshListener(this)

    }

    override fun onError(error: String) {
        EvenBusController.removeRefreshListener(this)
    }

    override fun notfind401() {
        super.notfind401()
        EvenBusController.removeRefreshListener(this)

    }


}
