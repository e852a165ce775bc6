/*
 * Requests recommended topics for a type id and appends a titled section to the given vertical
 * LinearLayout. The section is a title row with a "more" link, followed by either a vertical list
 * with dividers (type 0) or a two-column grid. getSpecial stores its arguments so getData can
 * repeat the request, and the response returns through onSuccess or onError. Both paths call
 * listener.onNext(index + 1): success reports the items through onSpecial, and failure reports an
 * empty list. The "more" link and each item share one lazily created ReaderVerificationController.
 */
package com.drasadex.library.mvp.controller.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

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
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.RecommondsMode

class SpecialController(val layout: LinearLayout, val listener: HomeListener):BaseController<DtoMode<RecommondsMode>>(layout.context),View.OnClickListener {
    private var pageIndex: Int = 0
    private var pageSize: Int = 0
    private var plateId: String? = null
    private var index: Int = 0
    private var type:Int = 0
    private var margin =  AppUtil.dp2px(layout.context,24f)
    private var lineMargin =  AppUtil.dp2px(layout.context,10f)
    private var readerVerificationController:ReaderVerificationController?=null
    /**
     * plateId is sent as AsmTypeId. Unlike the news request, this one sends no Order parameter and
     * has no type that skips the request.
     */
    fun getSpecial(index: Int, type: Int, pageIndex: Int, pageSize: Int, plateId: String?){
        this.pageIndex = pageIndex
        this.pageSize = pageSize
        this.plateId = plateId
        this.index = index
        this.type = type
        val get = OkGo.get<DtoMode<RecommondsMode>>("https://api.library.example/api/client/AsmRecommonds")
        get.tag(this)
        get.headers("Authorization", "Bearer ${UserUtils.getUserUtils(layout.context).user.access_token}")
        get.params("PageSize", pageSize)
        get.params("PageIndex", pageIndex)
        get.params("AsmTypeId",plateId)
        get.execute(this)
    }

    /**
     * Replays the last getSpecial arguments; before any call these are 0, 0, 0 and null.
     */
    override fun getData() {
        getSpecial(index,type,pageIndex,pageSize,plateId)
    }

    override fun onSuccess(data: DtoMode<RecommondsMode>?) {
        if (data?.dtos==null){
            onError("数据异常")
            return
        }
        // onNext is called before the title and items are added to layout.
        listener.onNext(index+1)
        val title = LayoutInflater.from(layout.context).inflate(R.layout.item_home_title, null)
        title.findViewById<TextView>(R.id.home_title_tv).text = "推荐专题"
        // The title's "more" view opens the topic list through onClick.
        title.findViewById<View>(R.id.home_title_more).setOnClick(this)
        layout.addView(title)
        if(type==0)
            addSpecial1(data.dtos!!)
        else
            addSpecial2(data.dtos!!)
        listener.onSpecial(data.dtos!!)
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onSpecial(arrayListOf())
        listener.onNext(index+1)
    }
    /**
     * Adds each item straight into layout. Every item except the first is preceded by a 0.5dp
     * divider with 12dp above and below, so 3 items give item, line, item, line, item.
     */
    private fun addSpecial1(data:List<RecommondsMode>){
       for (i in 0 until data.size){
           val item = LayoutInflater.from(layout.context).inflate(R.layout.item_home_app_special_type1, null)
           val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
           param.setMargins(margin,0,margin,0)
           item.layoutParams = param
           bindView(item,data[i])
           item.setOnClick(ItemClicked(data[i]))
           if(i!=0){
               val line = View(layout.context)
               val param = LinearLayout.LayoutParams(MATCH_PARENT, AppUtil.dp2px(layout.context,0.5f))
               param.setMargins(0, AppUtil.dp2px(layout.context,12f), 0,  AppUtil.dp2px(layout.context,12f))
               line.layoutParams = param
               line.setBackgroundColor(AppUtil.getColor(layout.context,R.color.gray_e2e6))
               layout.addView(line)
           }
           layout.addView(item)
       }
    }
    private fun addSpecial2(data:List<RecommondsMode>){
        val grid = LinearLayout(layout.context)
        grid.orientation = LinearLayout.VERTICAL
        val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        param.setMargins(margin,0,margin,0)
        grid.layoutParams = param
        for (i in 0 until data.size){
            val item = LayoutInflater.from(layout.context).inflate(R.layout.item_home_app_special_type2, null)
            // Column width is the screen width less both side margins and the 12dp gap, halved.
            // For example, at density 3 on a 1080px screen, margin is 72 and the gap is 36, so
            // (1080 - 144 - 36) / 2 = 450px.
            val param = LinearLayout.LayoutParams(
                (AppUtil.getScreenWidth(this@SpecialController.layout.context) - margin*2 - AppUtil.dp2px(this@SpecialController.layout.context,12f))/2,
                WRAP_CONTENT)
            item.layoutParams = param
            bindView(item,data[i])
            item.setOnClick(ItemClicked(data[i]))
            // rows of two items each
            var childLayout:LinearLayout = if(grid.childCount<=0) {
                val newRow = LinearLayout(layout.context)
                val rowParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                newRow.layoutParams = rowParams
                grid.addView(newRow)
                newRow
            } else
                grid.getChildAt(grid.childCount - 1) as LinearLayout
            // A row's child count includes its 12dp spacer, so a full row holds 3 children (item,
            // spacer, item). The count is 1 when the second item arrives and 3 when the third
            // arrives. For example, 5 items give rows [a, b], [c, d] and [e], each separated by a
            // 10dp Space.
            if(childLayout.childCount>=2){
                val space = Space(layout.context)
                val params = LinearLayout.LayoutParams(WRAP_CONTENT,  AppUtil.dp2px(layout.context, 10f) )
                space.layoutParams = params
                grid.addView(space)
                val newRow = LinearLayout(layout.context)
                val rowParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                newRow.layoutParams = rowParams
                grid.addView(newRow)
                // The row added just above is now the last child of grid, so later items go into
                // it.
                childLayout = grid.getChildAt(grid.childCount - 1) as LinearLayout
            }
            // Only the second item in a row gets a 12dp spacer before it.
            if(childLayout.childCount>0) {
                val space = Space(layout.context)
                val params = LinearLayout.LayoutParams( AppUtil.dp2px(layout.context, 12f),WRAP_CONTENT )
                space.layoutParams = params
                childLayout.addView(space)
            }
            childLayout.addView(item)
        }
        // grid gets a row only when data has at least one item, so an empty list leaves only the
        // title in layout.
        if( grid.childCount>0)
            layout.addView( grid)
    }
    /**
     * The three text views are looked up with ?., so a layout without one of them skips that text
     * instead of failing.
     */
    private fun bindView(view: View,item:RecommondsMode){
        GlideUtils.show(layout.context,item.cover,view.findViewById<ImageView>(R.id.conver_img),GlideUtils.getOption())
        view.findViewById<TextView>(R.id.number_tv)?.text=item.readerNum.toString()
        view.findViewById<TextView>(R.id.name_tv)?.text=item.objectName.toString()
        view.findViewById<TextView>(R.id.sign_tv)?.text=item.showSubjects.toString()
    }
    /**
     * Opens the topic list page. listener must also be a BaseImpl, or the cast throws
     * ClassCastException.
     */
    override fun onClick(v: View) {
        if (readerVerificationController ==null)
            readerVerificationController = ReaderVerificationController(layout.context,listener as BaseImpl)
        readerVerificationController?.openReaderVerificationWeb(UrlConfig.getUrl("http://m.library.example/#/pagesC/resources/subjectList",layout.context),null)
    }
    private inner class ItemClicked(val item: RecommondsMode):View.OnClickListener{
        override fun onClick(v: View) {
            if (readerVerificationController ==null)
                readerVerificationController = ReaderVerificationController(layout.context,listener as BaseImpl)
            // The item id is appended as "&id=" to the URL returned by UrlConfig.getUrl.
            val url = "${UrlConfig.getUrl("http://m.library.example/#/pages/recomtopics/detail",layout.context)}&id=${item.id}"
            readerVerificationController?.openReaderVerificationWeb(url,null)
        }
    }
}
