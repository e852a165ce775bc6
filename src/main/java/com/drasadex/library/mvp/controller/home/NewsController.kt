/*
 * Fetches one page of a home content plate over HTTP and appends it to the given vertical
 * LinearLayout as a flipping news strip. getHomePlate stores its arguments so getData can repeat
 * the same request, then issues the GET with this controller as the callback. onSuccess adds a
 * spacer and then either a two-items-per-page strip (type 0) or a one-item-per-page strip with a
 * divider, then reports the items and index + 1 to the listener. onError reports an empty list and
 * index + 1, so onNext is called on both paths. The strip's container and every item lazily create
 * and share one ReaderVerificationController to open web pages.
 */
package com.drasadex.library.mvp.controller.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ViewFlipper

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.setOnClick
import com.lzy.okgo.OkGo
import com.drasadex.library.R
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.HomeListener
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.PlateMode

/**
 * Every view built here is appended to layout and none is removed, so each successful load adds
 * another block below what is already there.
 */
class NewsController(val layout:LinearLayout, val listener:HomeListener):BaseController<DtoMode<PlateMode>>(layout.context),View.OnClickListener {
    /**
     * These fields hold the last arguments given to getHomePlate, so getData can replay the
     * request; until the first call they hold 0, 0, null, 0, 0 and "0".
     */
    private var pageIndex: Int = 0
    private var pageSize: Int = 0
    private var plateId: String? = null
    private var index: Int = 0
    private var readerVerificationController:ReaderVerificationController?=null
    private var type:Int = 0
    private var order:String="0"

    /**
     * lineMargin is the gap above the divider in addNews2; margin is the left and right inset of
     * both strip layouts.
     */
    private var lineMargin =  AppUtil.dp2px(layout.context,10f)
    private var margin =  AppUtil.dp2px(layout.context,24f)

    fun getHomePlate(index: Int, type: Int, order: String, pageIndex: Int, pageSize: Int, plateId: String?){
        this.pageIndex = pageIndex
        this.pageSize = pageSize
        this.plateId = plateId
        this.order = order
        this.index = index
        this.type = type
        // The arguments are stored before this early return, but for type 110 no request is sent,
        // so neither onSuccess nor onError runs and the listener gets no onNext from this call.
        if(type==110)
            return
        val get = OkGo.get<DtoMode<PlateMode>>("https://api.library.example/api/client/PlateContentList")
        // Tagging with this controller lets OkGo cancel the request by tag.
        get.tag(this)
        get.headers("Authorization", "Bearer ${UserUtils.getUserUtils(layout.context).user.access_token}")
        get.params("PageSize", pageSize)
        get.params("PageIndex", pageIndex)
        get.params("PlateId",plateId)
        get.params("Order", order)
        // The response comes back through this class's onSuccess or onError.
        get.execute(this)
    }

    override fun getData() {
        getHomePlate(index,type,order,pageIndex,pageSize,plateId)
    }

    override fun onSuccess(data: DtoMode<PlateMode>?) {
        // A null response or null dtos goes through onError, so the listener still receives an
        // empty list and the next index. An empty but non-null list passes and builds an empty
        // strip.
        if (data?.dtos==null){
            onError("数据异常")
            return
        }
        val space = Space(layout.context)
        space.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, AppUtil.dp2px(layout.context,10f) )
        layout.addView(space)
        if(type==0)
            addNews1(data.dtos!!)
        else
            addNews2(data.dtos!!)
        // onNews is called before onNext here, while onError calls them in the opposite order.
        listener.onNews(data.dtos!!)
        listener.onNext(index + 1)
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onNext(index + 1)
        listener.onNews(arrayListOf())
    }

    /**
     * Builds the strip from layout_news2, two news items per flipper page, with a click on the
     * whole container opening the news list through onClick.
     */
    private fun addNews1(data:List<PlateMode>){
        val newsLayout=LayoutInflater.from(layout.context).inflate(R.layout.layout_news2, null)

        newsLayout.findViewById<View>(R.id.new_layout).setOnClick(this)
        val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        param.setMargins(margin, 0, margin, 0)
        newsLayout.layoutParams = param
        val flipper = newsLayout.findViewById<ViewFlipper>(R.id.marqueeView)
        // each flipper page shows two news items
        var count = data.size / 2
        // Worked numbers: 4 items give 2 pages, 5 items give 3 and 1 item gives 1. Indices wrap
        // with % data.size, so an odd count's last page pairs the last item with the first.
        if (data.size % 2 != 0) {
            count = count + 1
        }
        // count is positive only when data has at least one item, so the % data.size below never
        // divides by zero.
        if (count > 0) {
            for (i in 0 until count) {
                val page = LayoutInflater.from(layout.context).inflate(R.layout.item_news_type2, null)
                val ne1 = page.findViewById<TextView>(R.id.new1)
                val ne2 = page.findViewById<TextView>(R.id.new2)
                ne1.text = data[i * 2 % data.size].keywords
                ne2.text = data[(i * 2 + 1) % data.size].keywords
                // An empty or null keyword hides only its tag view; the title lines below are
                // filled either way.
                if(TextUtils.isEmpty(data[i * 2 % data.size].keywords))
                    ne1.visibility=View.GONE
                else
                    ne1.visibility=View.VISIBLE
                if(TextUtils.isEmpty(data[(i * 2 + 1) % data.size].keywords))
                    ne2.visibility=View.GONE
                else
                    ne2.visibility=View.VISIBLE

                page.findViewById<TextView>(R.id.new1_content).text = data.get(i * 2 % data.size).title
                page.findViewById<TextView>(R.id.new2_content).text = data.get((i * 2 + 1) % data.size).title

                val layout1 = page.findViewById<View>(R.id.layout_1)
                // Each half gets its own handler bound to the same item whose text it shows. With
                // 3 items the second page shows items 2 and 0, so its right half opens item 0.
                layout1.setOnClick(OpenNewsClass(data.get(i * 2 % data.size)))
                val layout2 = page.findViewById<View>(R.id.layout_2)
                layout2.setOnClick(OpenNewsClass(data.get((i * 2 + 1) % data.size)))
                flipper.addView(page)
            }
        }
        // The container is appended even when the flipper received no pages.
        layout.addView(newsLayout)
    }

    /**
     * Builds the strip from layout_news1, one item per page showing title and showTime, and then
     * appends a 0.5dp divider placed lineMargin below it.
     */
    private fun addNews2(data:List<PlateMode>){
        val newsLayout = LayoutInflater.from(layout.context).inflate(R.layout.layout_news1, null)
        val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        param.leftMargin = margin
        param.rightMargin = margin
        newsLayout.layoutParams = param
        val flipper = newsLayout.findViewById<ViewFlipper>(R.id.marqueeView)
        val count = data.size
        if (count > 0) {
            for (i in 0 until count) {
                val page = LayoutInflater.from(layout.context).inflate(R.layout.item_news_type1, null)
                val content = page.findViewById<TextView>(R.id.content)
                content.setText(data[i].title)
                val tilte: TextView = page.findViewById<TextView>(R.id.title_news)
                tilte.setText(data[i].showTime)

                flipper.addView(page)
                // The whole page opens the item it shows.
                page.setOnClick(OpenNewsClass(data[i]))
            }
        }
        newsLayout.run {
            layout.addView(this)
            val line = View(layout.context)
            val param = LinearLayout.LayoutParams(MATCH_PARENT, AppUtil.dp2px(layout.context,0.5f))
            param.setMargins(0, lineMargin, 0, 0)
            line.layoutParams = param
            line.setBackgroundColor(AppUtil.getColor(layout.context,R.color.bg_color))
            layout.addView(line)
        }
    }
    /**
     * Click on the strip container in addNews1; opens the news list page. listener must also be a
     * BaseImpl, or the cast throws ClassCastException.
     */
    override fun onClick(v: View) {
        if (readerVerificationController ==null)
            readerVerificationController = ReaderVerificationController(layout.context,listener as BaseImpl)
        readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://m.library.example/#/pages/news/news",layout.context),null)
    }

    /**
     * Opens the item's outUrl when it is non-empty, passing "" as the second argument; otherwise
     * it opens the detail page with "&id=" and the item id appended to the URL from
     * UrlConfig.getUrl.
     */
    private inner class OpenNewsClass(val item: PlateMode): View.OnClickListener{

        override fun onClick(v: View) {
            val url = UrlConfig.getUrl("http://m.library.example/#/pages/news/newsDetial", layout.context)+"&id="+item.id
            if(readerVerificationController==null)
                readerVerificationController = ReaderVerificationController(layout.context,listener as BaseImpl)
            if(TextUtils.isEmpty(item.outUrl))
                readerVerificationController?.openReaderVerificationWeb(url,null)
            else
                readerVerificationController?.openReaderVerificationWeb(item.outUrl,"")
        }
    }

}
