/*
 * Builds the home screen's sections (banner, shortcut grid, new and hot resources, topics,
 * activities, news) into LinearLayouts that the caller supplies. Each add method takes a
 * container, a style code and that section's data. It clears the container, inflates and fills its
 * views, then adds them. Item taps all go through the single readerVerificationController, using a
 * page address from UrlConfig.getUrl with "&id=" and the item's id appended, or an item's own
 * outUrl. Header "more" buttons go through MoreClickListener, which maps a section code to a
 * PageUtils screen. The methods share only the controller and the precomputed margins, so they can
 * be called in any order and repeated.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.DiverItemAverageHorizontalDecoration
import com.jianbian.baselib.utils.DiverItemDecoration
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.utils.NestLinearLayoutManager
import com.jianbian.baselib.utils.NestScrollGridLayoutManager
import com.jianbian.baselib.utils.setOnClick
import com.stx.xhb.pagemenulibrary.PageMenuLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.drasadex.library.R
import com.drasadex.library.adpter.home.ActiveAdapter
import com.drasadex.library.adpter.home.HomeBannerAdapter
import com.drasadex.library.adpter.home.HomeMenuType1
import com.drasadex.library.adpter.home.HomeMenuType2
import com.drasadex.library.adpter.home.HomeMenuType3
import com.drasadex.library.adpter.home.SpecialAdapter
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.mvp.impl.MenuImpl
import com.drasadex.library.mvp.modle.ActiveMode
import com.drasadex.library.mvp.modle.AppServiceMode
import com.drasadex.library.mvp.modle.BannerMode
import com.drasadex.library.mvp.modle.PlateMode
import com.drasadex.library.mvp.modle.RecommondsMode
import com.drasadex.library.mvp.modle.ResourcesMode
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.home.IndicatorView

/**
 * The owner is used only to bind the banner to its lifecycle. The listener is only handed on to
 * the ReaderVerificationController created in init.
 */
class HomeViewChildController(val context: Context, val ower: LifecycleOwner,
                              val listener: BaseImpl) {

    /**
     * Every item tap in this class ends in openReaderVerificationWeb on this one instance:
     * banners, resource rows, topic and activity lists, and news entries.
     */
    private var readerVerificationController: ReaderVerificationController? = null
    /**
     * Side inset in pixels, 24dp converted once for the context's density and reused as the
     * horizontal margin by several sections.
     */
    private var margin = AppUtil.dp2px(context, 24f)
    /**
     * Vertical gap in pixels (10dp), placed above the shortcut grid and the news block.
     */
    private var lineMargin = AppUtil.dp2px(context, 10f)

    init {
        readerVerificationController = ReaderVerificationController(context, listener)
    }

    /**
     * 轮播图
     */
    fun addBanner(bannerFather: LinearLayout, type: Int, data: List<BannerMode>) {
        // The banner layout is inflated without a parent and configured fully before it is placed
        // into bannerFather.
        val bannerView = LayoutInflater.from(context).inflate(R.layout.item_home_banner, null)
        val banner = bannerView.findViewById<Banner<BannerMode, HomeBannerAdapter>>(R.id.home_banner)
        val params = (banner.layoutParams as LinearLayout.LayoutParams)
        // The builder chain sets the adapter, lifecycle binding, circle indicator and tap handler.
        // The rest of the method only adjusts layout and indicator colours by type.
        banner.setAdapter(HomeBannerAdapter(data))
                .addBannerLifecycleObserver(ower)
                .setIndicator(CircleIndicator(context))
                .setOnBannerListener(object : OnBannerListener<Any> {
                    override fun OnBannerClick(data: Any?, poistion: Int) {
                        // The library delivers the tapped data as Any?, so this check selects
                        // BannerMode items. Any other value opens nothing; a BannerMode opens its
                        // outUrl with its title.
                        if (data is BannerMode) {
                            readerVerificationController?.openReaderVerificationWeb(data.outUrl, data.title)
                        }
                    }
                })
        // Type 0 shows a banner inset 24dp on each side with white and red indicator dots. Every
        // other type uses the gallery effect and sets both indicator colours to transparent, so no
        // dots are visible.
        if (type == 0) {
            params.setMargins(AppUtil.dp2px(context, 24f), 0, AppUtil.dp2px(context, 24f), 0)
            banner?.layoutParams = params
            banner?.setIndicatorNormalColorRes(R.color.white)
            banner?.setIndicatorSelectedColorRes(R.color.red_ff20)
        } else {
            banner.setBannerGalleryEffect(14, 10)
            banner.setIndicatorNormalColorRes(R.color.transparent)
            banner.setIndicatorSelectedColorRes(R.color.transparent)
        }
        // Clearing first means a repeated call replaces the earlier banner instead of stacking a
        // second one.
        bannerFather.removeAllViews()
        bannerFather.addView(bannerView)
    }

    /**
     * 应用工具
     */
    fun addAppService(appServiceFather: LinearLayout, type: Int, data: List<AppServiceMode.PlatesBean>, menuListener: MenuImpl) {
        // Four fixed shortcuts are always placed ahead of the server entries, so the grid has at
        // least four cells even when data is empty. Each has a local drawable in picRes,
        // setRes(true) and a negative id (-3, -1, -4, -2 in display order).
        val entries = arrayListOf<AppServiceMode.PlatesBean>()
        var appServiceBean = AppServiceMode.PlatesBean()
        appServiceBean.picRes = R.mipmap.icon_home_app_service_type1_defind
        appServiceBean.keywords = "问卷调查"
        appServiceBean.setRes(true)
        appServiceBean.id = -3
        entries.add(appServiceBean)
        appServiceBean = AppServiceMode.PlatesBean()
        appServiceBean.picRes = R.mipmap.icon_home_app_service_type1_defind
        appServiceBean.keywords = "报修申请"
        appServiceBean.id = -1
        appServiceBean.setRes(true)
        entries.add(appServiceBean)
        appServiceBean = AppServiceMode.PlatesBean()
        appServiceBean.picRes = R.mipmap.icon_home_app_service_type1_defind
        appServiceBean.keywords = "图书馆活动"
        appServiceBean.setRes(true)
        appServiceBean.id = -4
        entries.add(appServiceBean)
        appServiceBean = AppServiceMode.PlatesBean()
        appServiceBean.picRes = R.mipmap.icon_home_app_service_books
        appServiceBean.keywords = "空间预约"
        appServiceBean.setRes(true)
        appServiceBean.id = -2
        entries.add(appServiceBean)
        // Server plates follow the fixed four and keep their own order.
        entries.addAll(data)
        val layout = PageMenuLayout<AppServiceMode.PlatesBean>(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var span: Int
        val rows: Int
        // Type picks the grid. Type 0 is 5 columns by 2 rows per page (10 cells). Type 1 is 4 by 2
        // (8 cells) with side margins. Any other type is 2 columns with enough rows that every
        // entry fits on a single page.
        if (type == 0) {
            span = 5
            rows = 2
            layout.setRowCount(rows)
            layout.setSpanCount(span)
            layout.setPageDatas(entries, HomeMenuType1(context, menuListener, span, rows))
        } else if (type == 1) {
            params.setMargins(margin, 0, margin, 0)
            span = 4
            rows = 2
            layout.setRowCount(rows)
            layout.setSpanCount(span)
            layout.setPageDatas(entries, HomeMenuType2(context, menuListener, span, margin))
        } else {
            // This rounds entries/2 up. The fixed four plus 3 server entries make 7, giving 3 + 1
            // = 4 rows.
            rows = entries.size / 2 + if (entries.size % 2 != 0) 1 else 0
            params.setMargins(margin, 0, margin, 0)
            span = 2
            layout.setRowCount(rows)
            layout.setSpanCount(span)
            layout.setPageDatas(entries, HomeMenuType3(context, menuListener, span, 10, 10))
        }
        // Set after the branch so the 10dp top gap applies to all three types, replacing the zero
        // top margin from setMargins.
        params.topMargin = lineMargin
        layout.layoutParams = params
        appServiceFather.removeAllViews()
        appServiceFather.addView(layout)
        // Only the two paged types get a page indicator. The two-column type shows everything on
        // one page and gets none.
        if (type == 0 || type == 1) {
            val indicatorView = IndicatorView(context)
            indicatorView.setPadding(0, AppUtil.dp2px(context, 10f), 0, 0)
            indicatorView.setBackgroundSelectId(R.drawable.bg_red_red_ff20_corners_30)
            indicatorView.setBackgroundSelectNotId(R.drawable.bg_gray_edee_corners_30)
            indicatorView.setIndicatorHeight(AppUtil.dp2px(context, 4f))
            indicatorView.setIndicatorWidth(AppUtil.dp2px(context, 15f))
            indicatorView.setSpacing(AppUtil.dp2px(context, 5f))
            // Dot count is entries divided by cells per page, rounded up. With 4 fixed plus 7
            // server entries there are 11 entries; at type 0's 10 per page that is 1 + 1 = 2 dots.
            indicatorView.setIndicatorSize(if (entries.size % (span * rows) != 0) entries.size / (span * rows) + 1 else entries.size / (span * rows))
            // Added after the grid so the dots sit below it in the same container.
            appServiceFather.addView(indicatorView)
            // The first dot is selected up front because onPageSelected reports page changes, not
            // the starting page.
            indicatorView.setSelectPositionAction(0)
            layout.setOnPageListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Only the selected page drives the dots; scroll offsets and scroll state are
                // ignored.
                override fun onPageSelected(position: Int) {
                    indicatorView.setSelectPositionAction(position)
                }
            })
        }
    }

    /**
     * 最新资源
     */
    fun addNewResources(newResourcesFather: LinearLayout, type: Int, data: List<ResourcesMode>, id: String) {
        // Rebuilds the whole section: a header with a more button, then one row per item stacked
        // in a vertical layout. The row layout is chosen by type.
        newResourcesFather.removeAllViews()
        val titleView = LayoutInflater.from(context).inflate(R.layout.item_home_title, null)
        val title = titleView.findViewById<TextView>(R.id.home_title_tv)
        title.text = "最新资源"
        val moreView = titleView.findViewById<View>(R.id.home_title_more)
        // Code 1 passes type and id on to PageUtils.openNewResourcesMoreAct with its final flag
        // set to true.
        moreView.setOnClick(MoreClickListener(type, 1, id))
        newResourcesFather.addView(titleView)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        for (item in data) {
            val view: View = if (type == 0) {
                LayoutInflater.from(context).inflate(R.layout.item_home_app_resources_common_type1, null)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_home_app_resources_common_type2, null)
            }
            val img = view.findViewById<ImageView>(R.id.resources_img)
            val titleTv = view.findViewById<TextView>(R.id.title_tv)
            val nameTv = view.findViewById<TextView>(R.id.person_name_tv)
            val contentTv = view.findViewById<TextView>(R.id.content_tv)
            val timeTv = view.findViewById<TextView>(R.id.time)
            // The ?. calls skip any of these views that the chosen row layout lacks, since
            // findViewById returns null for an id it cannot find.
            titleTv?.text = item.articleTitle
            nameTv?.text = item.author
            timeTv?.text = item.period
            contentTv?.text = item.provider
            GlideUtils.show(context, item.cover, img, GlideUtils.getOption())
            layout.addView(view)
            // Each row's lambda captures its own item, so the detail page receives that row's
            // articleId.
            view.setOnClick {
                readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://reader.example/#/pages/discover/bookDetial", context) + "&id=${item.articleId}", null)
            }
        }
        newResourcesFather.addView(layout)
    }

    /**
     * 热门资源
     */
    fun addHotResources(hotResourcesFather: LinearLayout, type: Int, id: String?, data: MutableList<ResourcesMode>) {
        // Cleared first so that one inflated block, chosen by type, replaces whatever was shown
        // before.
        hotResourcesFather.removeAllViews()
        val view: View
        // Type 0 keeps five items and colours each rank's badge background. Other types keep four
        // and colour the rank text instead.
        if (type == 0) {
            /*只保留前五条*/
            val size = data.size
            // This trims the caller's own list, not a copy. Each pass removes whatever sits at
            // index 5, so 8 items take 3 passes and leave indices 0 to 4. With 5 or fewer items
            // the range is empty and nothing is removed.
            for (i in 5 until size) {
                data.removeAt(5)
            }
            view = LayoutInflater.from(context).inflate(R.layout.layout_home_hot_resource_type1, null)
            val more = view.findViewById<View>(R.id.hot_title_img)
            more.setOnClick(MoreClickListener(type, 3, id))
            val layout = view.findViewById<LinearLayout>(R.id.layout)
            for (i in data.indices) {
                val hotView = LayoutInflater.from(context).inflate(R.layout.item_home_app_resources_hot_type1, null)
                val title = hotView.findViewById<TextView>(R.id.title_tv)
                title.text = data[i]?.articleTitle
                val number = hotView.findViewById<TextView>(R.id.number_tv)
                // Ranks shown are 1-based.
                number.text = (i + 1).toString()
                val provider = hotView.findViewById<TextView>(R.id.provider)
                // Provider and author are joined with no separator between them.
                provider.text = data[i]?.provider + data[i]?.author
                // With at most five items, indices 0 to 3 take their own branches and index 4
                // falls to else.
                when (i % 5) {
                    0 -> number.setBackgroundResource(R.drawable.bg_red_ff70_corners_2)
                    1 -> number.setBackgroundResource(R.drawable.bg_red_ff71_corners_2)
                    2 -> number.setBackgroundResource(R.drawable.bg_green_45ae_corners_2)
                    3 -> number.setBackgroundResource(R.drawable.bg_blue_2ebf_corners_2)
                    else -> number.setBackgroundResource(R.drawable.bg_blue_2b41_corners_2)
                }
                layout.addView(hotView)
                // The lambda captures i and reads data[i] only when tapped, so it depends on the
                // list still holding that item at tap time.
                hotView.setOnClick {
                    readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://reader.example/#/pages/discover/bookDetial", context) + "&id=${data[i]?.articleId}", null)
                }
            }
        } else {
            /*只保留前四条*/
            val size = data.size
            // Same trimming with a cap of four: 6 items take 2 passes and leave indices 0 to 3.
            for (i in 4 until size) {
                data.removeAt(4)
            }
            view = LayoutInflater.from(context).inflate(R.layout.layout_home_hot_resource_type2, null)
            val layout = view.findViewById<LinearLayout>(R.id.layout)
            val more = view.findViewById<View>(R.id.head_iv)
            more.setOnClick(MoreClickListener(type, 3, id))
            for (i in data.indices) {
                val hotView = LayoutInflater.from(context).inflate(R.layout.item_home_app_resources_hot_type2, null)
                val title = hotView.findViewById<TextView>(R.id.title_tv)
                title.text = data[i]?.articleTitle
                val number = hotView.findViewById<TextView>(R.id.number_tv)
                number.text = (i + 1).toString()
                // With at most four items, only branches 0 to 3 are reached.
                when (i % 5) {
                    0 -> number.setTextColor(AppUtil.getColor(context, R.color.red_ff20))
                    1 -> number.setTextColor(AppUtil.getColor(context, R.color.red_ff71))
                    2 -> number.setTextColor(AppUtil.getColor(context, R.color.green_45ae))
                    3 -> number.setTextColor(AppUtil.getColor(context, R.color.blue_2ebf))
                    else -> number.setTextColor(AppUtil.getColor(context, R.color.blue_2b41))
                }
                layout.addView(hotView)
                hotView.setOnClick {
                    readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://reader.example/#/pages/discover/bookDetial", context) + "&id=${data[i]?.articleId}", null)
                }
            }
        }
        // Both branches assign view, so exactly one block is added.
        hotResourcesFather.addView(view)
    }

    /**
     * 推荐专题
     */
    fun addSpecial(specialFather: LinearLayout, type: Int, data: List<RecommondsMode>, id: String?) {
        // Rebuilds the section as a header followed by a RecyclerView, with the item layout and
        // spacing chosen by type.
        specialFather.removeAllViews()
        val titleView = LayoutInflater.from(context).inflate(R.layout.item_home_title, null)
        // Drops the header's bottom padding so the list starts directly under the title.
        titleView.setPadding(titleView.paddingLeft, titleView.paddingTop, titleView.paddingRight, 0)
        val title = titleView.findViewById<TextView>(R.id.home_title_tv)
        title.text = "推荐专题"
        val moreView = titleView.findViewById<View>(R.id.home_title_more)

        // Code 4 opens the topic list screen with this section's type and id.
        moreView.setOnClick(MoreClickListener(type, 4, id))

        specialFather.addView(titleView)

        val recyclerView = RecyclerView(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val specialAadpter: SpecialAdapter
        // Type 0 is a single-column list with thin grey dividers. Other types are a two-column
        // grid with 24dp side margins, a 15dp top margin and transparent spacing between cells.
        if (type == 0) {
            recyclerView?.layoutParams = params
            recyclerView.layoutManager = NestScrollGridLayoutManager(context, 1, false)
            specialAadpter = SpecialAdapter(R.layout.item_home_app_special_type1)
            recyclerView.adapter = specialAadpter
            recyclerView.addItemDecoration(DiverItemDecoration(context, R.color.transparent, 0f, R.color.gray_e2e6, 0.5f, 1))
        } else {
            params.setMargins(margin, AppUtil.dp2px(context, 15f), margin, 0)
            recyclerView?.layoutParams = params
            recyclerView?.layoutManager = NestScrollGridLayoutManager(context, 2, false)
            specialAadpter = SpecialAdapter(R.layout.item_home_app_special_type2)
            recyclerView.adapter = specialAadpter
            recyclerView.addItemDecoration(DiverItemDecoration(context, R.color.transparent, 12f, R.color.transparent, 12f, 2))
        }
        // The listener is a shared field that reads the tapped item back from the adapter, so one
        // object serves every SpecialAdapter this method creates.
        specialAadpter.setOnItemClickListener(openCommondClass)
        specialAadpter.setNewData(data)
        specialFather.addView(recyclerView)
    }

    /**
     * Non-RecommondsMode items are ignored. Otherwise the topic detail page opens with the item's
     * id appended.
     */
    private val openCommondClass = object : OnItemClickListener {
        override fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
            val item = adapter.getItem(position)
            if (item is RecommondsMode) {
                readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://reader.example/#/pages/recomtopics/detail", context) + "&id=${item.id}", null)
            }
        }
    }

    /**
     * 讲座活动
     */

    fun addActive(activeFather: LinearLayout, type: Int, data: List<ActiveMode>) {
        // Rebuilds the section as a header and a RecyclerView whose orientation and item layout
        // depend on type.
        activeFather.removeAllViews()
        val titleView = LayoutInflater.from(context).inflate(R.layout.item_home_title, null)
        val title = titleView.findViewById<TextView>(R.id.home_title_tv)
        title.text = "讲座活动"
        val moreView = titleView.findViewById<View>(R.id.home_title_more)
        // The more button always uses item type 1 and an empty id, whatever this call's type is.
        // Code 5 opens the activity list, which receives only the context.
        moreView.setOnClick(MoreClickListener(1, 5, ""))
        activeFather.addView(titleView)
        val recyclerView = RecyclerView(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val activeAadpter: ActiveAdapter
        // Type 0 is a vertical single-column list with 10dp transparent gaps. Other types are a
        // horizontal scrolling row with a 15dp top and 24dp right inset, spaced by
        // DiverItemAverageHorizontalDecoration.
        if (type == 0) {
            recyclerView?.layoutManager = NestScrollGridLayoutManager(context, 1, false)
            activeAadpter = ActiveAdapter(R.layout.item_home_app_active_type1)
            recyclerView.adapter = activeAadpter
            recyclerView.addItemDecoration(DiverItemDecoration(context, R.color.transparent, 0f, R.color.transparent, 10f, 1))
        } else {
            params.setMargins(0, AppUtil.dp2px(context, 15f), margin, 0)
            recyclerView?.layoutManager = NestLinearLayoutManager(context, RecyclerView.HORIZONTAL, false, true)
            activeAadpter = ActiveAdapter(R.layout.item_home_app_active_type2)
            recyclerView?.adapter = activeAadpter
            recyclerView.addItemDecoration(DiverItemAverageHorizontalDecoration(context, R.color.transparent, 24f, true, true))
        }
        // Applied after the branch so both variants get params. For type 0 these carry no margins.
        recyclerView?.layoutParams = params
        activeAadpter.setOnItemClickListener(openActiveClass)
        activeAadpter.setNewData(data)
        activeFather.addView(recyclerView)
    }

    /**
     * Works like openCommondClass, but for ActiveMode items, and opens the activity detail page
     * with the item's id.
     */
    private val openActiveClass = object : OnItemClickListener {
        override fun onItemClick(adapter: BaseRecyclerAdapter<*>, view: View, position: Int) {
            val item = adapter.getItem(position)
            if (item is ActiveMode) {
                readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://reader.example/#/pages/weiyingyong/lectureAct/detials", context) + "&id=${item.id}", null)
            }
        }
    }

    /**
     * 读书简讯
     */
    fun addNews(newsFather: LinearLayout, type: Int, data: List<PlateMode>, id: String?) {
        // Rebuilds the section as a ViewFlipper holding one page per entry or per pair of entries.
        // params gets the shared 10dp top gap here.
        newsFather.removeAllViews()
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = lineMargin
        // Type 0 shows two headlines per page plus a tappable block that opens the news list (code
        // 2). Other types show one entry and its time per page and have no more button.
        if (type == 0) {
            val news2 = LayoutInflater.from(context).inflate(R.layout.layout_news2, null)
            val moreNews = news2.findViewById<View>(R.id.new_layout)
            moreNews.setOnClick(MoreClickListener(type, 2, id))
            val paramsN = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            paramsN.setMargins(margin, 0, margin, 0)
            news2.layoutParams = paramsN
            val rollFlipper = news2.findViewById<ViewFlipper>(R.id.marqueeView)
            // This rounds data.size/2 up: 5 items give 2 + 1 = 3 pages.
            var size = data.size / 2
            val end = if (data.size % 2 != 0) size + 1 else size
            /*按两条为一组分组*/
            for (i in 0 until end) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_news_type2, null)
                val news1 = itemView.findViewById<TextView>(R.id.new1)
                val news2 = itemView.findViewById<TextView>(R.id.new2)
                // The modulo wraps the second slot of the last page when the count is odd. With 5
                // items, page 2 reads index 4 and 5 % 5 = 0, so the first item appears again. An
                // empty list yields zero pages, so no modulo by zero is ever computed.
                news1.text = data[(i * 2) % data.size].keywords
                news2.text = data[(i * 2 + 1) % data.size].keywords
                // A slot with empty keywords hides only its keyword label; its title is still set
                // and shown.
                if (TextUtils.isEmpty(data[(i * 2) % data.size].keywords)) {
                    news1.visibility = View.GONE
                } else {
                    news1.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(data[(i * 2 + 1) % data.size].keywords)) {
                    news2.visibility = View.GONE
                } else {
                    news2.visibility = View.VISIBLE
                }
                val content1 = itemView.findViewById<TextView>(R.id.new1_content)
                content1.text = data[(i * 2) % data.size].title
                val content2 = itemView.findViewById<TextView>(R.id.new2_content)
                content2.text = data[(i * 2 + 1) % data.size].title
                val contentLayout1 = itemView.findViewById<View>(R.id.layout_1)
                // Each half of the page gets its own listener bound to the PlateMode it displays,
                // including a wrapped repeat.
                contentLayout1.setOnClick(openNewsClass(data[(i * 2) % data.size]))
                val contentLayout2 = itemView.findViewById<View>(R.id.layout_2)
                contentLayout2.setOnClick(openNewsClass(data[(i * 2 + 1) % data.size]))
                rollFlipper.addView(itemView)
            }
            // Only the outer layout goes into newsFather; the flipper inside it holds the pages.
            newsFather.addView(news2)
        } else {
            val news1 = LayoutInflater.from(context).inflate(R.layout.layout_news1, null)
            // This branch reuses params, so it keeps the 10dp top gap as well as the side margins.
            // Type 0 uses paramsN, which has no top gap.
            params.leftMargin = margin
            params.rightMargin = margin
            news1.layoutParams = params
            val rollFlipper = news1.findViewById<ViewFlipper>(R.id.marqueeView)
            for (i in data.indices) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_news_type1, null)
                val contentTv = itemView.findViewById<TextView>(R.id.content_tv)
                contentTv.text = data[i]?.title
                val timeTv = itemView.findViewById<TextView>(R.id.time_tv)
                timeTv.text = data[i]?.showTime
                rollFlipper.addView(itemView)
                // One listener per entry, bound to that entry's PlateMode.
                itemView.setOnClick(openNewsClass(data[i]))
            }
            newsFather.addView(news1)
        }
    }

    /**
     * Always builds the in-app detail address from the item's id, but uses it only when outUrl is
     * empty. A non-empty outUrl is opened directly with an empty title.
     */
    private inner class openNewsClass constructor(val item: PlateMode) : View.OnClickListener {
        override fun onClick(view: View) {
            val url = UrlConfig.getUrl("http://reader.example/#/pages/news/newsDetial", context) + "&id=${item?.id}"
            if (TextUtils.isEmpty(item.outUrl)) {
                readerVerificationController?.openReaderVerificationWeb(url, null)
            } else {
                readerVerificationController?.openReaderVerificationWeb(item.outUrl, "")
            }
        }
    }


    /**
     * itemType is the section's display type, passed on to the list screen. type is a section
     * code: 1 new resources, 2 news, 3 hot resources, 4 topics, 5 activities. id is forwarded
     * unchanged, and any other code does nothing.
     */
    inner class MoreClickListener constructor(val itemType: Int, val type: Int, val id: String?) : View.OnClickListener {
        override fun onClick(view: View) {
            // Codes 1 and 3 open the same resource list screen and differ only in the final flag:
            // true for new resources, false for hot ones.
            if (type == 1) {
                PageUtils.openNewResourcesMoreAct(context, itemType, id, true)
            } else if (type == 4) {
                PageUtils.openSpecialMoreAct(context, itemType, id)
            } else if (type == 5) {
                PageUtils.openActiveMorAct(context)
            } else if (type == 2) {
                PageUtils.openNewsMorAct(context, id)
            } else if (type == 3) {
                PageUtils.openNewResourcesMoreAct(context, itemType, id, false)
            }
        }
    }
}
