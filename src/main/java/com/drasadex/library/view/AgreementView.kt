/*
 * A compound view with user-agreement and privacy-policy links and a checkbox-like row. Tapping a
 * link opens the web page with id "1" or "2" and a matching title. Tapping view_layout flips the
 * checked state. That state lives only as a Boolean tag on the agreement_status ImageView, and
 * setAgreementTag also swaps the image to match.
 */
package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.utils.PageUtils

class AgreementView(context: Context, attributeSet: AttributeSet):FrameLayout(context,attributeSet),View.OnClickListener{

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_agreement, null))
        val  userAgreement=findViewById<TextView>(R.id.user_agreement)
        setOnClick(userAgreement,this)
        val  privacyAgreement=findViewById<TextView>(R.id.privacy_agreement)
        setOnClick(privacyAgreement,this)
        val viewLayout=findViewById<LinearLayout>(R.id.view_layout)
        setOnClick(viewLayout,this)
    }

    override fun onClick(view: View) {
        // Every registered view routes here; a click from an id outside the three checks does
        // nothing.
        if (view.id==R.id.user_agreement) {
            PageUtils.openRefreshWebAct(context,"1","用户协议")
        } else if (view.id==R.id.privacy_agreement) {
            PageUtils.openRefreshWebAct(context,"2","隐私政策")
        } else if (view.id==R.id.view_layout) {
            setAgreementTag(!getAgreementStatus())
        }
    }
    val agreementStatus: Boolean @JvmName("agreementStatus") get() = getAgreementStatus()

    /**
     * 协议是否勾选
     */
    fun getAgreementStatus():Boolean{
        val agreementStatus=findViewById<ImageView>(R.id.agreement_status).tag
        // A missing or non-Boolean tag reads as unchecked, so the view starts unchecked until the
        // row is first tapped.
        return if (agreementStatus!=null&&agreementStatus is Boolean) agreementStatus
        else false
    }

    private  fun setAgreementTag(status:Boolean){
        findViewById<ImageView>(R.id.agreement_status).tag=status
        if (status) {
            findViewById<ImageView>(R.id.agreement_status).setImageResource(R.drawable.bg_blue_24b1_stoke_corner_30)
        } else {
            findViewById<ImageView>(R.id.agreement_status).setImageResource(R.drawable.bg_gray_6666_stoke_3_corner_30)
        }
    }
}
