/*
 * Resource list callbacks with empty defaults; the hot variant accepts a null id, but the new
 * variant does not.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.ResourcesMode

interface ResourceImpl:BaseImpl {

    fun onHotResource(data:List<ResourcesMode>,id:String?){}
    fun onNewResource(data:List<ResourcesMode>,id:String){}
}
