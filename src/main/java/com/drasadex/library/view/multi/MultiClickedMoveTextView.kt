/*
 * Fills each single-choice tag's TextView with the SubjectMode's domainName. All other tag
 * behaviour comes from MultiSingleTextView.
 */
package com.drasadex.library.view.multi

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.jianbian.baselib.view.multi.MultiSingleTextView
import com.drasadex.library.db.interest.SubjectMode

// 单选 tag
class MultiClickedMoveTextView : MultiSingleTextView<SubjectMode> {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    override fun actionTextView(textView: TextView, item: SubjectMode, position: Int) {
        textView.text = item.domainName
    }
}
