/*
 * Loads banner items for one plate with an authorised GET and inserts a carousel for them into the
 * given LinearLayout. getBanner stores its arguments so getData can resend the request. Both
 * onSuccess and onError call listener.onNext(index + 1) to move on to the next home section. A
 * click opens either the item's news detail page or its own outUrl through a lazily created
 * ReaderVerificationController.
 */
package com.drasadex.library.mvp.controller.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.AppUtil
import com.lzy.okgo.OkGo
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.drasadex.library.R
import com.drasadex.library.adpter.home.HomeBannerAdapter
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.BannerMode
import com.drasadex.library.mvp.modle.DtoMode
import com.youth.banner.listener.OnBannerListener

class BannerController(
    val layout: LinearLayout,
    val owner: LifecycleOwner,
    val listener: HomeListener
) :
    BaseController<DtoMode<BannerMode>>(layout.context), OnBannerListener<BannerMode> {
    private var pageSize = 0
    private var plateId: String? = null
    private var order: String? = null
    private var type = 0
    private var index = 0
    private var readerVerificationController: ReaderVerificationController? = null

    /**
     * Only the first page is ever requested; pageSize limits how many items come back.
     */
    fun getBanner(index: Int, type: Int, pageSize: Int, plateId: String?, order: String) {
        this.pageSize = pageSize
        this.plateId = plateId
        this.order = order
        this.index = index
        this.type = type
        //申请刷新Token
        EvenBusController.addRefreshListener(this)
        OkGo.get<DtoMode<BannerMode>>("https://api.library.example/api/client/IndexPlateContentList")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer ${UserUtils.getUserUtils(layout.context).user.access_token}"
            )
            .params("PageSize", pageSize)
            .params("PageIndex", 1)
            .params("PlateId", plateId)
            .params("Order", order)
            .execute(this)
    }

    /**
     * Repeats the last request. getBanner must have run first, or order is null and !! throws.
     */
    override fun getData() {
        getBanner(
            index,
            type,
            pageSize,
            plateId,
            order!!
        )
    }

    override fun onSuccess(data: DtoMode<BannerMode>?) {
        // The banner is added before the listener is told to continue. Null dtos add nothing, but
        // the section still advances.
        addBanner(data?.dtos)
        listener.onNext(index + 1)
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onNext(index + 1)
    }

    private fun addBanner(data: List<BannerMode>?) {
        if (data == null) return
        val dp24 = AppUtil.dp2px(layout.context, 24f)
        val view = LayoutInflater.from(layout.context).inflate(R.layout.item_home_banner, null)
        // Because the view is inflated without a root, the banner's layout params come from its
        // parent in item_home_banner, so the cast below needs that parent to be a LinearLayout.
        val banner = view.findViewById<Banner<BannerMode, HomeBannerAdapter>>(R.id.home_banner)
        val params = banner.layoutParams as LinearLayout.LayoutParams
        // The banner follows owner's lifecycle, and its clicks arrive in OnBannerClick.
        banner.setAdapter(HomeBannerAdapter(data))
            .addBannerLifecycleObserver(owner)
            .setIndicator(CircleIndicator(layout.context))
            .setOnBannerListener(this)
        // type 0 gets 24dp side margins with white dots and a red selected dot. Other types use
        // the gallery effect and make both indicator colours transparent, which hides the dots.
        if (type == 0) {
            params.setMargins(dp24, 0, dp24, 0)
            banner.layoutParams = params
            banner.setIndicatorNormalColorRes(R.color.white)
            banner.setIndicatorSelectedColorRes(R.color.red_ff20)
        } else {
            banner.setBannerGalleryEffect(14, 10)
            banner.setIndicatorNormalColorRes(R.color.transparent)
            banner.setIndicatorSelectedColorRes(R.color.transparent)
        }
        layout.addView(view)
    }

    override fun OnBannerClick(data: BannerMode?, position: Int) {
        // The controller is built on the first click and reused for later clicks.
        if (readerVerificationController == null) {
            //绑定依赖关系
            readerVerificationController = ReaderVerificationController(layout.context, listener as BaseImpl)
        }
        // An empty or null outUrl opens the news detail page for the item id. Otherwise outUrl
        // goes through UrlConfig.getUrl, and the item title is passed along.
        if (TextUtils.isEmpty(data?.outUrl)) {
            val url = "${UrlConfig.getUrl(
                "http://h5.library.example/#/pages/news/newsDetial",
                layout.context
            )}&id=${data?.id}"
            readerVerificationController?.openReaderVerificationWeb(url, null)
        } else {
            readerVerificationController?.openReaderVerificationWeb(
                UrlConfig.getUrl(data!!.outUrl!!, layout.context),
                data.title
            )
        }
    }
}
