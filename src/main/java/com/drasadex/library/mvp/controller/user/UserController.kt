/*
 * Fetches the signed-in user's details with the stored bearer token and broadcasts the result
 * through EvenBusController.actionUserInfo. Because the controller passes itself to execute, the
 * response comes back to its own onSuccess or onError, and a failure is broadcast as null.
 */
package com.drasadex.library.mvp.controller.user

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.UserInfoMode

class UserController(val context: Context) : BaseController<DtoMode<UserInfoMode>>(context){

    override fun getData() {
        OkGo.get<String>("https://api.library.example/api/client/UserDetail")
            .tag(this)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
            .execute(this)
    }

    override fun onSuccess(data: DtoMode<UserInfoMode>?) {
        // A response without a dto counts as an error, which observers are told of.
        if(data != null && data.dto != null){
            EvenBusController.actionUserInfo(data.dto,false)
        }else{
            onError(null as Response<String>?)
        }
    }

    /**
     * Does not call super, so an error becomes only a null broadcast, sent with the same false
     * flag as the success path.
     */
    override fun onError(response: Response<String>?) {
        EvenBusController.actionUserInfo(null,false)
    }
}
