/*
 * Site callbacks: onSiteSuc must be implemented, while onSiteError does nothing by default.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.SiteBasicMode

interface HomeServiceImpl:BaseImpl {

    fun onSiteError(){}

    fun onSiteSuc(site:SiteBasicMode)
}
