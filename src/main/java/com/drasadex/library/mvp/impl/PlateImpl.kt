/*
 * Callback delivering PlateMode items together with a string id.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.PlateMode

interface PlateImpl:BaseImpl {

    fun onHomePlateSuc(data:List<PlateMode>,id:String);
}
