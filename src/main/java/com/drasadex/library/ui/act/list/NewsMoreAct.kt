/*
 * Shows a paged news list in a RecyclerView and opens a tapped item in a web page.
 * SmartRefreshMoreController gets this activity as its RefreshMoreImpl listener, and getData
 * receives the page and page size. getData asks NewsController for that page with the id from the
 * intent. onNews hands the returned list to the refresh controller. Taps go through
 * ReaderVerificationController, which is given either the in-app detail URL or the item's own
 * external link.
 */
package com.drasadex.library.ui.act.list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.controller.SmartRefreshMoreController
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.mvp.impl.RefreshMoreImpl
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.DiverItemDecoration
import com.drasadex.library.R
import com.drasadex.library.adpter.home.PlateAdapter
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.mvp.controller.home.NewsController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.PlateMode
import com.drasadex.library.utils.PageUtils

class NewsMoreAct : BaseAct(), HomeListener, OnItemClickListener, RefreshMoreImpl {

    override fun statusBarView(): View {
        return getTitleFrameLayout()
    }

    private var plateController: NewsController? = null

    private var refreshController: SmartRefreshMoreController<PlateMode>? = null

    private var readerVerificationController: ReaderVerificationController? = null

    override fun initView() {
        setContentLayout(R.layout.layout_recyclerview)
        setTitleLayout(R.layout.layout_common_title)
        findViewById<ImageView>(R.id.title_back_).let {
            setGoBackView(it)
        }
        findViewById<TextView>(R.id.title_tv).also {
            it.text = "新闻"
        }
        // NewsController gets a LinearLayout that is never added to this screen. The visible list
        // is filled only from onNews through refreshController.
        plateController = NewsController(LinearLayout(this), this)

        readerVerificationController = ReaderVerificationController(this, this)

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            val diver = DiverItemDecoration(this, R.color.transparent,0f,R.color.gray_f2f2,0.5f,LinearLayout.VERTICAL)
            it.addItemDecoration(diver)
        }
        refreshController = SmartRefreshMoreController(
            pullRefreshLayout = findViewById(R.id.pull_to),
            recyclerView = findViewById(R.id.recyclerView),
            adapterRecyclerView = PlateAdapter(), listener = this
        )
        refreshController?.let {
            it.setEntryView(findViewById(R.id.empty_view), R.layout.layout_empty_view)
        }
        refreshController?.setCanMore(true)
        // Page numbers start at 1, and each page asks for 20 items.
        refreshController?.initPage(1, 20)
    }

    override fun getData(page: Int, pageSize: Int) {
        // The same intent id goes in the last argument for every page, so all pages are requested
        // for the one id the launching screen supplied.
        plateController?.getHomePlate(0, 0, "0", page, pageSize, PageUtils.getId(intent))
    }

    override fun onNews(data: List<PlateMode>) {
        super<HomeListener>.onNews(data)
        refreshController?.setData(data)
    }
    override fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
        // getItem can return null and the adapter is typed with a wildcard, so the item is checked
        // to be a PlateMode before use.
        adapter.getItem(position)?.let {
            if (it is PlateMode) {
               // The item id is appended after the URL that UrlConfig.getUrl builds from the base
               // address and this context.
               val url = UrlConfig.getUrl("http://mobile-library.example/#/pages/news/newsDetial",this) + "&id=" + it.id
                // News without an external link open the in-app detail page
                if (it.outUrl.isNullOrEmpty()) {
                    readerVerificationController?.openReaderVerificationWeb(url, title = null)
                } else {
                    readerVerificationController?.openReaderVerificationWeb(it.outUrl, title = "")
                }
            }
        }
    }

}
