/*
 * Handles the login response as a UserBean and routes on status_bindphone. 0 opens phone binding,
 * 3 calls openSiteAct with an SMS code, and 2 calls openConflictPhone. Any other value saves the
 * user as logged in and opens the main screen. A null response does nothing; otherwise the
 * activity is finished first.
 */
package com.drasadex.library.mvp.impl

import android.app.Activity
import android.text.TextUtils

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.drasadex.library.db.user.UserBean
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.utils.PageUtils

class LoginActionBack(val activity: Activity, listener: BaseImpl, val openid: String?, val unionid: String?,val code:String,val phone:String?=null) : JsonCallBack<UserBean>(activity, listener) {

    override fun onSuccess(data: UserBean?) {
        data?.apply {
            // The activity is finished before branching, so even the branches that only show an
            // error toast leave this screen.
            activity.finish()
            if (status_bindphone==0){//未绑定手机号
                //跳转绑定手机号界面
                if (openid == null || unionid == null)
                    ToastUtils.show(activity, "数据异常")
                else
                    PageUtils.openBindPhoneIndexAct(activity, openid, unionid,code);
            }else if (status_bindphone==3){//联合登录绑定手机绑定手机号

                // An SMS code from the secondary constructor takes priority; otherwise the primary
                // constructor's code is passed on.
                if (!TextUtils.isEmpty(smsCode))
                    PageUtils.openSiteAct(activity, this@LoginActionBack.phone, openid, unionid, smsCode!!, null, null)
                else
                    PageUtils.openSiteAct(activity, this@LoginActionBack.phone, openid, unionid, code, null, null)
            }else if (status_bindphone==2){//该手机号已绑定微信
                if (this@LoginActionBack.phone==null)
                    ToastUtils.show(activity,"数据异常");
                else
                    PageUtils.openConflictPhone(activity, this@LoginActionBack.phone)
            }else {
                login=true;
                openId=openid
                unionId=unionid
                this.phone=this@LoginActionBack.phone
                UserUtils.getUserUtils(activity).saveUser(this);
                PageUtils.openMainAct(activity)
            }
        }
    }

    /**
     * Set only by the secondary constructor; it stays null when the primary constructor is used.
     */
    private var smsCode: String? = null

    constructor(activity: Activity, listener: BaseImpl, openid: String, unionid: String, code: String, phone: String,smsCode:String) : this(activity,listener,openid,unionid,code,phone){
        this.smsCode=smsCode
    }
}
