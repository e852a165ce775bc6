package com.drasadex.library.ui.fragment.find

import android.text.TextUtils
import android.util.Log
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.SelectImpl
import com.drasadex.library.mvp.modle.FindFacetMode

/**
 * Search-result list that adds facet selections from the select listener to each search.
 */
class SearchListSearchFragment: SearchListBaseFragment(), SelectImpl {
    private val data = ArrayList<FindFacetMode.GroupsBean>()
    override fun initView() {
        super.initView()
        // Registered here and removed in onDestroy. The two calls must stay paired.
        EvenBusController.addSelectListener(this)
    }

    override fun getData(page: Int, pageSize: Int) {
        super.getData(page, pageSize)
        val intent = arguments?:return
        // This local list shadows the field. The field keeps the facet selections, which are added
        // last.
        val data = ArrayList<FindFacetMode.GroupsBean>()
        // The host activity's KEY_CONDITION is prefixed to this fragment's KEY argument. The first
        // group always holds this combined expression.
        var key = ""+requireActivity().intent.getStringExtra("KEY_CONDITION")+intent.getString("KEY")
        var tag = FindFacetMode.GroupsBean()
        tag.express = key
        data.add(tag)
        Log.e("shit", "getData: "+key)
        val express = intent.getString("EXPRESS")
        // The EXPRESS group is added only when the argument is non-empty.
        if (!TextUtils.isEmpty(express)){
            tag = FindFacetMode.GroupsBean()
            tag.express = express
            data.add(tag)
        }
        data.addAll(this.data)
        findController?.startSearch(page, data)
    }

    override fun key(): String? {
        val intent = arguments?:return null
        return intent.getString("KEY")
    }

    override fun isResult(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeSelectListener(this)
    }

    override fun onSelect(data: List<FindFacetMode.GroupsBean>) {
        // New selections replace the earlier ones rather than merging with them.
        this.data.clear()
        this.data.addAll(data)
        view!!.findViewById<SmartRefreshLayout>(R.id.pull_to).autoRefresh()
    }
}
