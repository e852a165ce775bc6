// Stand-in for the base library's BaseDialog (written from its callers).
package com.jianbian.baselib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog showing LayoutRes() at Gravity(), proportion() of the screen width wide; initView()
 * runs when it is first shown.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun LayoutRes(): Int

    abstract fun Gravity(): Int

    abstract fun proportion(): Double

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutRes())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity())
            it.setLayout((context.resources.displayMetrics.widthPixels * proportion()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initView()
    }
}
