// Stand-in for the base library's CodeTimeTools (written from its callers).
package com.jianbian.baselib.utils

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The resend countdown of an SMS code button: disabled, showing prefix + seconds left + suffix,
 * until the time is up, then enabled again with the finish text.
 */
class CodeTimeTools(private val activity: Activity, private val textView: TextView, total: Long, step: Long) :
    CountDownTimer(total, step) {
    private var timingColor = 0
    private var normalColor = 0
    private var timingBg = 0
    private var normalBg = 0
    private var prefix = ""
    private var suffix = ""
    private var finishStr = ""

    /** Text colours and backgrounds (resource ids, 0 keeps the current one) while counting and after. */
    fun setRes(timingColor: Int, normalColor: Int, timingBg: Int, normalBg: Int) {
        this.timingColor = timingColor
        this.normalColor = normalColor
        this.timingBg = timingBg
        this.normalBg = normalBg
    }

    fun setHintStr(prefix: String, suffix: String, finishStr: String) {
        this.prefix = prefix
        this.suffix = suffix
        this.finishStr = finishStr
    }

    override fun onTick(millisUntilFinished: Long) {
        if (activity.isFinishing) {
            cancel()
            return
        }
        show(false, prefix + (millisUntilFinished + 999) / 1000 + suffix, timingColor, timingBg)
    }

    override fun onFinish() {
        show(true, finishStr, normalColor, normalBg)
    }

    private fun show(enabled: Boolean, text: String, color: Int, bg: Int) {
        textView.isEnabled = enabled
        textView.text = text
        if (color != 0) textView.setTextColor(ContextCompat.getColor(activity, color))
        if (bg != 0) textView.setBackgroundResource(bg)
    }
}
