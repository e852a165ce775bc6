/*
 * Fills each single-choice tag's TextView with the String item unchanged. All other tag behaviour
 * comes from MultiSingleTextView.
 */
package com.drasadex.library.view.multi

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.jianbian.baselib.view.multi.MultiSingleTextView

// 单选 tag
class MultiFieldTextView : MultiSingleTextView<String> {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    override fun actionTextView(textView: TextView, item: String, position: Int) {
        textView.text = item
    }
}
