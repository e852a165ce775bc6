/*
 * Fetches the user index with the stored access token and hands the listener only whether the user
 * has work.
 */
package com.drasadex.library.mvp.controller.mine

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.impl.UserModelImpl
import com.drasadex.library.mvp.modle.mine.WorkMode

class WorkController(val context: Context, val listener: UserModelImpl) : BaseController<WorkMode>(context) {
    override fun getData() {
        OkGo.get<WorkMode>("https://smartlib.example/api/client/UserIndex")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).getUser().access_token)
                .execute(this)
    }

    override fun onSuccess(data: WorkMode?) {
        // A null response counts as no work, so the listener always gets a boolean. For example,
        // null data gives false.
        listener.onUserIndexCallBack(data != null && data.isHasWork)
    }
}
