/*
 * Shows a field-choice screen with a title bar whose back button appears only when the SHOW_BAK
 * argument is true. The user's current subjects fill the chosen-subjects view first, and that
 * callback then asks for the full subject list, which is laid out as one InterestedView group per
 * top-level entry. Picking a subject in a group appends it to the shared chosen list. Tapping a
 * chosen subject returns it to the group whose level-1 domain is its parent. The confirm button
 * submits the chosen list, and success is broadcast through EvenBusController.
 */
package com.drasadex.library.ui.fragment.find

import android.view.View

import com.jianbian.baselib.mvp.impl.MultiChoseListener
import com.jianbian.baselib.ui.fragment.BaseFragment
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.db.interest.SubjectMode
import com.drasadex.library.mvp.controller.find.InterestSubjectsController
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.impl.InterestSubjectsImpl
import com.drasadex.library.mvp.impl.InterestedImpl
import com.drasadex.library.mvp.modle.AllSubjectMode
import com.drasadex.library.utils.ViewUtils
import com.drasadex.library.view.InterestedView
import kotlinx.android.synthetic.main.fragment_field_choice.*
import kotlinx.android.synthetic.main.layout_common_title.*

@Deprecated(message = "留作参考")
class ChoiceFieldFragment : BaseFragment(), View.OnClickListener, InterestSubjectsImpl, InterestedImpl, MultiChoseListener<SubjectMode> {

    // Null until initView runs, so the ?. calls before that are skipped.
    private var interestSubjectsController: InterestSubjectsController? = null

    override fun initView() {
        setContentLayout(R.layout.fragment_field_choice)

        setTitleLayout(R.layout.layout_common_title)
        // A missing arguments bundle or a missing key both give false, which hides the back
        // button.
        title_back_.visibility = if (arguments?.getBoolean("SHOW_BAK",false) == true)View.VISIBLE else View.GONE
        title_tv.text = "选择领域"
        setOnClick(chose_filed_button, this)
        setOnClick(title_back_, this)


        interestSubjectsController = InterestSubjectsController(context!!, this)
        // Only the user's own subjects are fetched here; the full list is fetched after they
        // arrive.
        interestSubjectsController?.getMyInterestSubjects()

        // Removal taps on chosen subjects are routed to onMultiChoseView.
        atttention_view.setListener(this)
    }

    // Status bar and title bar styling is applied again on every resume, not only once in
    // initView.
    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(requireActivity())
        ViewUtils.setTitleBarBg(requireContext(),rlCommonBg,title_tv)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.title_back_ -> activity?.finish()
            R.id.chose_filed_button -> {
                // Sends the chosen list after all the moves made on screen.
                interestSubjectsController?.setMyInterestSubjects(
                    atttention_view.data
                )
            }

        }
    }

    override fun onInterstSubjectSuc(data: MutableList<SubjectMode>) {
        super.onInterstSubjectSuc(data)
        // Assigned before the full list is requested, so every group later receives this same list
        // object.
        atttention_view.data = data
        interestSubjectsController?.getAllSubject()
    }

    override fun onAllSubject(data: MutableList<AllSubjectMode>) {
        super.onAllSubject(data)
        for (datum in data) {
            // One group is added per entry, in list order.
            val interestedView = InterestedView(context!!)
            interested_layout.addView(interestedView)
            interestedView.setListener(this)
            // Sharing the chosen list lets each group see which subjects are already picked.
            interestedView.setData(datum, atttention_view.data)
        }
    }

    override fun onInterestedClickCallBack(item: SubjectMode, position: Int) {
        // New picks go to the end of the chosen list.
        atttention_view.data.add(item)
        atttention_view.resetView()
    }

    override fun onMultiChoseView(
        view: View,
        item: SubjectMode,
        position: Int,
        select: Boolean,
        repeat: Boolean
    ) {
        // Move the removed subject back into the group whose level-1 domain is its parent
        val childCount = interested_layout.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = interested_layout.getChildAt(i)
                if (child is InterestedView && child.itemData != null) {
                    val level1 = child.itemData?.level1
                    // For example, a subject with parentId 3 returns to the first group whose
                    // level1.domainId is 3. If no group matches, nothing is moved.
                    if (child.itemData != null && level1!=null && level1.domainId == item.parentId) {
                        child.multiClickedMoveTextView.data.add(item)
                        child.multiClickedMoveTextView.resetView()
                        // Removal uses the reported position, which must match the index in this
                        // list.
                        atttention_view.data.removeAt(position)
                        atttention_view.resetView()
                        // Stops at the first matching group, so the subject is never added twice.
                        return
                    }
                }
            }
        }

    }

    override fun setInterestSuc() {
        super.setInterestSuc()
        // Broadcasts the saved choice once the submit succeeds.
        EvenBusController.actionChoseFiled()
    }
}
