/*
 * Loads one page of services for a home plate and adds a paged menu for them to the given layout.
 * getService stores its arguments and runs the GET with this controller as the callback, and
 * onSuccess or onError then moves the home screen on. addAppService picks the grid shape and item
 * adapter from type, and for types 0 and 1 adds a page indicator that follows swipes. A tap on an
 * item reaches onMenuCallBack, which opens an address through reader verification.
 */
package com.drasadex.library.mvp.controller.home

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.AppUtil
import com.lzy.okgo.OkGo
import com.stx.xhb.pagemenulibrary.PageMenuLayout
import com.drasadex.library.R
import com.drasadex.library.adpter.home.HomeMenuType1
import com.drasadex.library.adpter.home.HomeMenuType2
import com.drasadex.library.adpter.home.HomeMenuType3
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.impl.MenuImpl
import com.drasadex.library.mvp.modle.AppServiceMode
import com.drasadex.library.view.home.IndicatorView

/**
 * 服务推荐: a paged menu of the plate's services. As with the other sections, success and error both
 * call listener.onNext(index + 1).
 */
class AppServiceController(val layout: LinearLayout, val listener: HomeListener) :
    BaseController<AppServiceMode>(layout.context), MenuImpl {
    /**
     * These hold the last getService arguments, so getData can replay exactly the same request.
     */
    private var index = 0
    private var pageSize = 0
    private var order: String? = null
    private var type = 0
    private var plateId: String? = null
    private var readerVerificationController: ReaderVerificationController? = null

    fun getService(index: Int, pageSize: Int, order: String?, type: Int, plateId: String?) {
        this.index = index
        this.pageSize = pageSize
        this.order = order
        this.type = type
        this.plateId = plateId
        // Always asks for PageIndex 1, so pageSize caps how many services appear; tag(this) lets
        // OkGo cancel the request by this controller.
        OkGo.get<AppServiceMode>("https://api.library.example/api/client/PlateFullList")
            .tag(this)
            .headers("Authorization", "Bearer ${UserUtils.getUserUtils(layout.context).user.access_token}")
            .params("PageSize", pageSize)
            .params("PageIndex", 1)
            .params("PlateId", plateId)
            .params("Order", order)
            .execute(this)
    }

    override fun getData() {
        getService(index, pageSize, order, type, plateId)
    }

    override fun onSuccess(data: AppServiceMode?) {
        // A null or empty plate list adds no view, but onNext below still runs.
        data?.plates?.let { if (it.isNotEmpty()) addAppService(it) }
        listener.onNext(index + 1)
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onNext(index + 1)
    }

    private fun addAppService(data: List<AppServiceMode.ContentsBean>) {
        val context = layout.context
        val margin = AppUtil.dp2px(context, 24f)
        val menu = PageMenuLayout<AppServiceMode.ContentsBean>(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Type 0: 5 x 2 icons a page; type 1: 4 x 2 coloured tiles; else two columns, all on one page.
        val span = if (type == 0) 5 else if (type == 1) 4 else 2
        // For other types rows is the item count halved and rounded up; for example, 5 items give
        // 3 rows of 2, so everything fits on one page.
        val rows = if (type == 0 || type == 1) 2 else (data.size + 1) / 2
        menu.setRowCount(rows)
        menu.setSpanCount(span)
        // Only type 0 spans the full width; every other type gets 24 dp side margins.
        if (type != 0) params.setMargins(margin, 0, margin, 0)
        menu.setPageDatas(data, when (type) {
            0 -> HomeMenuType1(context, this)
            1 -> HomeMenuType2(context, this, span, margin)
            else -> HomeMenuType3(context, this, span, 10, 10)
        })
        // Set after setMargins, which puts the top margin at 0.
        params.topMargin = AppUtil.dp2px(context, 10f)
        menu.layoutParams = params
        // The menu is added before its indicator, so the indicator comes after it in the layout's
        // child order.
        layout.addView(menu)
        if (type == 0 || type == 1) {
            val indicatorView = IndicatorView(context)
            indicatorView.setPadding(0, AppUtil.dp2px(context, 10f), 0, 0)
            indicatorView.backgroundSelectId = R.drawable.bg_red_red_ff20_corners_30
            indicatorView.backgroundSelectNotId = R.drawable.bg_gray_edee_corners_30
            indicatorView.indicatorHeight = AppUtil.dp2px(context, 4f)
            indicatorView.indicatorWidth = AppUtil.dp2px(context, 15f)
            indicatorView.spacing = AppUtil.dp2px(context, 5f)
            // The page count is the item count divided by the items per page, rounded up. Type 0
            // with 13 items gives (13 + 9) / 10 = 2 pages, and type 1 with 8 items gives 15 / 8 =
            // 1.
            indicatorView.setIndicatorSize((data.size + span * rows - 1) / (span * rows))
            // Starts on the first page; the listener below keeps the indicator in step as pages
            // change.
            indicatorView.setSelectPositionAction(0)
            menu.setOnPageListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    indicatorView.setSelectPositionAction(position)
                }
            })
            layout.addView(indicatorView)
        }
    }

    /** A service opens its link, or without one its detail page by id. */
    override fun onMenuCallBack(item: AppServiceMode.ContentsBean) {
        if (readerVerificationController == null)
            // Created once, on the first tap. The cast needs the listener to also implement
            // BaseImpl; otherwise it throws ClassCastException.
            readerVerificationController = ReaderVerificationController(layout.context, listener as BaseImpl)
        if (TextUtils.isEmpty(item.outUrl)) {
            // The detail address has no '?', so getUrl adds its query and the id follows as one
            // more parameter, as in ...newsDetial?isApp=1&token=T&id=42.
            val url = "${UrlConfig.getUrl("http://h5.library.example/#/pages/news/newsDetial", layout.context)}&id=${item.id}"
            readerVerificationController?.openReaderVerificationWeb(url, item.title)
        } else {
            readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl(item.outUrl, layout.context), item.title)
        }
    }
}
