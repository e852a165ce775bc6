/*
 * Startup activity that closes other open activities, picks the first screen and then finishes
 * itself. A logged-in, validated user goes to the main screen. A logged-in but unvalidated user
 * goes to the site screen when both a refresh token and a last site id are stored, and to login
 * otherwise. Anyone not logged in goes to login.
 */
package com.drasadex.library.ui.act

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.ActivityController
import com.drasadex.library.R
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.utils.PageUtils

class LaunchAct : BaseAct() {
    override fun initView() {

        setContentLayout(R.layout.activity_launch)


        //先把除了splash关闭
            val instance = ActivityController.getInstance()
            val list = instance?.activitys
            if (list!=null){
                // The scan runs over a copy. closeAct receives the original list once, as soon as
                // the first entry that is not a LaunchAct is found, and the loop then stops.
                val copy = ArrayList<Activity>();
                copy.addAll(list)
                var i = 0
                while (i<copy.size){
                    if (copy[i] !is LaunchAct){
                        instance?.closeAct(list)
                        break
                    }
                    i++
                }
            }
        if (UserUtils.getUserUtils(this).isLogin()) {
            val user = UserUtils.getUserUtils(this).user
            val validated = user.is_validate
            val refreshToken = user.refresh_token
            val lastSiteId = UserUtils.getUserUtils(this).lastSiteId
            if (!validated) {
                if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(lastSiteId)) {
                    PageUtils.openSiteAct(this, user.getPhone(), user.getOpenId(), user.getUnionId(), null, refreshToken, lastSiteId)
                } else {
                    LoginAct.openLoginAct(this)
                }
            } else {
                PageUtils.openMainAct(this)
            }
        } else {
            LoginAct.openLoginAct(this)
        }
        // Reached on every branch, so this activity finishes once the next screen has been opened.
        finish()
    }

    override fun statusBarView(): View? {
        return null
    }
}
