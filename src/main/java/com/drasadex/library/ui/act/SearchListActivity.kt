/*
 * Shows search results for one keyword as a tabbed pager. The keyword and a list of range modes
 * come from the launching intent, and one result fragment is built per tab, plus a leading tab
 * with no range expression. The tab strip is bound to the pager after the adapter is set, and the
 * starting tab comes from the intent position. The activity registers itself as the find listener
 * in initView and removes it when detached. Facet data arriving through onFindFaceSuc goes to the
 * filter popup, and activity results are forwarded to the QR controller behind the scan button.
 */
package com.drasadex.library.ui.act

import android.os.Bundle
import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.dialog.SelectPop
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.QrController
import com.drasadex.library.mvp.impl.FindImpl
import com.drasadex.library.mvp.modle.FindFacetMode
import com.drasadex.library.ui.fragment.find.SearchListSearchFragment
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.view.SearchViewPagerAdapter

class SearchListActivity : BaseAct(), View.OnClickListener, FindImpl {
    private var qrController: QrController?=null
    private var selectPop: SelectPop?=null
    override fun statusBarView(): View? {
        return  getTitleFrameLayout()
    }


    override fun initView() {
        setTitleLayout(R.layout.layout_common_title)
        setContentLayout(R.layout.fragment_field_content)
        findViewById<TextView>(R.id.title_tv).text="搜索结果"
        // This activity is the controller's callback, and scan results reach it through
        // onActivityResult below.
        qrController=QrController(this,null,this)
        qrController?.bindScanView(findViewById<ImageView>(R.id.scan_iv))
        setGoBackView(findViewById<ImageView>(R.id.title_back_))
        setOnClick(findViewById<ImageView>(R.id.more_select),this)
        setOnClick(findViewById<LinearLayout>(R.id.search_view),this)
        setOnClick(findViewById<ImageView>(R.id.show_pop),this)
        // The header shows the popup trigger in place of more_select, so tapping the search bar or
        // show_pop is what reaches onClick.
        findViewById<ImageView>(R.id.more_select).visibility= View.GONE
        findViewById<ImageView>(R.id.show_pop).visibility= View.VISIBLE
        selectPop= SelectPop(this)
        // This registration is paired with removeFindListener in onDetachedFromWindow, so facet
        // callbacks only arrive while the window is attached.
        EvenBusController.setFindListener(this)
        initViewPager()
    }

    private fun initViewPager() {
        val fragmentList= mutableListOf<Fragment>()
        val titles= mutableListOf<String>()
        // Tab 0 is the only tab built with an empty expression, and it shares the same intent key
        // as every range tab.
        fragmentList.add(getFieldChildFragment(PageUtils.getKey(intent),""))
        titles.add("全部")
        findViewById<TextView>(R.id.find_tv).text= PageUtils.getKey(intent)

        for (item in PageUtils.getSearchRangeModes(intent)) {

            // Each range mode adds one tab after tab 0. With two modes the pager has three pages,
            // and an intent position of 1 opens page 2.
            fragmentList.add(getFieldChildFragment(PageUtils.getKey(intent),item.express))
            titles.add(item.name)
        }
        findViewById<ViewPager>(R.id.viewpager).adapter = SearchViewPagerAdapter(supportFragmentManager,fragmentList,titles)
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        // the first page is the "all" tab, so range positions are shifted by one
        findViewById<ViewPager>(R.id.viewpager).currentItem=PageUtils.getPosition(intent)+1


    }

    /**
     * Passes the key and expression to the fragment as the "KEY" and "EXPRESS" arguments, and
     * either may be null or empty.
     */
    private fun getFieldChildFragment(key: String?, express: String?): SearchListSearchFragment {
        val fragment = SearchListSearchFragment()
        val bundle = Bundle()
        bundle.putString("KEY",key)
        bundle.putString("EXPRESS",express)
        fragment.arguments = bundle
        return fragment
    }

    override fun onClick(view: View) {
        when(view.id){
            // Reopens the search screen prefilled with the text of find_tv, which initViewPager
            // set to the intent key.
            R.id.search_view ->SearchAct.openSearch(this,findViewById<TextView>(R.id.find_tv).text.toString())
            R.id.show_pop ->{
                selectPop?.showAtLocation(findViewById<LinearLayout>(R.id.search_view),Gravity.TOP,0,0)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EvenBusController.removeFindListener()
    }

    /**
     * Facet results from the find request are handed to the popup, so its data is ready when
     * show_pop is tapped.
     */
    override fun onFindFaceSuc(data: MutableList<FindFacetMode>) {
        super.onFindFaceSuc(data)
        selectPop?.setData(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode and data are forwarded, and resultCode is not passed on to
        // qrController.
        qrController?.onActivityResult(requestCode,data)
    }
}
