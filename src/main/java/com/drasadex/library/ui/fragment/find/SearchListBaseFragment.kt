/*
 * Serves as a base for paged asset lists. It sets up a RecyclerView with a divider and wraps it in
 * SmartRefreshMoreController with a FieldAdapter, and its empty getData leaves the loading to
 * subclasses. A subclass asks findController for a page, results come back in onFindAssetSuc and
 * go to the refresh controller, and tapping an item opens a detail page for its id through
 * ReaderVerificationController.
 */
package com.drasadex.library.ui.fragment.find

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.mvp.controller.SmartRefreshMoreController
import com.jianbian.baselib.mvp.impl.OnItemClickListener
import com.jianbian.baselib.mvp.impl.RefreshMoreImpl
import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.DiverItemDecoration
import com.drasadex.library.R
import com.drasadex.library.adpter.field.FieldAdapter
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.mvp.controller.find.FindController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.mvp.impl.FindImpl
import com.drasadex.library.mvp.modle.FindAssetMode

open class SearchListBaseFragment : BaseFragment(), OnItemClickListener, RefreshMoreImpl, FindImpl {

  var refreshController: SmartRefreshMoreController<FindAssetMode>? = null
  private var readerVerificationController: ReaderVerificationController? = null
  /**
   * Protected so subclasses can use it in getData; it is null until initView runs.
   */
  protected var findController: FindController? = null

  override fun initView() {
    setContentLayout(R.layout.layout_recyclerview)
    findController = FindController(requireContext(), this)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    val itemDecoration = DiverItemDecoration(
        requireContext(), R.color.transparent, 0F, R.color.gray_f2f2, 0.8F,
        1)
    requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
    refreshController = SmartRefreshMoreController(requireView().findViewById(R.id.pull_to), requireView().findViewById(R.id.recyclerView),
        FieldAdapter(isResult(), key()), this)
    refreshController?.setEntryView(requireView().findViewById(R.id.empty_view), R.layout.layout_empty_view)
    refreshController?.setCanMore(true)
    refreshController?.initPage(1, 10)
    readerVerificationController = ReaderVerificationController(requireContext(), this)

  }

  /**
   * Loads nothing here; without a subclass override the list never gets data.
   */
  override fun getData(page: Int, pageSize: Int) {

  }

  open fun isResult(): Boolean {
    return false

  }

  open fun key(): String? {
    return null
  }

  /**
   * Items that are not FindAssetMode are ignored. The id is appended after an ampersand, so for id
   * 42 the URL is the base followed by &id=42.
   */
  override fun onItemClick(adapter: BaseRecyclerAdapter<*>, itemView: View, position: Int) {
    val baseUrl = UrlConfig.getUrl("http://library.example/#/pages/discover/bookDetial", requireContext())
    val item = adapter.getItem(position)
    if (item is FindAssetMode) {
      val url = "$baseUrl&id=${item.id}"
      readerVerificationController?.openReaderVerificationWeb(url, null)
    }
  }

  /**
   * The more flag is not passed on; only the items reach the refresh controller.
   */
  override fun onFindAssetSuc(more: Boolean, data: MutableList<FindAssetMode>) {
    refreshController?.setData(data)
  }

}
