/*
 * Builds a full-height filter popup from a list of facets, where the user ticks options in each
 * facet and picks a start and end year, then sends the ticked options out as one list. setData
 * stores the facets and calls resetView. resetView builds one collapsible FindMoreView row per
 * non-date facet through addItem and uses the "date" facet to fill in the year range. Each row's
 * SearchItemClickedClass recounts its ticks into a badge through setNumber, and YearDateDialog
 * reports picked years through onYearCallBack. The confirm view collects every ticked group, adds
 * a year group, hands the list to EvenBusController.actionSelectListener and dismisses.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jianbian.baselib.mvp.impl.MultiChoseListener
import com.jianbian.baselib.ui.pop.BasePop
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.YearImpl
import com.drasadex.library.mvp.modle.FindFacetMode
import com.drasadex.library.view.multi.FindMoreView
import java.util.Collections

class SelectPop(context: Context) : BasePop(context), View.OnClickListener, YearImpl {
    /**
     * The facet named "date". Its groups are sorted in place and used as the year choices. It
     * stays null until resetView finds that facet.
     */
    private var findFaceMode: FindFacetMode? = null
    /**
     * Current end year. Each reset sets it to the last sorted group, and onYearCallBack replaces
     * it.
     */
    private var endMode: FindFacetMode.GroupsBean? = null
    private var startMode: FindFacetMode.GroupsBean? = null

    private var yearDateDialog: YearDateDialog? = null

    /**
     * Source facets. Once this list is non-empty, setData ignores any later list, so every reset
     * rebuilds from the first one.
     */
    private var data: MutableList<FindFacetMode> = ArrayList()

    override fun LayoutRes(): Int {
        return R.layout.pop_select
    }

    override fun initView() {
        height = ViewGroup.LayoutParams.MATCH_PARENT

        //添加监听事件
        contentView.findViewById<View>(R.id.more_view).setOnClick(this)
        contentView.findViewById<View>(R.id.reset_view).setOnClick(this)
        contentView.findViewById<View>(R.id.sure_view).setOnClick(this)
        contentView.findViewById<View>(R.id.start_year_layout).setOnClick(this)
        contentView.findViewById<View>(R.id.end_year_layout).setOnClick(this)

        // The dialog gets this popup as its YearImpl, so picked years come back through
        // onYearCallBack.
        yearDateDialog = YearDateDialog(contentView.context, this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_view//关闭弹窗
            -> dismiss()
            R.id.reset_view//重置
            -> resetView()
            R.id.sure_view -> {
                //将选择的搜索条件传递出去
                //获取当前view
                val contentList = contentView.findViewById<LinearLayout>(R.id.content_layout)
                //创建用于选中的列表
                val checkedLists = ArrayList<FindFacetMode.GroupsBean>()
                //遍历获取过滤选中的条件
                val count = contentList.childCount
                // Children of content_layout alternate between item rows and the plain separator
                // views added by addItem. Separators have no content_fmv, so the null check below
                // skips them.
                for (i in 0 until count) {
                    val view = contentList.getChildAt(i)
                    val moreView = view.findViewById<FindMoreView>(R.id.content_fmv)
                    if (moreView != null) {
                        moreView.getData()?.let {
                            for (j in it.indices) {
                                val group = it[j]
                                // Comparing with true skips null items and null or false status
                                // alike.
                                if (group?.status == true) {
                                    checkedLists.add(it[j])
                                }
                            }
                        }
                    }
                }
                //获取时间选中
                if (startMode != null && endMode != null) {
                    // resetView sets both ends whenever the date facet has groups, so this group
                    // is added even when the user never touches the years. For example, "2015" and
                    // "2020" give express "Y=2015-2020". Only express is set on it.
                    val yearRange = FindFacetMode.GroupsBean()
                    val sb = StringBuilder()
                    sb.append("Y=")
                    sb.append(startMode?.displayName)
                    sb.append("-")
                    sb.append(endMode?.displayName)
                    yearRange.express = sb.toString()
                    checkedLists.add(yearRange)
                }
                EvenBusController.actionSelectListener(checkedLists)
                dismiss()
            }
            // This opens only after a date facet with at least one group was found. The dialog
            // gets a copy of the groups and the current name, and true marks the start side.
            R.id.start_year_layout -> if (findFaceMode != null && startMode != null) {
                val list = ArrayList<FindFacetMode.GroupsBean>()
                list.addAll(findFaceMode?.getGroups()!!)
                yearDateDialog?.show(list, startMode?.displayName, true)
            }
            R.id.end_year_layout -> if (findFaceMode != null && endMode != null) {
                val list = ArrayList<FindFacetMode.GroupsBean>()
                list.addAll(findFaceMode?.getGroups()!!)
                // false marks the end side, so the callback updates endMode.
                yearDateDialog?.show(list, endMode?.displayName, false)
            }
        }
    }

    private fun resetView() {
        //获取content layout
        val contentList: LinearLayout = contentView.findViewById(R.id.content_layout)
        // Rows are rebuilt from scratch, and addItem clears every status. Reset therefore drops
        // all ticks. The year block stays hidden unless a date facet with groups turns up.
        contentList.removeAllViews()
        //获取年选择
        contentView.findViewById<LinearLayout>(R.id.year_layout).visibility = View.GONE
        for (bean in data) {
            if (bean.facetName != "date") {
                addItem(bean)
            } else {
                findFaceMode = bean
                //设置时间
                if (findFaceMode != null) {
                    if (findFaceMode?.getGroups()?.size!! > 0) {
                        // Collections.sort needs GroupsBean to be Comparable. It sorts the facet's
                        // own list, so the first and last entries become the default start and
                        // end.
                        findFaceMode?.getGroups()?.let { Collections.sort(it) }
                        startMode = findFaceMode?.getGroups()?.get(0)

                        endMode = findFaceMode?.getGroups()?.get(findFaceMode?.getGroups()?.size!! - 1)
                        contentView.findViewById<TextView>(R.id.start_year).text =
                            startMode?.displayName
                        contentView.findViewById<TextView>(R.id.end_year).text =
                            endMode?.displayName
                        contentView.findViewById<LinearLayout>(R.id.year_layout).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Filters by facet name suffix. With domain type 1, names ending "g1" are shown. With type 2,
     * names ending "g2" are shown. In all other cases, names ending in either suffix are dropped,
     * and any other name is shown.
     */
    private fun addItem(bean: FindFacetMode) {
        //如果是期刊展示学科，如果是学科展示期刊
        if (EvenBusController.getMainSiteBasicMode() != null && EvenBusController.getMainSiteBasicMode()!!
                .getDomainType() == 1 && bean.facetName.endsWith("g1")
        ) {
        } else if (EvenBusController.getMainSiteBasicMode() != null && EvenBusController.getMainSiteBasicMode()!!
                .getDomainType() == 2 && bean.facetName.endsWith("g2")
        ) {
        } else if (bean.facetName.endsWith("g2")) {
            // For example, with domain type 1, a facet named "xg2" misses the first two branches
            // and returns here.
            return
        } else if (bean.facetName.endsWith("g1")) {
            return
        }
        // Status is cleared so the new row starts with nothing ticked, matching the badge of 0 set
        // below.
        for (i in 0..bean.groups.size - 1) {
            bean.groups.get(i).status = false
        }
        val popItem = LayoutInflater.from(contentView.context)
            .inflate(R.layout.item_pop_select, null)
        val moreView: FindMoreView = popItem.findViewById(R.id.content_fmv)
        val statusIv: ImageView = popItem.findViewById(R.id.selectStatus_iv)
        val titleTv: TextView? = popItem.findViewById(R.id.search_title)
        titleTv?.text = bean.displayName
        // Tapping the title shows or hides the option grid and swaps the arrow icon to match.
        popItem.findViewById<View>(R.id.title_layout)?.setOnClick(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (moreView.visibility == View.VISIBLE) {
                    moreView.visibility = View.GONE
                    statusIv.setImageResource(R.mipmap.icon_pop_go)
                } else {
                    moreView.visibility = View.VISIBLE
                    statusIv.setImageResource(R.mipmap.icon_pop_down)
                }
            }
        })
        //默认选项为0
        var number = popItem.findViewById<TextView>(R.id.search_number)
        setNumber(number, 0)

        //设置item
        moreView.setData(bean.groups)
        // The listener holds this row's badge and grid, so each row counts only its own ticks.
        moreView.setListener(SearchItemClickedClass(number, moreView))

        //将该条件组加入
        var contentList = contentView.findViewById<LinearLayout>(R.id.content_layout)
        contentList.addView(popItem)

        //为条件组添加空格
        var addLine: View = View(contentView.context)
        // A full-width separator, 0.8dp tall, follows each row. The confirm handler skips it.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtil.dp2px(contentView.context, 0.8f)
        )
        addLine.layoutParams = layoutParams
        contentList = contentView.findViewById<LinearLayout>(R.id.content_layout)
        contentList.addView(addLine)
    }


    /**
     * Recounts the ticks on each change instead of adding or subtracting. The item, position and
     * select arguments are not used.
     */
    inner class SearchItemClickedClass(val numberTv: TextView, val searchView: FindMoreView) :
        MultiChoseListener<FindFacetMode.GroupsBean> {
        override fun onMultiChoseView(
            view: View,
            item: FindFacetMode.GroupsBean,
            position: Int,
            select: Boolean,
            repeat: Boolean
        ) {
            var selectNumber = 0
            //通过searchView获取子item中全部选中的item
            for (i in searchView.itemList.indices) {
                // getViewTag decides whether an item counts as selected. The !! throws if the list
                // holds a null entry.
                if (searchView.getViewTag(searchView.itemList.get(i)!!)) {
                    selectNumber++
                }
            }
            //没有选中则隐藏，否则显示选中数量
            setNumber(numberTv, selectNumber)
        }
    }

    /**
     * A count of 0 or less hides the badge. 5 shows "5", and 150 shows "99+".
     */
    private fun setNumber(number: TextView, count: Int) {
        if (count <= 0) {
            number.visibility = View.GONE
        } else {
            number.text = count.toString()
            if (count > 99) {
                number.text = "99+"
            }
            number.visibility = View.VISIBLE
        }
    }

    fun setData(data: MutableList<FindFacetMode>) {
        // Only the first call with a non-empty list takes effect. A call with an empty list leaves
        // later calls free to set data.
        if (this.data.size > 0) return
        this.data = data
        resetView()
    }

    /**
     * Stores the picked year for the side given by start and shows its name. The popup sends it
     * out later, on confirm.
     */
    override fun onYearCallBack(data: FindFacetMode.GroupsBean, start: Boolean) {
        if (start) {
            startMode = data
            contentView.findViewById<TextView>(R.id.start_year).setText(data.displayName)
        } else {
            endMode = data
            contentView.findViewById<TextView>(R.id.end_year).setText(data.displayName)
        }
    }
}
