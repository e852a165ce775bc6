/*
 * Runs paged asset discovery and asset search requests with OkGo and hands each result list to a
 * FindImpl, with a flag that is true for page 1. Both calls store their arguments in fields and
 * register a RefreshTokenImpl with EvenBusController before sending. find401 starts a token
 * refresh, and the matching listener's onRefreshTokenSuc replays the last call from those fields.
 * Success removes the listener. Both paths write the shared pageIndex, so the latest call of
 * either kind decides what a replay uses.
 */
package com.drasadex.library.mvp.controller.find

import android.content.Context
import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.mvp.impl.FindImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.FindAssetMode
import com.drasadex.library.mvp.modle.FindFacetMode.GroupsBean
import com.drasadex.library.mvp.modle.FindMode
import java.net.URLDecoder
import java.util.ArrayList

class FindController(val context: Context, val listener: FindImpl) {
    fun startFind(pageIndex: Int, express: String?, type: Int) {
        this.pageIndex = pageIndex
        this.express = express
        this.type = type
        // The listener is registered before the request so a refresh started by this call's
        // find401 can replay it; onSuccess removes it again.
        EvenBusController.addRefreshListener(startFindRefreshListener)


        OkGo.get<String>("https://api.library-service.example/api/client/AssetDiscovery")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .params("PageSize", 10)
                .params("PageIndex", pageIndex)
                .params("Express", express)
                .params("Type", type)
                .execute(object : JsonCallBack<FindMode>(context) {
                    override fun onSuccess(data: FindMode?) {
                        EvenBusController.removeRefreshListener(startFindRefreshListener)
                        // A null body reports nothing to the listener, while a body with a null
                        // list reports an empty list.
                        if (null != data) {
                            if (null != data.assetResultList) {
                                // Reads this call's pageIndex, so a later call cannot change
                                // it; true only for page 1.
                                listener.onFindAssetSuc(pageIndex == 1, data.assetResultList)
                            } else {
                                listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())
                            }


                        }
                    }

                    override fun onError(error: String) {
                        // Errors report an empty list, so on page 1 the listener sees the
                        // first-page flag with no items.
                        listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())

                    }

                    override fun find401() {
                        super.find401()
                        // This only starts the refresh; the rerun comes through
                        // startFindRefreshListener, which calls startFind with the stored fields.
                        refreshTokenController?.refreshToken()
                    }
                })

    }


    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(context)
    /**
     * These are the last arguments, kept so the refresh listeners can repeat the call; startFind
     * and startSearch both write pageIndex.
     */
    private var pageIndex: Int = 0
    private var express: String? = null
    private var type: Int = 0

    private val startFindRefreshListener = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            startFind(pageIndex, express, type)
        }
    }

    private val startSearchRefreshListener = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            startSearch(pageIndex, data)
        }
    }
    /**
     * Holds the facet groups from the last startSearch, which startSearchRefreshListener passes
     * back in.
     */
    private var data: MutableList<GroupsBean>? = null
    fun startSearch(pageIndex: Int, data: MutableList<GroupsBean>?) {
        this.pageIndex = pageIndex
        this.data = data
        var express = ""
        data?.let {
            for (groupsBean in it) {
                // Joins each group's express with the separator [*]. A group met while the result
                // is still empty starts it, so expresses "", "a", "b" give "a[*]b".
                if (TextUtils.isEmpty(express)) {
                    express = groupsBean.express
                } else {
                    express += "[*]" + groupsBean.express
                }
            }
        }
        // The tag is the URL plus the joined express plus the page, e.g. express a[*]b on page 2
        // ends in a[*]b2. Cancelling it first drops an earlier in-flight search for the same
        // express and page.
        val tag = "https://api.library-service.example/api/client/AssetSearch" + express + pageIndex
        OkGo.getInstance().cancelTag(tag)
        EvenBusController.addRefreshListener(startSearchRefreshListener)

        // Decodes the joined express as GBK percent-encoding before it is sent as Key. URLDecoder
        // also turns + into a space and throws IllegalArgumentException on a malformed % sequence.
        var key =URLDecoder.decode(express, "GBK")

        //去井号
        key =key.replace("#","")

        OkGo.get<String>("https://api.library-service.example/api/client/AssetSearch")
                .tag(tag)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .params("PageSize", 10)
                .params("Key", key)
                .params("JustAssetResultList", false)
                .params("PageIndex", pageIndex)
                .execute(object : JsonCallBack<FindMode>(context) {
                    override fun onSuccess(data: FindMode?) {
                        EvenBusController.removeRefreshListener(startSearchRefreshListener)
                        if (null != data && null != data.assetResultList) {
                            listener.onFindAssetSuc(pageIndex == 1, data.assetResultList)

                        } else {
                            listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())
                        }
                        // Facets are posted even when data is null, in which case a null list is
                        // passed on.
                        EvenBusController.actionFindFace(data?.resultFacetList)

                    }

                    override fun onError(error: String) {
                        listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())

                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }
                })
    }


}
