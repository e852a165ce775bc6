/*
 * Shows a centred reader-verification dialog with a password view and an identity view, choosing
 * which parts appear from EvenBusController.mainSiteBasicMode. initView wires the radio group and
 * gives both views the same controller. It then runs actionPassView before actionIdentityView,
 * because the second reads the radio group visibility that the first sets. After that,
 * onCheckedChanged switches between the two views when the user picks a button. A null mode or a
 * null validator string falls into the hiding branches.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.jianbian.baselib.ui.dialog.BaseDialog
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.view.InputPhoneView
import com.drasadex.library.view.InputView
import com.drasadex.library.view.VerificationIdentityView
import com.drasadex.library.view.VerificationPassView

// 读者验证窗口
class DialogReaderVerification(context: Context, val controller: ReaderVerificationController) : BaseDialog(context), RadioGroup.OnCheckedChangeListener
{
	override fun LayoutRes(): Int = R.layout.dialog_reader_verification
	override fun proportion(): Double = 0.8
	override fun Gravity(): Int = Gravity.CENTER

	override fun initView()
	{
		// 绑定单选按钮监听
		findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener(this)

		// The listener is attached first, so checking the first button fires onCheckedChanged with
		// index 0. This makes the password view visible and hides the identity view before the
		// site settings below override them.
		val child = findViewById<RadioGroup>(R.id.radio).getChildAt(0)
		(child as RadioButton).isChecked = true

		// 绑定控制器
		findViewById<VerificationPassView>(R.id.verification_pass_view).bindController(controller)
		findViewById<VerificationIdentityView>(R.id.verification_identity_view).bindController(controller)

		// Must run before actionIdentityView, which decides the identity view's visibility from
		// the radio group state set here.
		actionPassView()
		actionIdentityView()
	}

	private fun actionPassView()
	{
		// 密码方式：需同时支持 reader_iccode 与 password
		if (!(EvenBusController.mainSiteBasicMode?.validatorType1 != null
						&& (EvenBusController.mainSiteBasicMode?.validatorType1?.indexOf("reader_iccode") != -1
								&& (EvenBusController.mainSiteBasicMode?.validatorType1?.indexOf("password") != -1))))
		{
			// Password mode is offered only when validatorType1 exists and contains both
			// substrings. For example, a value holding just "password" lands here, with no mode
			// choice and only the identity view shown.
			findViewById<RadioGroup>(R.id.radio).visibility = View.GONE
			findViewById<VerificationPassView>(R.id.verification_pass_view).visibility = View.GONE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).visibility = View.VISIBLE
		} else
		{
			// Both substrings are present, so the user can switch modes, starting on the password
			// view.
			findViewById<RadioGroup>(R.id.radio).visibility = View.VISIBLE
			findViewById<VerificationPassView>(R.id.verification_pass_view).visibility = View.VISIBLE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).visibility = View.GONE
		}
	}

	private fun actionIdentityView()
	{
		// Each identity field is shown only when its key appears as a substring of validatorType2.
		// For example, a value holding only reader_phone and reader_mail shows the phone and email
		// inputs and hides the IC code, reader ID and ID card inputs.
		if (EvenBusController.mainSiteBasicMode?.validatorType2 != null)
		{
			if (EvenBusController.mainSiteBasicMode?.validatorType2?.indexOf("reader_iccode") == -1)
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.iccode).visibility = View.GONE
			else
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.iccode).visibility = View.VISIBLE

			if (EvenBusController.mainSiteBasicMode?.validatorType2?.indexOf("reader_id") == -1)
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.reader_id).visibility = View.GONE
			else
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.reader_id).visibility = View.VISIBLE

			if (EvenBusController.mainSiteBasicMode?.validatorType2?.indexOf("reader_phone") == -1)
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputPhoneView>(R.id.phone_view).visibility = View.GONE
			else
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputPhoneView>(R.id.phone_view).visibility = View.VISIBLE

			if (EvenBusController.mainSiteBasicMode?.validatorType2?.indexOf("reader_mail") == -1)
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.email).visibility = View.GONE
			else
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.email).visibility = View.VISIBLE

			if (EvenBusController.mainSiteBasicMode?.validatorType2?.indexOf("identity_card") == -1)
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.id_card).visibility = View.GONE
			else
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.id_card).visibility = View.VISIBLE
			// With the radio group hidden there is no way to switch to the identity view, so it is
			// forced visible here.
			if (findViewById<RadioGroup>(R.id.radio).visibility != View.VISIBLE)
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).visibility = View.VISIBLE
		} else
		{
			// With no validatorType2, the radio group and every identity field are hidden. The two
			// views keep whatever visibility actionPassView gave them.
			findViewById<RadioGroup>(R.id.radio).visibility = View.GONE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.id_card).visibility = View.GONE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.reader_id).visibility = View.GONE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputPhoneView>(R.id.phone_view).visibility = View.GONE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.email).visibility = View.GONE
			findViewById<VerificationIdentityView>(R.id.verification_identity_view).findViewById<InputView>(R.id.iccode).visibility = View.GONE
		}
	}

	// Finds the checked button by position, not by checkedId: index 0 shows the password view and
	// any other index shows the identity view. Every child must be a RadioButton, or the cast
	// throws.
	override fun onCheckedChanged(group: RadioGroup, checkedId: Int)
	{
		for (i in 0 until group.childCount)
		{
			val button = group.getChildAt(i) as RadioButton
			if (button.isChecked)
			{
				// For example, checking the second button (i = 1) hides the password view and
				// shows the identity view.
				findViewById<VerificationPassView>(R.id.verification_pass_view).visibility = if (i==0) View.VISIBLE else View.GONE
				findViewById<VerificationIdentityView>(R.id.verification_identity_view).visibility = if (i==0) View.GONE else View.VISIBLE
			}
		}
	}
}
