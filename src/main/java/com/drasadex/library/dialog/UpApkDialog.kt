/*
 * Shows a centered update prompt with the version name and the update description. Tapping next_up
 * passes the stored url to UpApkListener.startDownApk. setProgress then hides that button and
 * shows a percentage bar. Whether back or an outside tap can close the dialog depends on the url's
 * suffix.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jianbian.baselib.ui.dialog.BaseDialog
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.UpApkListener

class UpApkDialog(context: Context, val impl: UpApkListener) : BaseDialog(context), View.OnClickListener {
    private var url: String? = null
    override fun Gravity(): Int {
        return Gravity.CENTER
    }

    override fun LayoutRes(): Int {
        return R.layout.dialog_up_apk
    }

    override fun initView() {
        findViewById<TextView>(R.id.next_up).setOnClick(this)
    }

    override fun proportion(): Double {
        return 0.8
    }

    override fun onClick(v: View) {
        // Only next_up is wired to this listener, so every click starts the download with whatever
        // url the last show stored, null if none.
        impl.startDownApk(url)
    }

    fun show(url: String?, updateDesc: String?, versionName: String) {
        show()
        this.url = url
        findViewById<TextView>(R.id.content).setText(updateDesc)
        findViewById<TextView>(R.id.version_name_tv).text = versionName
        // Only a non-null url ending in ".apk" locks the dialog; any other value, including null,
        // leaves it closable.
        if (url != null && url.endsWith(".apk")) {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        } else {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    fun setProgress(progress: Float?) {
        findViewById<LinearLayout>(R.id.progress_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.next_up).visibility = View.GONE
        // progress is treated as a fraction and null as 0; for example 0.456 becomes 45.6, toInt
        // truncates it to 45, and the label reads "45%".
        val percent = (progress?:0f) * 100
        findViewById<ProgressBar>(R.id.progress_view).progress = percent.toInt()
        findViewById<TextView>(R.id.progress_tv).text = percent.toInt().toString() + "%"
    }
}
