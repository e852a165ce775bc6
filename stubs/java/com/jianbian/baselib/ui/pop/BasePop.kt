// Stand-in for the base library's BasePop (written from its callers).
package com.jianbian.baselib.ui.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A full-width popup whose content view is inflated from LayoutRes() at once; initView() runs
 * before it is first shown, after the subclass is fully built.
 */
abstract class BasePop(context: Context) : PopupWindow(context) {
    private var created = false

    init {
        contentView = LayoutInflater.from(context).inflate(LayoutRes(), null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    abstract fun LayoutRes(): Int

    abstract fun initView()

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        if (!created) {
            created = true
            initView()
        }
        super.showAtLocation(parent, gravity, x, y)
    }
}
