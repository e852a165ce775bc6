/*
 * Requests one page of assets from the AssetNewest endpoint and adds the result to the host
 * LinearLayout as a spacer followed by one of two inflated sections. Both getHotResource overloads
 * store every argument in fields before sending. This lets getData resend the last request and
 * tells the callbacks which position and layout style to use. OkGo passes the response to this
 * controller through execute(this). Both onSuccess and onError then tell the HomeListener to move
 * to index + 1 and hand it a resource list.
 */
package com.drasadex.library.mvp.controller.home

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.drasadex.library.mvp.modle.ResourcesMode
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.recvPage.helper.NewHotAdapter
import com.drasadex.library.view.recvPage.helper.NewHotViewAdapter
import com.drasadex.library.view.recvPage.helper.PagingScrollHelper
import com.drasadex.library.view.recvPage.view.HorizontalPageLayoutManager

class HotResourcesController(val layout: LinearLayout, val listener: HomeListener) : BaseController<DtoMode<ResourcesMode>>(layout.context), View.OnClickListener {

    private var pageSize: Int = 0
    private var pageIndex: Int = 0
    private var plateId: String? = null
    private var typeId: String? = null
    /**
     * Position of this controller in the listener's sequence; both callbacks report index + 1 as
     * the next position.
     */
    private var index: Int = 0
    /**
     * Layout style: 0 builds the vertical list section, and any other value builds the paged
     * horizontal section.
     */
    private var type: Int = 0
    private var readerVerificationController: ReaderVerificationController? = null
    private var isNew = false
    /**
     * One helper shared by every type-2 section this controller builds.
     */
    private var scrollHelper = PagingScrollHelper()



    fun getHotResource(
        index: Int,
        type: Int,
        pageIndex: Int,
        pageSize: Int,
        plateId: String?,
        isNew: Boolean=false
    ) {
        this.pageSize = pageSize
        this.pageIndex = pageIndex
        this.plateId = plateId
        // This overload clears typeId because getData always goes through the seven-argument
        // overload. Without this, a typeId left from an earlier call would be sent again on
        // resend.
        this.typeId = null
        this.index = index
        this.type = type
        this.isNew = isNew

        // tag(this) ties the request to this controller so it can be cancelled by tag. The
        // Authorization header reads the current user's access token at call time.
        OkGo.get<DtoMode<ResourcesMode>>("https://api.example/api/client/AssetNewest")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(layout.context).user.access_token
            )
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("PlateId", plateId)
            .execute(this)

    }


    fun getHotResource(
        index: Int,
        type: Int,
        pageIndex: Int,
        pageSize: Int,
        plateId: String?,
        typeId: String?,
        isNew: Boolean=false
    ) {
        this.pageSize = pageSize
        this.pageIndex = pageIndex
        this.plateId = plateId
        this.typeId = typeId
        this.index = index
        this.type = type
        this.isNew = isNew

        OkGo.get<DtoMode<ResourcesMode>>("https://api.example/api/client/AssetNewest")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(layout.context).user.access_token
            )
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("PlateId", plateId)
            .params("TypeId", typeId)
            .execute(this)
    }

    /**
     * Resends the last request with the stored arguments through the seven-argument overload, so a
     * cleared typeId goes out as null.
     */
    override fun getData() {
        getHotResource(index, type, pageIndex, pageSize, plateId, typeId, isNew)
    }

    override fun onSuccess(data: DtoMode<ResourcesMode>?) {
        // A null body or null list goes through onError, which advances the chain and reports an
        // empty list to the listener.
        if (data?.libTitleInfoDtos == null) {
            onError("数据异常")
            return
        }
        // The listener is told to advance and receives the list before any views are added for
        // this section.
        listener.onNext(index + 1)
        listener.onResources(data.libTitleInfoDtos)

        // A full-width 10dp spacer goes above the section each time a success is handled.
        val space = Space(layout.context)
        space.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(layout.context, 10f))
        layout.addView(space)

        if (type == 0) {
            addHotType1(data.libTitleInfoDtos)
        } else {
            addHotType2(data.libTitleInfoDtos)
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        listener.onNext(index + 1)
        listener.onResources(arrayListOf())
    }

    private fun addHotType1(data: MutableList<ResourcesMode>) {
        // The view is inflated with no parent, so the root's layout attributes are ignored and
        // addView later gives it the host layout's default params.
        val childLayout = LayoutInflater.from(layout.context)
            .inflate(R.layout.layout_home_hot_resource_type1, null)
        val title = childLayout.findViewById<View>(R.id.hot_title_img)
        title.setOnClick(this)
        val recyclerView = childLayout.findViewById<RecyclerView>(R.id.recyRes)
        val adapter = NewHotAdapter()
        recyclerView.layoutManager = LinearLayoutManager(layout.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        adapter.setNewInstance(data)
        Log.e("shit", "addHotType1: " + adapter.data.size)
        // The click position indexes the list passed to setNewInstance, so getItem returns the
        // tapped resource.
        adapter.setOnItemClickListener { _, _, position ->
            itemClicked(adapter.getItem(position))
        }
        layout.addView(childLayout)
    }

    private fun addHotType2(data: MutableList<ResourcesMode>) {

        val childLayout = LayoutInflater.from(layout.context)
            .inflate(R.layout.layout_home_hot_resource_type2, null)
        val recyclerView = childLayout.findViewById<RecyclerView>(R.id.recyRes)
        val img = childLayout.findViewById<View>(R.id.head_iv)
        img.setOnClick(this)
        val pageLayoutManager = HorizontalPageLayoutManager(1, 1)//行，列
        val adapter = NewHotViewAdapter()
        recyclerView.layoutManager = pageLayoutManager
        recyclerView.adapter = adapter
        // Each type-2 section attaches the shared scrollHelper to its own RecyclerView.
        scrollHelper.setUpRecycleView(recyclerView)
        // The adapter's items are groups of up to four resources; for 10 resources it receives
        // groups of 4, 4 and 2.
        adapter.setNewInstance(averageAssignFixLength(data, 4) as MutableList<List<ResourcesMode>>)
        adapter.setOnItemHotClickListener { adapter, view, position ->
            itemClicked((adapter as NewHotAdapter).getItem(position))
        }
        layout.addView(childLayout)
    }

    private fun itemClicked(item: ResourcesMode) {
        // The controller is created on the first tap and reused afterwards. The listener must also
        // be a BaseImpl, or the cast throws ClassCastException.
        if (readerVerificationController == null)
            readerVerificationController = ReaderVerificationController(layout.context , listener as BaseImpl)

        // The item's id is appended as an id parameter to the address returned by
        // UrlConfig.getUrl.
        val url = UrlConfig.getUrl("http://mobile.example/#/pages/discover/bookDetial", layout.context) + "&id=" + item.id
        readerVerificationController?.openReaderVerificationWeb(url, null)
    }

    /**
     * Shared by the type-1 title image and the type-2 head image. It opens the more page with the
     * current type and plateId.
     */
    override fun onClick(v: View) {
        PageUtils.openNewResourcesMoreAct(
            layout.context,
            type,
            plateId,
            false
        )
    }

    /**
     * Splits source into consecutive chunks of splitItemNum items, with the last chunk holding the
     * remainder. A null or empty source, or a non-positive size, gives an empty list. A source
     * that fits in one chunk comes back as a single-element list holding source itself. The chunks
     * come from subList, so they are views over source.
     */
    private fun <T> averageAssignFixLength(source: List<T>?, splitItemNum: Int): List<List<T>> {
        val result: MutableList<List<T>> = ArrayList()
        if (source == null || source.isEmpty() || splitItemNum <= 0) {
            return result
        }
        // 当一个数据不足固定长度 直接加入
        return if (source.size <= splitItemNum) {
            result.add(source)
            result
        } else {
            // 至少需要生成的数组长度 = 总条数 / 数组长度 每个数组一条是过滤整除的条件  多加一个1循环完麻烦的取余校验
            val arrayNum: Int = if (source.size % splitItemNum == 0) {
                source.size / splitItemNum
            } else {
                source.size / splitItemNum + 1
            }
            // With 10 items and a size of 4, the loop cuts [0,4), [4,8) and a last chunk [8,10),
            // so no chunk runs past source.size.
            for (i in 0 until arrayNum) {
                // 循环过程声明一个临时集合 存每次截取的值
                val cutList: List<T> = if (i < arrayNum - 1) {
                    // 不是最后一个数据 则从头部索引（当前数组*每个数组长度） 截取i+1 * 每个数组长度个数据
                    source.subList(i * splitItemNum, (i + 1) * splitItemNum)
                } else {
                    // 取最后一个数组值 从头部索引（当前数组*每个数组长度） 截取剩下所有数据
                    source.subList(i * splitItemNum, source.size)
                }
                result.add(cutList)
            }
            result
        }
    }

}
