/*
 * Loads search range options from the server and search history from local storage, and reports
 * both to SearchImpl. The init block builds a separate refresh listener for each method, so a
 * successful token refresh reruns only the method that registered it. getSearchRange registers its
 * listener before the request, removes it on success, and asks RefreshTokenController for new
 * tokens on a 401. getHistory also registers its listener before reading history.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.lzy.okgo.OkGo
import com.drasadex.library.db.history.HistoryUtils
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.impl.SearchImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.SearchRangeMode

/**
 * Description:搜索
 */
class SearchController(
    val context: Context,
    val listener: SearchImpl
) {

    private var refreshTokenController: RefreshTokenController? = null
    /**
     * The two separate listener objects let EvenBusController add and remove each retry on its
     * own.
     */
    private var getSearchRangeRefreshListener: RefreshTokenImpl
    private var getHistoryRefreshListener: RefreshTokenImpl

    init {
        refreshTokenController = RefreshTokenController(context)
        getSearchRangeRefreshListener = object : RefreshTokenImpl {
            override fun onRefreshTokenSuc() {
                super.onRefreshTokenSuc()
                getSearchRange()
            }
        }
        getHistoryRefreshListener = object : RefreshTokenImpl {
            override fun onRefreshTokenSuc() {
                super.onRefreshTokenSuc()
                getHistory()
            }
        }
    }

    /**
     * 获取搜索范围
     */
    fun getSearchRange() {
        // Registering first means a refresh started by this request's 401 calls getSearchRange
        // again; only onSuccess removes the listener.
        EvenBusController.addRefreshListener(getSearchRangeRefreshListener)
        OkGo.get<String>("https://www.library-cloud.example/api/client/AssetLimitRange")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            )
            .execute(object : JsonCallBack<DtoMode<SearchRangeMode>>(context, null) {
                override fun onSuccess(data: DtoMode<SearchRangeMode>?) {
                    EvenBusController.removeRefreshListener(getSearchRangeRefreshListener)
                    // A missing searchTypes list becomes an empty list, so a successful call
                    // always delivers a non-null list.
                    if (data?.searchTypes != null) {
                        listener.onSearchSucRange(data.searchTypes)
                    } else {
                        listener.onSearchSucRange(ArrayList())
                    }
                }

                override fun find401() {
                    super.find401()
                    // If another refresh is already running, the shared flag makes this call
                    // return at once, but the registered listener can still be called back when
                    // that refresh succeeds.
                    refreshTokenController?.refreshToken()
                }
            })
    }

    /**
     * 获取历史记录
     */
    fun getHistory() {
        EvenBusController.addRefreshListener(getHistoryRefreshListener)
        // History is read synchronously from HistoryUtils with no network request.
        listener.onHistorySuc(HistoryUtils.getUtils(context).historys)
    }

}
