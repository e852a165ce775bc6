/*
 * Callback through which a view receives a list of ActiveMode items.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.ActiveMode

interface ActiveImpl:BaseImpl {

    fun getHomeActive(data:List<ActiveMode>)
}
