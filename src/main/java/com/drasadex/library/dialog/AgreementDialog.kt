/*
 * Shows the privacy-agreement dialog once per app version code and starts the APK version check
 * once it is accepted. showDialog compares the version code saved in SharedPreferences with the
 * installed one: a mismatch shows the dialog, and a match goes straight to VersionController.
 * Inside the dialog, the two bracketed titles in the text become clickable spans that open web
 * pages. Agreeing saves the current version code, while closing finishes all activities and exits
 * the process.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.jianbian.baselib.ui.dialog.BaseDialog
import com.jianbian.baselib.utils.ActivityController
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.getVersionCode
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.VersionController
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.utils.SharedPreferencesUtil

/**
 * 用户协议
 */
class AgreementDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    private val content =
        "亲爱的用户，感谢您信任并使用智慧图书馆！我们非常重视您的个人信息和隐私保护，在您使用我们的产品前，请您仔细阅读完整版《隐私政策》和《用户协议》的所有条款，点击同意并使用按钮代表您已知悉并同意前述协议及以下约定：\n" +
                "1.为向您提供账号登陆与注册，我们可能会基于业务场景，获取您的个人手机号码等个人信息；\n" +
                "2.我们会基于您的授权来为您提供更好的服务，这些授权包括定位（帮助您快速找到您身边的图书馆服务）、麦克风（用于语音检索服务）、摄像头（发布内容）、相册（发布内容），您有权拒绝或取消这些授权；\n" +
                "3.在您浏览使用时，我们可能会申请系统设备权限收集您的设备信息、日志信息，用于信息推送；\n" +
                "4.我们会基于先进的技术和管理措施保护您的个人信息，未经您的同意，我们不会将您的个人信息共享给第三方。"

    companion object {
        private const val KEY = "VERSION_CODE"

        /**
         * 弹框显示逻辑 showDialog()
         * @param context Context
         */
        fun showDialog(context: Context) {
            val versionCode = SharedPreferencesUtil.getInt(context, KEY)
            // An upgrade changes the installed code, e.g. a stored 11 against an installed 12, so
            // the dialog shows again after each version change.
            if (versionCode != context.getVersionCode(context.packageName)) {
                AgreementDialog(context).show()
            } else {
                val versionController = VersionController(context)
                versionController.checkApkVersion()
            }
        }

    }

    override fun LayoutRes(): Int {
        return R.layout.dialog_agreement
    }

    override fun Gravity(): Int {
        return android.view.Gravity.CENTER
    }

    override fun proportion(): Double {
        return 0.8
    }

    override fun initView() {
        findViewById<TextView>(R.id.close).setOnClick(this)
        findViewById<TextView>(R.id.sure).setOnClick(this)
        // Back presses and taps outside cannot dismiss the dialog, so the user has to pick one of
        // the two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val spannableString = SpannableString(content)
        val userAgreementIndex = content.indexOf("《用户协议》")
        val privacyPolicyIndex = content.indexOf("《隐私政策》")
        // Each span covers 6 characters, the four title characters plus the two book-title
        // brackets, starting at the index found by indexOf; the span's first and second arguments
        // go to PageUtils as url and title.
        spannableString.setSpan(
            SpanClass("1", "用户协议"),
            userAgreementIndex,
            userAgreementIndex + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            SpanClass("2", "隐私政策"),
            privacyPolicyIndex,
            privacyPolicyIndex + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what lets taps on the text reach SpanClass.onClick.
        findViewById<TextView>(R.id.content_tv).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.content_tv).text = spannableString
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                val instance = ActivityController.getInstance()
                instance?.closeAllAct()
                System.exit(0)
            }
            R.id.sure -> {
                // Saving the code before dismissing makes showDialog skip the dialog until the
                // version code changes.
                SharedPreferencesUtil.putInt(context, KEY, context.getVersionCode(context.packageName))
                dismiss()
                val versionController = VersionController(context)
                versionController.checkApkVersion()
            }
        }
    }

    private inner class SpanClass(val url: String, val title: String) : ClickableSpan() {
        override fun onClick(p0: View) {
            Log.e("==``","==========================")
            PageUtils.openRefreshWebAct(context, url, title)
        }

        /**
         * Recolors the link text and removes the underline that ClickableSpan draws by default.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = AppUtil.getColor(context, R.color.blue_078a)
            ds.isUnderlineText = false
        }
    }
}
