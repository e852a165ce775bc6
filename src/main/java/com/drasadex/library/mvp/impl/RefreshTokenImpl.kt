/*
 * Token refresh callback whose default body does nothing, so overriding it is optional.
 */
package com.drasadex.library.mvp.impl

interface RefreshTokenImpl {
    fun onRefreshTokenSuc(){}
}
