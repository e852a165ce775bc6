/*
 * Settings callbacks, each receiving a Boolean: the two privacy states described below, plus a
 * state for bindWechat.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl

interface SettingImpl:BaseImpl {

    //是否允许访问他人个人信息、活动、任务
    fun onSettingAttendStatus(status:Boolean);
    //是否允许其他用户访问我的个人信息、活动、任务
    fun onSettingOpenStatus(status:Boolean);

    fun bindWechat(status:Boolean)
}
