/*
 * Builds a tabbed page with a title bar, a scan button, a search entry and a button for choosing
 * subjects. Every tab is a SearchListFieldFragment whose arguments carry a type and an expression.
 * Two fixed tabs come first, and the rest are rebuilt from the subjects stored in SubjectUtils
 * each time onChoseFieldSuc runs. The fragments and titles lists feed the pager adapter, the tab
 * strip follows the pager, and QrController is bound to the scan view and gets the activity
 * results.
 */
package com.drasadex.library.ui.fragment.find

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jianbian.baselib.adapter.AppViewPagerAdapter
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.db.interest.SubjectUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.QrController
import com.drasadex.library.mvp.impl.ChoseFieldListener
import com.drasadex.library.ui.act.SearchAct
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.utils.ViewUtils

@Deprecated("留作参考")
class FieldContentFragment : BaseFragment(), View.OnClickListener, ChoseFieldListener, BaseImpl {

  /**
   * Pages in tab order: indexes 0 and 1 are the fixed tabs, and every later entry is a subject
   * tab.
   */
  private val fragments = ArrayList<Fragment>()
  /**
   * Tab labels, kept index-aligned with fragments so each label sits over its page.
   */
  private val titles = ArrayList<String>()
  private var adapter: AppViewPagerAdapter? = null
  private var qrController: QrController? = null


  override fun initView() {
    setContentLayout(R.layout.fragment_field_content)
    setTitleLayout(R.layout.layout_common_title)
    requireView().findViewById<ImageView>(R.id.title_back_).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.title_tv).text = "发现"
    // Created before the scan view is bound; onActivityResult forwards to it, so it must exist
    // before any result arrives.
    qrController = QrController(null, this, this)
    qrController?.bindScanView(requireView().findViewById(R.id.scan_iv))
    requireView().findViewById<View>(R.id.more_select).setOnClick(this)
    requireView().findViewById<View>(R.id.search_view).setOnClick(this)
    // Two fixed tabs first; the chosen subject tabs follow from index 2
    fragments.add(getFieldChildFragment(0, ""))
    titles.add("推荐")
    fragments.add(getFieldChildFragment(1, ""))
    titles.add("热门")
    adapter = AppViewPagerAdapter(childFragmentManager, fragments, titles)
    requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
    requireView().findViewById<SlidingTabLayout>(R.id.tab_layout)
      .setViewPager(requireView().findViewById(R.id.viewpager))
    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 0

    // Registered before the first onChoseFieldSuc call so later subject changes reach this
    // fragment; onDestroy removes the registration, and after that no view lookups happen through
    // it.
    EvenBusController.addChoseFiled(this)
    // Appends the currently stored subjects at once, so the first render already shows every
    // subject tab.
    onChoseFieldSuc()

  }

  override fun onResume() {
    super.onResume()
    ViewUtils.setStatusBarColor(requireActivity())
    // Runs on every resume so the bar colours are reapplied when the page returns; view may be
    // null here, hence the safe calls.
    ViewUtils.setTitleBarBg(requireContext(), view?.findViewById<View>(R.id.rlCommonBg), view?.findViewById<TextView>(R.id.title_tv))

  }

  override fun onDestroy() {
    super.onDestroy()
    EvenBusController.removeChoseFiled(this)
  }


  /**
   * Stores type and express under TYPE and EXPRESS, which SearchListFieldFragment reads when it
   * loads a page. The fixed tabs use types 0 and 1 with an empty expression, and subject tabs use
   * type 2 with the subject's express.
   */
  private fun getFieldChildFragment(type: Int, express: String): SearchListFieldFragment {
    val fragment = SearchListFieldFragment()
    val args = Bundle()
    args.putInt("TYPE", type)
    args.putString("EXPRESS", express)
    fragment.arguments = args
    return fragment
  }

  override fun onClick(view: View) {
    if (view.id == R.id.search_view) {
      // The text shown in find_tv is passed on as the starting query.
      SearchAct.openSearch(context, requireView().findViewById<TextView>(R.id.find_tv).text.toString())
    } else if (view.id == R.id.more_select) {
      PageUtils.openChoseAct(requireContext())
    }
  }

  override fun onChoseFieldSuc() {
    // Removal always uses index 2 because the list shifts left. For example, an old size of 5
    // gives three removals and leaves the two fixed tabs. fragments and titles must stay the
    // same length, since tabs pair them by index.
    val oldSize = fragments.size
    if (2 < oldSize) {
      for (index in 2 until oldSize) {
        fragments.removeAt(2)
        titles.removeAt(2)
      }
    }
    // An empty stored list leaves only the two fixed tabs.
    val list = SubjectUtils.getUtils(requireContext()).mode
    for (subject in list) {
      fragments.add(getFieldChildFragment(2, subject.express))
      titles.add(subject.domainName)
    }
    // Uses requireView, so it may only run while the view exists; the tab strip is refreshed
    // separately so its labels follow the new titles.
    adapter?.notifyDataSetChanged()
    requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).notifyDataSetChanged()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only the request code and data are forwarded; resultCode is not checked here.
    qrController?.onActivityResult(requestCode, data)
  }
}
