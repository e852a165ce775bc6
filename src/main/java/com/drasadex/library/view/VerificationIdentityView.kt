/*
 * An identity verification form with five input rows and a submit button. A TextWatcher on every
 * row enables the button as soon as any row holds text. On a click, each visible row's content is
 * collected, and the values go to the bound ReaderVerificationController. bindController must be
 * called before a click, or the click is dropped.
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
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import kotlinx.android.synthetic.main.layout_veriication_identity.view.*

/**
 * 用户认证,身份认证
 */
class VerificationIdentityView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet),
    View.OnClickListener,
    TextWatcher {

    // The button starts disabled and is enabled only by afterTextChanged.
    init {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_veriication_identity, null)
        addView(inflate)
        reader_button.setOnClick(this)
        reader_button.setViewEnabled(false)
        iccode.editView.addTextChangedListener(this)
        reader_id.editView.addTextChangedListener(this)
        phone_view.editView.addTextChangedListener(this)
        email.editView.addTextChangedListener(this)
        id_card.editView.addTextChangedListener(this)
    }

    // Null until bindController runs; until then onClick builds the values but sends nothing.
    private var controller: ReaderVerificationController? = null
    fun bindController(controller: ReaderVerificationController) {
        this.controller = controller
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.reader_button -> {
                var code: String? = null
                var userId: String? = null
                var mobile: String? = null
                var emailAddress: String? = null
                var idcard: String? = null
                // Hidden rows are sent as null even if they hold text, so the layout's visibility
                // decides which values go out.
                if (iccode.visibility == VISIBLE) {
                    code = iccode.content
                }
                if (reader_id.visibility == VISIBLE) {
                    userId = reader_id.content
                }
                if (phone_view.visibility == VISIBLE) {
                    mobile = phone_view.content
                }
                if (email.visibility == View.VISIBLE) {
                    emailAddress = email.content
                }
                if (id_card.visibility == View.VISIBLE) {
                    idcard = id_card.content
                }
                // The second argument is always null here; VerificationPassView fills that slot
                // with its password text.
                controller?.startUserValidator(code, null, userId, mobile, emailAddress, idcard)
            }

        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    // Checks all five rows, including hidden ones. For example, typing only an email enables the
    // button, and clearing it disables the button again.
    override fun afterTextChanged(p0: Editable?) {
        val enter = !TextUtils.isEmpty(iccode.content) ||
                !TextUtils.isEmpty(reader_id.content) ||
                !TextUtils.isEmpty(phone_view.content)
                || !TextUtils.isEmpty(email.content)
                || !TextUtils.isEmpty(id_card.content)

        reader_button.setViewEnabled(enter)
    }
}
