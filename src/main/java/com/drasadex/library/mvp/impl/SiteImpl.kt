/*
 * Callback delivering a list of SiteModle items to a BaseImpl view.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.SiteModle

interface SiteImpl:BaseImpl {

    fun onSiteCallBack(data:List<SiteModle>);
}
