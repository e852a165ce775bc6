/*
 * Requests a page of assets for a plate and type from the AssetNewest endpoint and, on success,
 * adds a titled section to the host LinearLayout. getNewResource stores its arguments so getData
 * can resend the same request. onSuccess and onError both call onNext(index + 1) on the
 * HomeListener; a response with a null list still advances the chain but adds no views. type picks
 * the layout: 0 stacks one inflated view per item, and any other value fills rows of three
 * equal-width cells. bindView binds every cell, and tapping a cell opens the detail page through a
 * ReaderVerificationController.
 */
package com.drasadex.library.mvp.controller.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.drasadex.library.mvp.modle.ResourcesMode
import com.drasadex.library.utils.PageUtils

class NewResourcesController(val layout: LinearLayout, val listener: HomeListener) : BaseController<DtoMode<ResourcesMode>>(layout.context) {

    private var index: Int = 0
    private var pageSize: Int = 0
    private var pageIndex: Int = 0
    private var plateId: String = ""
    private var typeId: String = ""
    private var type: Int = 0
    private var readerVerificationController: ReaderVerificationController? = null

    fun getNewResource(index: Int, type: Int, pageIndex: Int, pageSize: Int, plateId: String, typeId: String) {
        this.pageIndex = pageIndex
        this.pageSize = pageSize
        this.plateId = plateId
        this.typeId = typeId
        this.index = index
        this.type = type

        OkGo.get<DtoMode<ResourcesMode>>("https://api.example/api/client/AssetNewest")
            .tag(this)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(layout.context).user.access_token)
            .params("PageSize", pageSize)
            .params("PageIndex", pageIndex)
            .params("PlateId", plateId)
            .params("TypeId", typeId)
            .execute(this)
    }

    override fun getData() {
        getNewResource(index, type,pageIndex, pageSize, plateId, typeId)
    }

    override fun onSuccess(data: DtoMode<ResourcesMode>?) {
        // Advances before building views, so the next step starts whether or not the list is
        // present.
        listener.onNext(index+1)
        if (data?.libTitleInfoDtos != null)
            addNewResources(data.libTitleInfoDtos)
    }

    /**
     * A failure only advances the chain and adds no views.
     */
    override fun onError(error: String) {
        listener.onNext(index+1)
    }

    private fun addNewResources(data: List<ResourcesMode>) {

        val padding = AppUtil.dp2px(layout.context, 10f)
        val sidePadding = AppUtil.dp2px(layout.context, 24f)

        // The title's more link opens the more page with the stored type and plateId, passing true
        // as the last argument.
        val title = LayoutInflater.from(layout.context).inflate(R.layout.item_home_title, null)
        title.findViewById<TextView>(R.id.home_title_tv).text = "最新资源"
        title.findViewById<View>(R.id.home_title_more)
            .setOnClick {
                PageUtils.openNewResourcesMoreAct(
                    it.context,
                    type,
                    plateId,
                    true
                )
            }

        layout.addView(title)
        val resourcesLayout = LinearLayout(layout.context)
        resourcesLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 24dp side padding also sets the width shared by the grid cells in the childWidth
        // formula below.
        resourcesLayout.setPadding(sidePadding, 0, sidePadding, 0)
        resourcesLayout.orientation = LinearLayout.VERTICAL
        val columnGap = AppUtil.dp2px(layout.context, 10f)

        data.forEachIndexed { i, item ->
            if (type == 0) {
                val childLayout = LayoutInflater.from(layout.context)
                    .inflate(R.layout.item_home_app_resources_common_type1, null)
                // Every item but the first gets a 10dp top gap; setPadding also sets its left,
                // right and bottom padding to zero.
                if (i != 0) {
                    childLayout.setPadding(0, padding, 0, 0)
                }
                resourcesLayout.addView(childLayout)
                bindView(childLayout, item)
            } else {
                // 每行最多三个，满了另起一行
                var row: LinearLayout
                // In this branch resourcesLayout holds only rows, so its last child is the row
                // being filled and the cast holds.
                if (resourcesLayout.childCount <= 0) {
                    row = LinearLayout(layout.context)
                    resourcesLayout.addView(row)
                } else {
                    row = resourcesLayout.getChildAt(resourcesLayout.childCount - 1) as LinearLayout
                }

                // A full row starts a new one, so 7 items give rows of 3, 3 and 1.
                if (row.childCount >= 3) {
                    row = LinearLayout(layout.context)
                    resourcesLayout.addView(row)
                }

                row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val childLayout = LayoutInflater.from(layout.context)
                    .inflate(R.layout.item_home_app_resources_common_type2, null)

                // Three cells and two 10dp gaps fill the padded width. On a 1080px screen at 3px
                // per dp, this gives (1080 - 144 - 60) / 3 = 292px.
                val childWidth = (AppUtil.getScreenWidth(layout.context) - sidePadding * 2 - columnGap * 2) / 3
                val layoutParams = LinearLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = padding
                // Only cells after the first in a row get a left gap, so a full row has exactly
                // the two gaps counted in childWidth.
                if (row.childCount > 0) {
                    layoutParams.leftMargin = columnGap
                }
                childLayout.layoutParams = layoutParams
                row.addView(childLayout)
                bindView(childLayout, item)
            }
        }
        layout.addView(resourcesLayout)
    }

    private fun bindView(childLayout: View, item: ResourcesMode) {
        val resourcesImg = childLayout.findViewById<ImageView>(R.id.resources_img)
        val resourcesTitle = childLayout.findViewById<TextView>(R.id.resources_title)
        val person = childLayout.findViewById<TextView>(R.id.person_name_tv)
        val content = childLayout.findViewById<TextView>(R.id.content)
        val time = childLayout.findViewById<TextView>(R.id.time)
        val publisher = childLayout.findViewById<TextView>(R.id.publisher)
        // Safe calls skip any of these views that the inflated layout does not contain.
        resourcesTitle?.text = item.title
        person?.text = item.creator
        time?.text = item.date
        content?.text = item.description
        publisher?.text = item.publisher

        GlideUtils.show(layout.context, item.coverUrl, resourcesImg, GlideUtils.getOption())

        // Each tap builds a new ReaderVerificationController and replaces the one in the field.
        // The listener must also be a BaseImpl, or the cast throws.
        childLayout.setOnClick {
            val url = UrlConfig.getUrl("http://mobile.example/#/pages/discover/bookDetial", layout.context) + "&id=" + item.id
            readerVerificationController =
                ReaderVerificationController(layout.context, listener as BaseImpl)
            readerVerificationController?.openReaderVerificationWeb(url, null)

        }
    }
}
