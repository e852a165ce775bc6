/*
 * Asks the user to confirm removing the current phone number. On confirmation it opens
 * UnbindBillAct with that number under the "phone" extra, then dismisses. The back key and outside
 * touches are disabled, so the two buttons are the only way out.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.jianbian.baselib.ui.dialog.BaseDialog
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.ui.act.reg.UnbindBillAct

//退出登录提示框
class ExitLoginDialog(context: Context, private val phone: String) : BaseDialog(context), View.OnClickListener
{
	private val content = "确定要删除当前手机号？\n注销之后与图书馆的业务数据将继续保留，\n可在此通过与读者证绑定找回。"

	override fun LayoutRes(): Int = R.layout.dialog_exit_login
	override fun proportion(): Double = 0.8
	override fun Gravity(): Int = Gravity.CENTER

	override fun initView()
	{
		// Both buttons route to onClick, which tells them apart by view id.
		findViewById<TextView>(R.id.close).setOnClick(this)
		findViewById<TextView>(R.id.sure).setOnClick(this)
		setCancelable(false)
		setCanceledOnTouchOutside(false)

		findViewById<TextView>(R.id.content_tv).text = content
	}

	override fun onClick(v: View)
	{
		when (v.id)
		{
			R.id.close -> dismiss()
			R.id.sure ->
			{
				//解除绑定
				val intent = Intent(context, UnbindBillAct::class.java)
				intent.putExtra("phone", phone)
				context.startActivity(intent)
				// Dismissing after starting the activity means the prompt is gone when the user
				// comes back from the unbind screen.
				dismiss()
			}
		}
	}
}
