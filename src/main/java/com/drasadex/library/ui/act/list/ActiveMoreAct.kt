/*
 * Shows a pull-to-refresh, load-more list of library activity views inside a scroll layout.
 * Refresh and load-more both call getData with the shared page counter, and getData asks
 * ActiveController for that page. The HomeListener callbacks onNext and onActive handle the
 * replies: they stop the refresh animation, clear the old views when the reply is for page 1, and
 * advance the page counter.
 */
package com.drasadex.library.ui.act.list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jianbian.baselib.ui.act.BaseAct
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.home.ActiveController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.ActiveMode

class ActiveMoreAct : BaseAct(), HomeListener , OnRefreshListener , OnLoadMoreListener{
    override fun statusBarView(): View {
       return getTitleFrameLayout()
    }

    override fun initView() {
        setContentLayout(R.layout.layout_scroller)
        setTitleLayout(R.layout.layout_common_title)
        findViewById<ImageView>(R.id.title_back_).let {
            setGoBackView(it)
        }
        findViewById<TextView>(R.id.title_tv).also {
            it.text = "图书馆活动"
        }
        findViewById<SmartRefreshLayout>(R.id.pull_to).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.pull_to).setOnLoadMoreListener(this)
        // The controller is created before autoRefresh, so the first onRefresh finds it set.
        // getData sends nothing while it is still null.
        activeController = ActiveController(findViewById(R.id.scroller_layout), this, true, true)
        findViewById<SmartRefreshLayout>(R.id.pull_to).autoRefresh()
    }

    override fun getData(page: Int, pageSize: Int) {
        activeController?.let {
            it.getActiveResource(
                type = 0,
                typeId = it.typeId,
                index = 0,
                pageNum = page,
                pageSize = pageSize
            )
        }
    }


    private var activeController: ActiveController? = null

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the next onNext or onActive clear the views already shown before
        // new ones arrive.
        page = 1
        getData(page,pageSize)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more reuses page, which the callbacks have already moved past the last page they
        // handled.
        getData(page,pageSize)
    }

    override fun onNext(index: Int) {
        super<HomeListener>.onNext(index)
        findViewById<SmartRefreshLayout>(R.id.pull_to).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.pull_to).finishLoadMore()
        if (page == 1){
            findViewById<LinearLayout>(R.id.scroller_layout).removeAllViews()
        }
        page ++
    }
    override fun onActive(data: List<ActiveMode>) {
        super<HomeListener>.onActive(data)
        findViewById<SmartRefreshLayout>(R.id.pull_to).finishRefresh()
        if (page == 1){
            findViewById<LinearLayout>(R.id.scroller_layout).removeAllViews()
        }
        // An empty result leaves page unchanged, so the next load-more asks for the same page
        // again. For example, a request for page 3 that returns no items stays at 3.
        if (data.size > 0){
            page ++
        }
    }
}
