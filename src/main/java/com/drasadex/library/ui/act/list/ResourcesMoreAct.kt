/*
 * Lists hot or latest resources, chosen by the isNew flag in the intent, and lets the user switch
 * between a one-column list and a three-column grid. Each switch in onClick replaces the layout
 * manager, item decoration, adapter and SmartRefreshMoreController, then moves the already loaded
 * items into the new adapter. The refresh controller drives paging through getData, which asks
 * HotResourcesController for a page with the current type and the intent id. onResources passes
 * the results back. Tapping an item opens its detail page through ReaderVerificationController.
 */
package com.drasadex.library.ui.act.list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.adpter.home.NewResourceAdapter
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.mvp.controller.home.HotResourcesController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.ResourcesMode
import com.drasadex.library.utils.PageUtils

class ResourcesMoreAct : BaseAct(), HomeListener, OnItemClickListener,
    RefreshMoreImpl ,View.OnClickListener {
    override fun statusBarView(): View {
        return getTitleFrameLayout()
    }

    private var refreshController: SmartRefreshMoreController<ResourcesMode>? = null
    private var diver: DiverItemDecoration? = null
    /**
     * After onClick flips it, 0 means a one-column list and 1 means a three-column grid. The same
     * value is sent as type in getData.
     */
    private var type: Int = 0
    private var readerVerificationController: ReaderVerificationController? = null

    private var resourcesController: HotResourcesController? = null
    override fun initView() {

        setContentLayout(R.layout.layout_resources_recyclerview)
        setTitleLayout(R.layout.layout_common_title)
        findViewById<ImageView>(R.id.title_back_).let {
            setGoBackView(it)
        }
        findViewById<LinearLayout>(R.id.menu_layout).setOnClick(this)
        // The isNew flag picks the title texts here and also the isNew value sent with every
        // request in getData.
        if (PageUtils.getIsNew(intent)) {
            findViewById<TextView>(R.id.title_tv).also {
                it.text = "最新资源"
            }
            findViewById<TextView>(R.id.resource_title).also {
                it.text = "最新资源"
            }
            findViewById<TextView>(R.id.resource_content).also {
                it.text = "Latest resources"
            }
        } else {
            findViewById<TextView>(R.id.title_tv).also {
                it.text = "热门资源"
            }
            findViewById<TextView>(R.id.resource_title).also {
                it.text = "热门资源"
            }
            findViewById<TextView>(R.id.resource_content).also {
                it.text = "Hot resources"
            }
        }

        resourcesController = HotResourcesController(LinearLayout(this), this)

        readerVerificationController = ReaderVerificationController(this, this)
        // This is read before the onClick call below, which flips it. An intent type of 0 becomes
        // 1 and opens the three-column grid; any other value becomes 0 and opens the one-column
        // list.
        type = PageUtils.getType(intent, 0)
        // Builds the list and its refresh controller for the initial layout mode
        findViewById<ImageView>(R.id.resource_menu_left).let {
            // onClick ignores its view argument, so passing this ImageView instead of menu_layout
            // runs the same toggle.
            onClick(it)
        }
        // These calls must follow onClick, because refreshController is null until onClick creates
        // it.
        refreshController?.let {
            it.setEntryView(findViewById(R.id.empty_view), R.layout.layout_empty_view)
        }
        refreshController?.setCanMore(true)
        refreshController?.initPage(1, 20)
    }

    /**
     * type follows the layout currently shown, so the list and the grid request with different
     * type values. The intent id is sent as both typeId and plateId.
     */
    override fun getData(page: Int, pageSize: Int) {
        resourcesController?.let {
            it.getHotResource(
                0,
                type = type,
                pageIndex = page,
                pageSize = pageSize,
                typeId = PageUtils.getId(intent),
                plateId = PageUtils.getId(intent),
                isNew = PageUtils.getIsNew(intent)
            )
        }
    }

    override fun onResources(data: List<ResourcesMode>) {
        super<HomeListener>.onResources(data)
        refreshController?.setData(data)
    }

    override fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
        adapter.getItem(position)?.let {
            if (it is ResourcesMode) {
                val url = UrlConfig.getUrl("http://mobile-library.example/#/pages/discover/bookDetial",this) + "&id=" + it.id
                readerVerificationController?.openReaderVerificationWeb(url, null)
            }
        }
    }

    // Switches between the single-column list and the three-column grid, keeping the loaded data
     override fun onClick(view: View) {
        // The old decoration is removed first; otherwise each toggle would add another one and the
        // spacing would stack.
        diver?.let {
            findViewById<RecyclerView>(R.id.recyclerView).let {
                it.removeItemDecoration(diver!!)
            }
        }
        // Items are read from the old adapter before refreshController is replaced, and put into
        // the new adapter at the end, so toggling keeps what was already loaded.
        var data = refreshController?.getAdapter()?.getData()
        type = if (type == 0) {
            1
        } else {
            0
        }
        if (type == 0) {
            findViewById<RecyclerView>(R.id.recyclerView).let {
                it.setPadding(0, 0, 0, 0)
            }
            diver = DiverItemDecoration(this, R.color.transparent,0f, R.color.transparent,15f,LinearLayout.VERTICAL)
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(diver!!)
            findViewById<RecyclerView>(R.id.recyclerView).let {
                it.layoutManager = NestScrollGridLayoutManager(this, 1, true)
            }
            // Each toggle builds a new SmartRefreshMoreController with the list item layout, and
            // the controller from the previous toggle is dropped.
            refreshController = SmartRefreshMoreController(
                pullRefreshLayout = findViewById(R.id.pull_to),
                recyclerView = findViewById(R.id.recyclerView),
                adapterRecyclerView = NewResourceAdapter(R.layout.item_home_app_resources_common_type1), listener = this
            )
        } else {
           // The grid gets 24 dp of horizontal padding converted to pixels. The list branch resets
           // padding to 0 so grid padding does not remain after switching back.
           val padding = AppUtil.dp2px(this,24F)
            findViewById<RecyclerView>(R.id.recyclerView).let {
                it.setPadding(padding,0,padding,0)
            }
            findViewById<RecyclerView>(R.id.recyclerView).let {
                it.layoutManager = NestScrollGridLayoutManager(this, 3, true)
            }
            diver = DiverItemDecoration(this, R.color.transparent,10f, R.color.transparent,15f, 3)
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(diver!!)
            refreshController = SmartRefreshMoreController(
                pullRefreshLayout = findViewById(R.id.pull_to),
                recyclerView = findViewById(R.id.recyclerView),
                adapterRecyclerView = NewResourceAdapter(R.layout.item_home_app_resources_common_type2), listener = this
            )
        }
        // setNewData receives the list captured at the top, which is null on the first call from
        // initView because no controller exists yet.
        refreshController?.getAdapter()?.setNewData(data)
        refreshController?.showEmtryView()
    }
}
