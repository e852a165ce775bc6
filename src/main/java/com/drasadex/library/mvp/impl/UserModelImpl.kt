/*
 * Callbacks for a nullable MineConfigMode, a Boolean index result, and an error call with no
 * arguments.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.mine.MineConfigMode

interface UserModelImpl:BaseImpl {

    fun onUserModelCallBack(data:MineConfigMode?);

    fun onUserIndexCallBack(data:Boolean);

    fun onUserDetailError();
}
