/*
 * Loads the user's module configuration using the stored access token as a bearer header. The
 * controller is its own callback, so the result arrives in onSuccess or onError below. Success
 * passes the data on unchanged, even when it is null. Failure runs the base controller's error
 * handling first, then calls onUserDetailError.
 */
package com.drasadex.library.mvp.controller.mine

import android.content.Context
import android.util.Log
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.impl.UserModelImpl
import com.drasadex.library.mvp.modle.mine.MineConfigMode

class MineConfigController(val context: Context, val listener: UserModelImpl) : BaseController<MineConfigMode>(context) {
    override fun getData() {
        OkGo.get<MineConfigMode>("https://smartlib.example/api/client/GetUserModuls")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).getUser().access_token)
                .execute(this)
    }

    override fun onSuccess(data: MineConfigMode?) {
        Log.e("shit", "onSuccess:====>MineConfigMode ")
        listener.onUserModelCallBack(data)
    }

    override fun onError(response: Response<String>?) {
        Log.e("shit", "response:====>MineConfigMode ")
        super.onError(response)
        listener.onUserDetailError()
    }
}
