/*
 * Callback receiving a list of BannerMode items; unlike most interfaces here, it does not extend
 * BaseImpl.
 */
package com.drasadex.library.mvp.impl

import com.drasadex.library.mvp.modle.BannerMode

interface BannerImpl{

    fun onBannerCallBack(data:List<BannerMode>)
}
