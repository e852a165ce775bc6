/*
 * User detail callbacks: a UserInfoMode on success, or an error call with no arguments.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.UserInfoMode

interface UserDetailImpl:BaseImpl {

    fun onUserDetailSuc(data:UserInfoMode);

    fun onUserDetailError();
}
