/*
 * Callback delivering a FindFacetMode.GroupsBean together with a Boolean start flag.
 */
package com.drasadex.library.mvp.impl

import com.drasadex.library.mvp.modle.FindFacetMode

interface YearImpl{

    fun onYearCallBack(data:FindFacetMode.GroupsBean,start:Boolean);

}
