/*
 * Callback delivering RecommondsMode items together with a string id; implementing it is required.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.RecommondsMode

interface RecommondsImpl:BaseImpl {

    fun onAsmRecommonds(data:List<RecommondsMode>,id:String)
}
