/*
 * Callback delivering a list of FindFacetMode.GroupsBean entries.
 */
package com.drasadex.library.mvp.impl

import com.drasadex.library.mvp.modle.FindFacetMode

interface SelectImpl{

    fun onSelect(data: List<FindFacetMode.GroupsBean>);
}
