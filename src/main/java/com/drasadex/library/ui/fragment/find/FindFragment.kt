/*
 * Shows in frame_layout either a subject chooser, when SubjectUtils holds no subjects, or the
 * subject content page. Once registered with EvenBusController, every onChoseFieldSuc call swaps
 * in a new FieldSubContentFragment.
 */
package com.drasadex.library.ui.fragment.find

import com.jianbian.baselib.ui.fragment.BaseFragment
import com.drasadex.library.R
import com.drasadex.library.db.interest.SubjectUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.ChoseFieldListener

/**
 *发现 发现和选择
 */
class FindFragment : BaseFragment(), ChoseFieldListener {

  override fun initView() {
    setContentLayout(R.layout.layout_fragment)
    // A size of 0 picks the chooser; commitAllowingStateLoss lets the swap run even after state is
    // saved, but the swap may then be lost on restore.
    if (SubjectUtils.getUtils(requireContext()).mode.size <= 0) {
        //未选择
        childFragmentManager.beginTransaction().replace(R.id.frame_layout, ChoiceFieldDpyFragment()).commitAllowingStateLoss()
    } else {
      onChoseFieldSuc()
    }
    // Registered on both paths, so the chooser path can later switch to content; it is removed in
    // onDestroy.
    EvenBusController.addChoseFiled(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    EvenBusController.removeChoseFiled(this)
  }

  override fun onChoseFieldSuc() {
    //展示发现
    childFragmentManager.beginTransaction().replace(R.id.frame_layout, FieldSubContentFragment()).commitAllowingStateLoss()
  }
}
