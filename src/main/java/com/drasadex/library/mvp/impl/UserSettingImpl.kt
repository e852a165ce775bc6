/*
 * Callback for a BaseImpl view, onUserSettingSuc, which carries no data.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl

interface UserSettingImpl:BaseImpl {

    fun onUserSettingSuc();
}
