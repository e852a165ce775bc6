/*
 * Fetches search ranges, search conditions and an AliYuyin token over OkGo, and reads saved
 * history, passing each result to a SearchImpl. Each fetch registers its own RefreshTokenImpl with
 * EvenBusController before the request and removes it on success. find401 triggers a refresh
 * through the shared RefreshTokenController, and the matching listener's onRefreshTokenSuc calls
 * the same fetch again. Requests carry the current access token from UserUtils and are tagged with
 * the controller itself.
 */
package com.drasadex.library.mvp.controller.find

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.db.history.HistoryUtils
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.impl.SearchImpl
import com.drasadex.library.mvp.modle.DtoMode
import com.drasadex.library.mvp.modle.SearchRangeMode
import com.drasadex.library.ui.bean.SearchConditionBean
import com.drasadex.library.ui.bean.VoiceBean
import java.util.ArrayList

class SearchController(val context: Context, val listener: SearchImpl) {
    private val refreshTokenController: RefreshTokenController

    init {
        // This controller is created once and shared by all three network calls.
        refreshTokenController = RefreshTokenController(this.context)

    }

    /**
     * It is kept as a field so the same instance is both added and removed; anonymous objects
     * compare by identity.
     */
    private val getSearchRangeRefreshListener = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            getSearchRange()
        }
    }

    fun getSearchRange() {

        EvenBusController.addRefreshListener(getSearchRangeRefreshListener)
        OkGo.get<String>("https://api.library-service.example/api/client/AssetLimitRange")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .execute(object : JsonCallBack<DtoMode<SearchRangeMode>>(context) {
                    override fun onSuccess(data: DtoMode<SearchRangeMode>?) {
                        EvenBusController.removeRefreshListener(getSearchRangeRefreshListener)

                        // The ?. check covers both a null body and null searchTypes; in either
                        // case the listener gets an empty list.
                        if (data?.searchTypes != null) {
                            listener.onSearchSucRange(data.searchTypes)
                        } else {
                            listener.onSearchSucRange(ArrayList<SearchRangeMode>())
                        }
                    }



                    override fun find401() {
                        super.find401()
                        // This only starts the refresh; getSearchRangeRefreshListener then calls
                        // getSearchRange, which registers itself again before resending.
                        refreshTokenController.refreshToken()
                    }
                })


    }

    private val getSearchConditionRefreshListener = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            getSearchCondition()
        }
    }

    fun getSearchCondition() {
        // This uses the same register-before-send pattern as getSearchRange, replayed by
        // getSearchConditionRefreshListener after a refresh.
        EvenBusController.addRefreshListener(getSearchConditionRefreshListener)

        OkGo.get<String>("https://api.library-service.example/api/client/GetSearchCondition")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)

        .execute(object : JsonCallBack<SearchConditionBean>(context){
            override fun onSuccess(data: SearchConditionBean?) {
                EvenBusController.removeRefreshListener(getSearchConditionRefreshListener)

               listener.onSearchSucCondition(data!!)
            }

            override fun find401() {
                super.find401()
                refreshTokenController.refreshToken()
            }
        })


    }

    private val getAliYuyinTokenRefreshListener = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            getAliYuyinToken()
        }
    }

    fun getAliYuyinToken() {
        EvenBusController.addRefreshListener(getAliYuyinTokenRefreshListener)

        // This call goes to the social path rather than client, and the body is parsed as
        // VoiceBean.
        OkGo.get<String>("https://api.library-service.example/api/social/GetAliYuyinToken")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)

                .execute(object : JsonCallBack<VoiceBean>(context){
                    override fun onSuccess(data: VoiceBean?) {
                        EvenBusController.removeRefreshListener(getAliYuyinTokenRefreshListener)

                            listener.onAliYuyinToken(data!!)
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController.refreshToken()
                    }
                })


    }

    private val getHistoryRefreshListener = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            getHistory()
        }
    }

    /**
     * History is read locally through HistoryUtils with no request, so the listener is added and
     * removed within this call and no find401 path applies.
     */
    fun getHistory() {
        EvenBusController.addRefreshListener(getHistoryRefreshListener)
        listener.onHistorySuc(HistoryUtils.getUtils(context).historys)
        EvenBusController.removeRefreshListener(getHistoryRefreshListener)


    }
}
