// Stand-in for the base library's SmartRefreshMoreController (written from its callers).
package com.jianbian.baselib.mvp.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.mvp.impl.RefreshMoreImpl
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Pages a list: a refresh asks listener.getData for the first page, a load-more for the next one;
 * setData puts each answer into the adapter.
 */
class SmartRefreshMoreController<T>(
    private val pullRefreshLayout: SmartRefreshLayout,
    recyclerView: RecyclerView,
    private val adapterRecyclerView: BaseRecyclerAdapter<T>,
    private val listener: RefreshMoreImpl
) {
    private var firstPage = 1
    private var page = 1
    private var pageSize = 20
    private var entryView: ViewGroup? = null

    init {
        recyclerView.adapter = adapterRecyclerView
        if (listener is OnItemClickListener) {
            adapterRecyclerView.setOnItemClickListener(listener)
        }
        pullRefreshLayout.setOnRefreshListener { loadPage(firstPage) }
        pullRefreshLayout.setOnLoadMoreListener { loadPage(page + 1) }
    }

    /** The empty view: [layoutRes] inflated into [view], shown while the list is empty. */
    fun setEntryView(view: ViewGroup, layoutRes: Int) {
        view.removeAllViews()
        LayoutInflater.from(view.context).inflate(layoutRes, view, true)
        view.visibility = View.GONE
        entryView = view
    }

    fun setCanMore(canMore: Boolean) {
        pullRefreshLayout.setEnableLoadMore(canMore)
    }

    /** Sets the paging and loads the first page. */
    fun initPage(firstPage: Int, pageSize: Int) {
        this.firstPage = firstPage
        this.pageSize = pageSize
        loadPage(firstPage)
    }

    /** The answer for the page asked last: the first page replaces the list, later pages append. */
    fun setData(data: List<T>) {
        pullRefreshLayout.finishRefresh()
        pullRefreshLayout.finishLoadMore()
        if (page == firstPage) {
            adapterRecyclerView.setNewData(data)
        } else {
            adapterRecyclerView.addData(data)
        }
        pullRefreshLayout.setNoMoreData(data.size < pageSize)
        showEmtryView()
    }

    fun getAdapter(): BaseRecyclerAdapter<T> = adapterRecyclerView

    fun showEmtryView() {
        entryView?.visibility = if (adapterRecyclerView.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun loadPage(page: Int) {
        this.page = page
        listener.getData(page, pageSize)
    }
}
