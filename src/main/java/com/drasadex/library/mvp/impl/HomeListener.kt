/*
 * Home page callbacks, each with an empty default body, so an implementer overrides only what it
 * needs: an index, and plate, resource, recommendation and active item lists.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.ActiveMode
import com.drasadex.library.mvp.modle.PlateMode
import com.drasadex.library.mvp.modle.RecommondsMode
import com.drasadex.library.mvp.modle.ResourcesMode

interface HomeListener:BaseImpl {

    fun onNext(index:Int){}

    fun onNews(data:List<PlateMode>){}

    fun onResources(data:List<ResourcesMode>){}

    fun onSpecial(data: List<RecommondsMode>){}

    fun onActive(data: List<ActiveMode>){}

}
