/*
 * Shows one level-1 domain title with its level-2 subjects as chips in a MultiClickedMoveTextView,
 * leaving out subjects whose domainId already appears in the given list. Clicking a chip removes
 * it from the chip view's data, redraws, and reports the subject and its former index to listener.
 * setData must run before clicks are handled, since it attaches this view as the chip listener.
 */
package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jianbian.baselib.mvp.impl.MultiChoseListener
import com.drasadex.library.R
import com.drasadex.library.db.interest.SubjectMode
import com.drasadex.library.mvp.impl.InterestedImpl
import com.drasadex.library.mvp.modle.AllSubjectMode
import com.drasadex.library.view.multi.MultiClickedMoveTextView

class InterestedView(context: Context, attributeSet: AttributeSet?=null) : FrameLayout(context,attributeSet),MultiChoseListener<SubjectMode> {

    var itemData:AllSubjectMode?=null
    var listener:InterestedImpl?=null
    @JvmName("listener") fun setListener(l: InterestedImpl?) { listener = l }

    init {
        val view=LayoutInflater.from(context).inflate(R.layout.item_interested,null)
        addView(view)
        view.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)
    }


    fun setData(data:AllSubjectMode,all:List<SubjectMode>){
        itemData=data
        findViewById<TextView>(R.id.title_tv).text=data.level1.domainName
        val listData= arrayListOf<SubjectMode>()
        // Keeps the level2 order. For example, level2 ids [1,2,3] with all ids [2] shows chips 1
        // and 3.
        for (subject in data.level2){
            getDataItem(subject,all)?.let {
                listData.add(subject)
            }
        }
        findViewById<MultiClickedMoveTextView>(R.id.multi_view).setData(listData)
        findViewById<MultiClickedMoveTextView>(R.id.multi_view).setListener(this)
    }

    override fun onMultiChoseView(view: View, data: SubjectMode, position: Int, select: Boolean,repeat: Boolean) {
        // The chip is removed before the callback, so position is the index the chip had before
        // removal.
        findViewById<MultiClickedMoveTextView>(R.id.multi_view).data.removeAt(position)
        findViewById<MultiClickedMoveTextView>(R.id.multi_view).resetView()
        listener?.onInterestedClickCallBack(data,position)
    }

    /**
     * Returns the subject itself, or null once any entry in all shares its domainId; the cost is
     * one pass over all for each subject.
     */
    private  fun getDataItem(subject:SubjectMode,all:List<SubjectMode>):SubjectMode?{
        var result:SubjectMode?=subject
        for (other in all){
            if (subject.domainId==other.domainId){
                result=null
                break
            }
        }
        return result
    }

    val multiClickedMoveTextView: MultiClickedMoveTextView @JvmName("multiClickedMoveTextView") get() = getMultiClickedMoveTextView()

    open fun getMultiClickedMoveTextView():MultiClickedMoveTextView{
        return  findViewById<MultiClickedMoveTextView>(R.id.multi_view)
    }


}
