/*
 * A password verification form with an iccode row, a pass row and a submit button. Typing in
 * either row toggles the button through afterTextChanged. A click sends both values to the bound
 * ReaderVerificationController, with the other four values null.
 */
package com.drasadex.library.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import kotlinx.android.synthetic.main.layout_veriication_pass.view.*

class VerificationPassView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet),
    View.OnClickListener,
    TextWatcher {

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_veriication_pass, null)
        addView(layout)
        iccode.editView.addTextChangedListener(this)
        pass.editView.addTextChangedListener(this)
        reader_button.setOnClick(this)
        reader_button.setViewEnabled(false)
    }

    // Null until bindController runs, in which case clicks do nothing.
    private var controller: ReaderVerificationController? = null
    fun bindController(controller: ReaderVerificationController) {
        this.controller = controller
    }

    // No view id is checked, because the button is the only view given this click listener.
    override fun onClick(p0: View) {
        val user = UserUtils.getUserUtils(context).user
        // Both values are sent as typed, even if one of them is empty.
        controller?.startUserValidator(iccode.content, pass.content, null, null, null, null)

    }

    // The button is enabled when at least one row has text. For example, iccode filled and pass
    // empty gives true; both empty gives false.
    override fun afterTextChanged(p0: Editable?) {
        val status =
            !TextUtils.isEmpty(iccode.content) || !TextUtils.isEmpty(pass.content)
        reader_button.setViewEnabled(status)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
