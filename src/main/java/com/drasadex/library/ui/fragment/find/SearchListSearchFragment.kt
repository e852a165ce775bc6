/*
 * Builds an ordered list of search groups and passes it to findController.startSearch: the
 * activity condition joined with the KEY argument, then a non-empty EXPRESS argument, then the
 * facets last chosen. It listens for selections from initView until onDestroy, and each selection
 * replaces the stored facets and makes the pull_to layout refresh.
 */
package com.drasadex.library.ui.fragment.find

import android.text.TextUtils
import android.util.Log
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.SelectImpl
import com.drasadex.library.mvp.modle.FindFacetMode

class SearchListSearchFragment: SearchListBaseFragment(), SelectImpl {
    /**
     * Replaced as a whole by each onSelect and read on every getData, where it always comes after
     * the key and express groups.
     */
    private val selectedFacets = ArrayList<FindFacetMode.GroupsBean>()
    override fun initView() {
        super.initView()
        EvenBusController.addSelectListener(this)
    }

    override fun getData(page: Int, pageSize: Int) {
        super.getData(page, pageSize)
        // Without arguments no search is started beyond what the base class does.
        val args = arguments?:return
        // The facet selections are added last.
        val groups = ArrayList<FindFacetMode.GroupsBean>()
        // String concatenation turns a missing extra into the text null, so no condition and a KEY
        // of abc gives nullabc.
        var key = ""+requireActivity().intent.getStringExtra("KEY_CONDITION")+args.getString("KEY")
        var group = FindFacetMode.GroupsBean()
        group.express = key
        groups.add(group)
        Log.e("shit", "getData: "+key)
        val express = args.getString("EXPRESS")
        if (!TextUtils.isEmpty(express)){
            group = FindFacetMode.GroupsBean()
            group.express = express
            groups.add(group)
        }
        groups.addAll(selectedFacets)
        findController?.startSearch(page, groups)
    }

    override fun key(): String? {
        val args = arguments?:return null
        return args.getString("KEY")
    }

    override fun isResult(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeSelectListener(this)
    }

    override fun onSelect(data: List<FindFacetMode.GroupsBean>) {
        selectedFacets.clear()
        selectedFacets.addAll(data)
        // Requires the fragment's view to exist, since view!! throws when it is null.
        view!!.findViewById<SmartRefreshLayout>(R.id.pull_to).autoRefresh()
    }
}
