/*
 * Location callbacks: a Baidu BDLocation on success, or an error call with no arguments.
 */
package com.drasadex.library.mvp.impl

import com.baidu.location.BDLocation
import com.jianbian.baselib.mvp.impl.BaseImpl

interface LoactionImpl:BaseImpl{

    fun onLocationSuc(location: BDLocation)

    fun onLoactionError()

}
