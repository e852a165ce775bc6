/*
 * Shows a centred, non-cancelable dialog from dialog_exit_suc_login1; it closes only through
 * dismiss.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.view.Gravity

import com.jianbian.baselib.ui.dialog.BaseDialog
import com.drasadex.library.R

//读者注销成功
class ExitReadSuccessDialog(context: Context) : BaseDialog(context)
{
	override fun LayoutRes(): Int = R.layout.dialog_exit_suc_login1
	override fun proportion(): Double = 0.8
	override fun Gravity(): Int = Gravity.CENTER

	override fun initView()
	{
		setCancelable(false)
		setCanceledOnTouchOutside(false)
	}

	/**
	 * Adds no behaviour; only the base dismiss runs.
	 */
	override fun dismiss()
	{
		super.dismiss()
	}
}
