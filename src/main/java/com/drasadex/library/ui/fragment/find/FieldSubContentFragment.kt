/*
 * Builds a tabbed search page without a title bar or bar styling. It has a scan button, a search
 * entry and a button for choosing subjects. Two fixed tabs come first, then one tab per stored
 * subject, and each tab is a SearchListFieldFragment carrying a type and an expression. The
 * subject tabs are rebuilt from SubjectUtils at start and on every onChoseFieldSuc call while the
 * fragment is registered with EvenBusController, and QrController handles the scan view and
 * activity results.
 */
package com.drasadex.library.ui.fragment.find

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.db.interest.SubjectUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.QrController
import com.drasadex.library.mvp.impl.ChoseFieldListener
import com.drasadex.library.ui.act.SearchAct
import com.drasadex.library.ui.adapter.AppSubViewPagerAdapter
import com.drasadex.library.utils.PageUtils

class FieldSubContentFragment : BaseFragment(), View.OnClickListener, ChoseFieldListener, BaseImpl {

  /**
   * Pager pages; indexes 0 and 1 are fixed, and later ones come from stored subjects.
   */
  private val fragments = ArrayList<Fragment>()
  /**
   * Tab labels, index-aligned with fragments.
   */
  private val titles = ArrayList<String>()
  private var adapter: AppSubViewPagerAdapter? = null
  private var qrController: QrController? = null

  override fun initView() {
    setContentLayout(R.layout.fragment_field_content)
    qrController = QrController(null, this, this)
    qrController?.bindScanView(requireView().findViewById(R.id.scan_iv))
    requireView().findViewById<View>(R.id.more_select).setOnClick(this)
    requireView().findViewById<View>(R.id.search_view).setOnClick(this)
    // Two fixed tabs first; the chosen subject tabs follow from index 2
    fragments.add(getFieldChildFragment(0, ""))
    titles.add("推荐")
    fragments.add(getFieldChildFragment(1, ""))
    titles.add("热门")

    // Created once the two fixed tabs are in the lists; the subject tabs are appended afterwards
    // by onChoseFieldSuc.
    adapter = AppSubViewPagerAdapter(childFragmentManager, fragments, titles)
    requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
    requireView().findViewById<SlidingTabLayout>(R.id.tab_layout)
        .setViewPager(requireView().findViewById(R.id.viewpager))
    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 0

    // Registration lets later subject changes rebuild the tabs; onDestroy undoes it.
    EvenBusController.addChoseFiled(this)
    // Appends the stored subjects right away.
    onChoseFieldSuc()

  }

  override fun onDestroy() {
    super.onDestroy()
    EvenBusController.removeChoseFiled(this)
  }

  /**
   * Type 0 and 1 go with an empty express for the fixed tabs, and type 2 with a subject's express;
   * SearchListFieldFragment reads both keys back.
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
      // The current find_tv text becomes the starting query.
      SearchAct.openSearch(context, requireView().findViewById<TextView>(R.id.find_tv).text.toString())
    } else if (view.id == R.id.more_select) {
      PageUtils.openChoseAct(requireContext())
    }
  }

  override fun onChoseFieldSuc() {
    // Always removes at index 2 while the list shifts, dropping every subject tab. For example, a
    // size of 4 gives two removals. fragments and titles are trimmed together to stay
    // index-aligned.
    val oldSize = fragments.size
    if (2 < oldSize) {
      for (index in 2 until oldSize) {
        fragments.removeAt(2)
        titles.removeAt(2)
      }
    }
    // An empty list leaves only the two fixed tabs.
    val list = SubjectUtils.getUtils(requireContext()).mode
    for (subject in list) {
      fragments.add(getFieldChildFragment(2, subject.express))
      titles.add(subject.domainName)
    }
    // Needs a live view because of requireView; the strip is refreshed separately so its labels
    // match titles.
    adapter?.notifyDataSetChanged()
    requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).notifyDataSetChanged()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // resultCode is ignored; only requestCode and data reach QrController.
    qrController?.onActivityResult(requestCode, data)
  }

}
