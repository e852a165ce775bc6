// Stand-in for the base library's page frame and loading dialog, shared by BaseAct and BaseFragment.
package com.jianbian.baselib.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A title FrameLayout over a content FrameLayout; the content holds the page layout below the
 * hidden error and preloading layers.
 */
internal class PageFrame(context: Context) : LinearLayout(context) {
    val title = FrameLayout(context)
    val content = FrameLayout(context)
    private var main: View? = null
    private var error: View? = null
    private var pre: View? = null

    init {
        orientation = VERTICAL
        addView(title, LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        addView(content, LayoutParams(MATCH_PARENT, 0, 1f))
    }

    fun setContent(res: Int) {
        main?.let { content.removeView(it) }
        main = inflate(res, content).also { content.addView(it, 0) }
    }

    fun setTitle(res: Int) {
        title.removeAllViews()
        title.addView(inflate(res, title))
    }

    fun setError(res: Int) {
        error?.let { content.removeView(it) }
        error = layer(res)
    }

    fun setPre(res: Int) {
        pre?.let { content.removeView(it) }
        pre = layer(res)
    }

    /** Shows at most one layer: the error layer, the preloading layer, or neither. */
    fun showLayer(showError: Boolean, showPre: Boolean) {
        error?.visibility = if (showError) VISIBLE else GONE
        pre?.visibility = if (showPre) VISIBLE else GONE
    }

    private fun layer(res: Int) = inflate(res, content).also {
        it.visibility = GONE
        content.addView(it)
    }

    private fun inflate(res: Int, parent: FrameLayout) = LayoutInflater.from(context).inflate(res, parent, false)
}

/**
 * A small modal spinner with an optional message.
 */
internal class LoadingDialog(context: Context) : Dialog(context) {
    private val message = TextView(context)

    init {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.setPadding(padding, padding, padding, padding)
        box.setBackgroundColor(0xCC000000.toInt())
        box.addView(ProgressBar(context))
        message.setTextColor(Color.WHITE)
        box.addView(message)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(box)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    fun show(msg: String?) {
        message.text = msg
        message.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        show()
    }
}
