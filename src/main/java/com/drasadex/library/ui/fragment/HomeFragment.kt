/*
 * Builds the home screen as a vertical list of modules whose order and kinds come from the site's
 * index template config. onSiteSuc, reLoadData and onRefresh all start onNext at index 0, which
 * clears home_layout and walks the config entries in order. Entries handled locally move on by
 * recursion, while request-backed entries are handed, with their index, to the controller for that
 * type that initView created. The pull-to-refresh spinner stays on until the walk finds no config
 * or passes the last entry.
 */
package com.drasadex.library.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.home.ActiveController
import com.drasadex.library.mvp.controller.home.AppServiceController
import com.drasadex.library.mvp.controller.home.BannerController
import com.drasadex.library.mvp.controller.home.HotResourcesController
import com.drasadex.library.mvp.controller.home.NewResourcesController
import com.drasadex.library.mvp.controller.home.NewsController
import com.drasadex.library.mvp.controller.home.SpecialController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.QrController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.impl.HomeServiceImpl
import com.drasadex.library.mvp.modle.SiteBasicMode
import com.drasadex.library.ui.act.SearchAct
import com.drasadex.library.ui.bean.HomeTitleEvent
import com.drasadex.library.utils.PageUtils

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseFragment(), HomeServiceImpl, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    HomeListener {

    private var qrCodeController // 扫码
            : QrController? = null

    private var specialController // 专题
            : SpecialController? = null
    private var resourcesController // 热门资源
            : HotResourcesController? = null
    private var newsController // 热点资讯
            : NewsController? = null
    private var activeController // 动态
            : ActiveController? = null
    private var readerVerificationController: ReaderVerificationController? = null
    private var appServiceController // 快捷服务
            : AppServiceController? = null
    private var bannerController // 轮播图
            : BannerController? = null
    private var newResourcesController // 新资源
            : NewResourcesController? = null
    private var rowIndex = 0 // 第几行
    /**
     * Holds an empty default until onSiteSuc stores the loaded site; onNext reads only its index
     * template config.
     */
    private var site = SiteBasicMode() // 资源数据

    /**
     * setContentLayout must run first because pull_to, scan_iv, home_layout and search_view are
     * looked up from that layout. Each module controller gets the same home_layout and this
     * fragment. The main-services registration made here is undone in onDestroy.
     */
    override fun initView() {
        setContentLayout(R.layout.fragment_home)
        pull_to.setOnRefreshListener(this)
        qrCodeController = QrController(null, this, this)
        qrCodeController?.bindScanView(scan_iv)
        newResourcesController = NewResourcesController(home_layout, this)
        bannerController = BannerController(home_layout, this, this)
        resourcesController = HotResourcesController(home_layout, this)
        specialController = SpecialController(home_layout, this)
        newsController = NewsController(home_layout, this)
        activeController = ActiveController(home_layout, this, false, false)
        appServiceController = AppServiceController(home_layout, this)
        readerVerificationController = ReaderVerificationController(context!!, this)
        EvenBusController.addMainServices(this)
        search_view.setOnClick(this)
    }


    /**
     * The spinner is switched on here and is switched off only inside onNext, once the config is
     * missing or exhausted.
     */
    override fun onSiteSuc(site: SiteBasicMode) {
        this.site = site
        pull_to.isRefreshing = true
        // 按顺序请求
        onNext(0)
    }

    /**
     * Shows the preloading state rather than the refresh spinner, then rebuilds from the stored
     * site.
     */
    override fun reLoadData() {
        super.reLoadData()
        showPreLoading()
        onNext(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        EvenBusController.removeMainServices(this)
    }

    /**
     * search_view is the only view this fragment registers itself on, so any click routed here
     * opens search with a null second argument.
     */
    override fun onClick(v: View) {
        SearchAct.openSearch(context, null)
    }

    /**
     * Only requestCode and data reach the QR controller; resultCode is not passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        qrCodeController?.onActivityResult(requestCode, data)
    }

    // 按模板配置逐项加载首页模块
    override fun onNext(index: Int) {
        // Only a start at index 0 clears home_layout, so a refresh rebuilds the modules instead of
        // appending duplicates. This runs before the config checks, so a missing config leaves the
        // page empty.
        if (index <= 0) {
            home_layout.removeAllViews()
        }
        if (site.indexTemplate.config == null) {
            pull_to?.isRefreshing = false
            return
        }
        val config = site.indexTemplate.config?.config ?: run {
            pull_to?.isRefreshing = false
            return
        }
        // Example: for config [tab, serach, banner], index 0 posts the title and calls onNext(1).
        // Index 1 sets the search hint and calls onNext(2). Index 2 hands the banner request to
        // bannerController, and the chain stops here.
        if (index < config.size) {
            val bean = config[index]
            // Request-backed types do not advance the index here. Moving past them depends on
            // onNext being called again with a later index.
            if (bean.type == "banner") { // 轮播图
               Log.e("shit", "onNext: 1" )
                bannerController?.getBanner(index, bean.actives, bean.number, bean.typeId,bean.sequence)
            } else if (bean.type == "recommended") { // 热门资源
                Log.e("shit", "onNext: 2" )
                resourcesController?.getHotResource(
                    index,
                    bean.actives,
                    1,
                    bean.number,
                    bean.typeId,
                    bean.typeId
                )
            } else if (bean.type == "resources") { // 最新资源
                newResourcesController?.getNewResource(
                    index,
                    bean.actives,
                    1,
                    bean.number,
                    bean.typeId,
                    bean.typeId
                )
            } else if (bean.type == "serach") { // 搜索框
                // Types that need no request finish at once and recurse with index + 1, so a run
                // of them is handled in one call chain.
                search_tv.hint = bean.value
                onNext(index + 1)
            } else if (bean.type == "AppletService") { // 我的快捷
                addNewsBtn()
                onNext(index + 1)
            } else if (bean.type == "news") { // 热点
                newsController?.getHomePlate(
                    index,
                    bean.actives,
                    bean.sequence,
                    1,
                    bean.number,
                    bean.typeId
                )
            } else if (bean.type == "service") { // 服务推荐
                appServiceController?.getService(
                    index,
                    bean.number,
                    bean.sequence,
                    bean.actives,
                    bean.typeId
                )
            } else if (bean.type == "theme") { // 专题报道
                specialController?.getSpecial(index, bean.actives, 1, bean.number, bean.typeId)
            } else if (bean.type == "lecture") { // 他们说
                activeController?.getActiveResource(
                    index,
                    bean.typeId,
                    bean.actives,
                    1,
                    bean.number
                )
            } else if (bean.type == "tab") { // 标题
                // Posts the entry's value on the default EventBus, with a fixed first argument of
                // 1.
                EventBus.getDefault().post(HomeTitleEvent(1, bean.value))
                onNext(index + 1)
            } else { // 其它
                // Unrecognised types are skipped rather than ending the chain.
                onNext(index + 1)
            }
        } else {
            pull_to?.isRefreshing = false
        }
    }

    /**
     * Reuses the stored site and makes no new site request.
     */
    override fun onRefresh() {
        onNext(0)
    }


    /**
     * 新闻动态 服务项
     */
    private fun addNewsBtn() {
        val margin = AppUtil.dp2px(
            requireContext(),
            24f
        )
        val inflater = LayoutInflater.from(requireContext())
        // Inflated with no parent, so the params built below are the ones that apply when it is
        // added.
        val btnView = inflater.inflate(R.layout.layout_news_btn, null)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin


        // 插入图片
        val ivDataNav: ImageView = btnView.findViewById(R.id.ivDataNav)
        val ivJournalNav: ImageView = btnView.findViewById(R.id.ivJournalNav)
        GlideUtils.show(requireContext(), "http://static.example/index/dataNav.png", ivDataNav, GlideUtils.getOption())
        GlideUtils.show(requireContext(), "http://static.example/index/journalNav.png", ivJournalNav, GlideUtils.getOption())
        // The current user's access token is read when the image is clicked, not when the row is
        // built, and is appended as the token query value.
        ivDataNav.setOnClickListener {
            PageUtils.openWebAct(requireContext(),"https://web.example/#/pagesD/dataNav?isApp=1&token=".plus(UserUtils.getUserUtils(requireContext()).user.access_token),"")
        }
        ivJournalNav.setOnClickListener {
            PageUtils.openWebAct(requireContext(),"https://web.example/#/pagesD/journal/index?isApp=1&token=".plus(UserUtils.getUserUtils(requireContext()).user.access_token),"")
        }
        // Added at the current end of home_layout, after whatever earlier modules have already
        // added.
        home_layout.addView(btnView, layoutParams)
    }
}
