/*
 * Find callbacks with empty default bodies: one passes asset items plus a news flag, and the other
 * passes facet items.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.mvp.modle.FindAssetMode
import com.drasadex.library.mvp.modle.FindFacetMode

interface FindImpl:BaseImpl {

    fun onFindAssetSuc(news:Boolean,data: MutableList<FindAssetMode>){}

    fun onFindFaceSuc(data: MutableList<FindFacetMode>){}


}
