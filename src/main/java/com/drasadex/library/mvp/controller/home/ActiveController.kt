/*
 * Fetches one page of lecture activities with a JSON POST and builds their home-page section
 * inside the given LinearLayout. getActiveResource stores its arguments so getData can resend the
 * same request. Whether the request succeeds or fails, listener.onNext(index + 1) is called so the
 * next section can load. On success a header row goes in first, then the cards; bindView fills
 * each card and wires its click.
 */
package com.drasadex.library.mvp.controller.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.GlideUtils
import com.jianbian.baselib.utils.setOnClick
import com.lzy.okgo.OkGo
import com.drasadex.library.R
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.ActiveMode
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.utils.PageUtils

/**
 * showStatus controls whether each card's status icon is shown. addMore swaps the titled header,
 * with its more link, for a 10dp spacer, and it also puts a spacer above the first vertical card.
 */
class ActiveController(
    val layout: LinearLayout,
    val listener: HomeListener,
    val showStatus: Boolean,
    val addMore: Boolean = false
) :
    BaseController<DtoMode<ActiveMode>>(layout.context), View.OnClickListener {

    /**
     * These hold the arguments of the last request so getData can repeat it. They stay zero or
     * empty until getActiveResource runs.
     */
    private var pageNum = 0
    private var pageSize = 0
    var typeId = ""
    private var type = 0
    private var index = 0
    private var readerVerificationController: ReaderVerificationController? = null

    /**
     * This is the horizontal margin in px, applied to both sides of each vertical card and of the
     * horizontal scroller.
     */
    private var margin = AppUtil.dp2px(layout.context, 24f)
    private var lineMargin = AppUtil.dp2px(layout.context, 10f)

    fun getActiveResource(
        index: Int,
        typeId: String,
        type: Int,
        pageNum: Int,
        pageSize: Int
    ) {
        this.pageNum = pageNum
        this.pageSize = pageSize
        this.index = index
        this.type = type
        this.typeId = typeId
        val json = JSONObject()
        json["pageNum"] = pageNum
        json["pageSize"] = pageSize
        json["activityColumnId"] = typeId
        // The request is tagged with this controller and carries the current user's access token
        // as a Bearer header. typeId is sent as activityColumnId.
        OkGo.post<DtoMode<ActiveMode>>("https://api.library.example/api/activity/all/list")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer ${UserUtils.getUserUtils(layout.context).user.access_token}"
            )
            .upJson(json.toJSONString())
            .execute(this)
    }

    override fun getData() {
        getActiveResource(index, typeId, type, pageNum, pageSize)
    }

    override fun onSuccess(data: DtoMode<ActiveMode>?) {
        // When the list is null, onError signals the next section; otherwise it is signalled here.
        if (data?.list == null) {
            // Besides calling onNext, onError hands listener.onActive an empty list, and no cards
            // are added.
            onError("数据异常")
            return
        }
        listener.onNext(index + 1)
        if (!addMore) {
            val titleView =
                LayoutInflater.from(layout.context).inflate(R.layout.item_home_title, null)
            titleView.findViewById<TextView>(R.id.home_title_tv).text = "讲座活动"
            titleView.findViewById<View>(R.id.home_title_more).setOnClick(this)
            layout.addView(titleView)
        } else {
            val space = Space(layout.context)
            space.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(layout.context, 10f))
            layout.addView(space)
        }

        // type 0 stacks full-width cards vertically; any other value puts all cards in one
        // horizontal row.
        if (type == 0) {
            addActive1(data.list!!)
        } else {
            addActive2(data.list!!)
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onNext(index + 1)
        listener.onActive(arrayListOf())
    }

    private fun addActive1(data: List<ActiveMode>) {
        for (x in data.indices) {
            val view =
                LayoutInflater.from(layout.context).inflate(R.layout.item_home_app_active_type1, null)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(margin, 0, margin, 0)
            view.layoutParams = params
            bindView(view, data[x])
            // && binds tighter than ||, so every card after the first gets a 10dp spacer above it.
            // The first card gets one only when addMore is set, because onSuccess has already
            // added a header or spacer and childCount is at least 1. For example, three cards with
            // addMore false give card, space, card, space, card.
            if (x != 0 || layout.childCount != 0 && addMore) {
                val space = Space(layout.context)
                space.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(layout.context, 10f))
                layout.addView(space)
            }
            layout.addView(view)
        }
    }

    private fun addActive2(data: List<ActiveMode>) {
        // The scroller joins the section before its cards. Cards go into its inner LinearLayout,
        // whose default horizontal orientation places them side by side.
        val scrollView = HorizontalScrollView(layout.context)
        scrollView.scrollBarSize = 0
        val scrollParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scrollParams.setMargins(margin, 0, margin, 0)
        scrollView.layoutParams = scrollParams
        val liner = LinearLayout(layout.context)
        scrollView.addView(liner)
        layout.addView(scrollView)
        for (x in data.indices) {
            val view =
                LayoutInflater.from(layout.context).inflate(R.layout.item_home_app_active_type2, null)
            // A 24dp-wide, zero-height Space sits between neighbouring cards, so n cards get n - 1
            // gaps.
            if (x != 0) {
                val space = Space(layout.context)
                space.layoutParams =
                    LinearLayout.LayoutParams(AppUtil.dp2px(layout.context, 24f), 0)
                liner.addView(space)
            }
            // Each horizontal card is fixed at 250 by 340 dp, with 20dp below it.
            val params = LinearLayout.LayoutParams(
                AppUtil.dp2px(layout.context, 250f),
                AppUtil.dp2px(layout.context, 340f)
            )
            params.bottomMargin = AppUtil.dp2px(layout.context, 20f)
            view.layoutParams = params
            bindView(view, data[x])
            liner.addView(view)
        }
    }

    /**
     * The text and icon lookups use ?., so a card layout that lacks one of these ids just skips
     * that field.
     */
    private fun bindView(view: View, item: ActiveMode) {
        // TextUtils.isEmpty treats null as empty, so a null or empty cover falls back to the fixed
        // default image.
        if (!TextUtils.isEmpty(item.cover)) {
            GlideUtils.show(
                layout.context,
                item.cover,
                view.findViewById<ImageView>(R.id.active_img),
                GlideUtils.getOption()
            )
        } else {
            GlideUtils.show(
                layout.context,
                "https://api.library.example/images/activity/default.png",
                view.findViewById<ImageView>(R.id.active_img),
                GlideUtils.getOption()
            )
        }
        view.findViewById<TextView>(R.id.textView79)?.text = item.title
        view.findViewById<TextView>(R.id.person_)?.text = "主讲人:${item.speaker ?: ""}"
        // Only the exact string Finished counts as ended. Any other state, including null, shows
        // the release time and the ongoing icon.
        if (item.state == "Finished") {
            view.findViewById<TextView>(R.id.time)?.text = "已结束"
            view.findViewById<ImageView>(R.id.active_status)
                ?.setImageResource(R.mipmap.icon_active_status_ed)
        } else {
            view.findViewById<TextView>(R.id.time)?.text = "时间:${item.releaseTimeFM}"
            view.findViewById<ImageView>(R.id.active_status)
                ?.setImageResource(R.mipmap.icon_active_status_ing)
        }
        // Visibility is set after the icon is chosen, so showStatus false hides either icon.
        view.findViewById<ImageView>(R.id.active_status)?.visibility =
            if (showStatus) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.number_tv)?.text = "${item.signNum}人"

        view.setOnClick {
            val url = "${UrlConfig.getUrl(
                "http://h5.library.example/#/pagesA/weiyingyong/lectureAct/detials",
                layout.context
            )}&id=${item.id}"
            // One ReaderVerificationController is created on the first card click and reused for
            // every card of this controller.
            if (readerVerificationController == null) {
                //绑定依赖关系
                readerVerificationController = ReaderVerificationController(layout.context, listener as BaseImpl)
            }
            readerVerificationController?.openReaderVerificationWeb(url, "")
        }
    }

    /**
     * Only the header's more view registers this listener, so any click here opens the full
     * activity list page.
     */
    override fun onClick(v: View?) {
        PageUtils.openActiveMorAct(layout.context)
    }
}
