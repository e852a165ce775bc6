// Stand-in for the base library's BaseImpl (written from its callers).
package com.jianbian.baselib.mvp.impl

/**
 * Loading callbacks a controller can raise; BaseAct and BaseFragment show a loading dialog.
 */
interface BaseImpl {
    fun showLoading(msg: String?) {}

    fun disLoading() {}
}
