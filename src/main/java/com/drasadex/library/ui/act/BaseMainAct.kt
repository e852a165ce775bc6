/*
 * Applies the status-bar mode right after creation, but its own override of that setter has an
 * empty body, so the call has no effect unless a subclass overrides it again.
 */
package com.drasadex.library.ui.act

import android.os.Bundle
import android.view.View
import com.jianbian.baselib.ui.act.BaseAct

abstract class BaseMainAct : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarMode(statusBarView(),statusBarDurk())
    }

    override fun setStatusBarMode(view: View?, dark: Boolean) {

    }
}
