/*
 * Shows a centered confirmation dialog at 0.8 of the width that can't be closed by back or an
 * outside tap, so only its two buttons close it. close just dismisses; sure calls the optional
 * listener's confirm and then dismisses.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jianbian.baselib.ui.dialog.BaseDialog
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R

class UnBindReadDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private var listener: OnConfirmListener? = null

    fun setListener(l: OnConfirmListener) {
        listener = l
    }

    override fun initView() {
        findViewById<TextView>(R.id.close).setOnClick(this)
        findViewById<TextView>(R.id.sure).setOnClick(this)
        // Turning both cancel paths off forces the user to choose close or sure.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close -> {
                dismiss()
            }

            R.id.sure -> {
                // The safe call makes the listener optional: without setListener, sure behaves
                // like close.
                listener?.confirm()
                dismiss()
            }
        }
    }

    override fun Gravity(): Int {
        return Gravity.CENTER
    }

    override fun LayoutRes(): Int {
        return R.layout.dialog_unbind_login
    }

    override fun proportion(): Double {
        return 0.8
    }

    interface OnConfirmListener {
        fun confirm()
    }
}
