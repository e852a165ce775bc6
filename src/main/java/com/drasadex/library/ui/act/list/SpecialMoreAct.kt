/*
 * Shows a paged list of recommended topics and opens a topic's detail page when it is tapped.
 * initView builds the list, the two controllers and the paging controller, then sets paging to
 * start at page 1 with 20 items per page. getData passes each requested page to SpecialController,
 * and results return through onSpecial to refreshController. Taps come back through onItemClick,
 * which builds a detail URL from the item's id and opens it through ReaderVerificationController.
 */
package com.drasadex.library.ui.act.list

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.controller.SmartRefreshMoreController
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.mvp.impl.RefreshMoreImpl
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.DiverItemDecoration
import com.jianbian.baselib.utils.NestScrollGridLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.drasadex.library.R
import com.drasadex.library.adpter.home.SpecialAdapter
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.mvp.controller.home.SpecialController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.RecommondsMode
import com.drasadex.library.utils.PageUtils

class SpecialMoreAct : BaseAct(), HomeListener, OnItemClickListener, RefreshMoreImpl {
    private var readerVerificationController: ReaderVerificationController? = null
    private var recommondsController: SpecialController? = null
    /**
     * Holds the paging state and the list adapter; it is only set in initView, so every ?. call on
     * it before then does nothing.
     */
    private var refreshController: SmartRefreshMoreController<RecommondsMode>? = null

    override fun statusBarView(): View {
        return titleFrameLayout
    }

    override fun initView() {
        setContentLayout(R.layout.layout_recyclerview)
        setTitleLayout(R.layout.layout_common_title)

        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).text = "推荐专题"

        // The controller gets a new, unattached LinearLayout plus this activity as its
        // HomeListener, which is why results arrive in onSpecial below.
        recommondsController = SpecialController(LinearLayout(this), this)
        readerVerificationController = ReaderVerificationController(this, this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        recyclerView.layoutParams = params
        // A grid with a span count of 1 lays items out as a single vertical column.
        recyclerView.layoutManager = NestScrollGridLayoutManager(this, 1, true)
        // Both colours are transparent, so the decoration only adds the 10f gap between items
        // along the vertical axis and draws nothing visible.
        val recyclerDecoration = DiverItemDecoration(
            this,
            R.color.transparent,
            0f,
            R.color.transparent,
            10f,
            RecyclerView.VERTICAL
        )
        recyclerView.addItemDecoration(recyclerDecoration)

        // Converts 24dp to pixels for this screen's density, for both the top and the bottom
        // padding.
        recyclerView.setPadding(0, AppUtil.dp2px(this, 24f), 0, AppUtil.dp2px(this, 24f))

        refreshController = SmartRefreshMoreController(
            findViewById<SmartRefreshLayout>(R.id.pull_to), recyclerView,
            SpecialAdapter(R.layout.item_home_app_special_type1), this
        )
        // Registers layout_empty_view to be shown inside the empty_view frame.
        refreshController?.setEntryView(findViewById<FrameLayout>(R.id.empty_view), R.layout.layout_empty_view)
        refreshController?.setCanMore(true)
        // The page number and page size set here are the values that later reach getData.
        refreshController?.initPage(1, 20)
    }

    override fun getData(page: Int, pageSize: Int) {
        // The first two arguments are always 0, and the id comes from the intent that launched
        // this screen.
        recommondsController?.getSpecial(
            0,
            0,
            page,
            pageSize,
            PageUtils.getId(intent)
        )
    }

    override fun onItemClick(baseRecyclerAdapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
        val item = baseRecyclerAdapter.getItem(position)
        // Taps on items that are not RecommondsMode are ignored.
        if (item is RecommondsMode) {
            // The id is appended with "&", so the resolved base URL must already contain a query
            // string; for example, item id 7 ends the URL with "&id=7".
            val url =
                "${UrlConfig.getUrl("http://library.example/#/pages/recomtopics/detail", this)}&id=${item.id}"
            readerVerificationController?.openReaderVerificationWeb(url, null)
        }
    }

    override fun onSpecial(data: List<RecommondsMode>) {
        super.onSpecial(data)
        // Gives the loaded page to the paging controller, which fills the adapter.
        refreshController?.setData(data)
    }
}
