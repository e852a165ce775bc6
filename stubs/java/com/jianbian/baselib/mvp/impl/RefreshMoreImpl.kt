// Stand-in for the base library's RefreshMoreImpl (written from its callers).
package com.jianbian.baselib.mvp.impl

/**
 * Asked by SmartRefreshMoreController for one page of data.
 */
interface RefreshMoreImpl {
    fun getData(page: Int, pageSize: Int)
}
