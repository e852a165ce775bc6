/*
 * Callback delivering a list of AppServiceMode.ContentsBean entries to a BaseImpl view.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.AppServiceMode

interface AppServiceImpl:BaseImpl {

    fun onAppServiceSuc(data: List<AppServiceMode.ContentsBean>);
}
