/*
 * Loads pages of asset results from two endpoints, a discovery query and a group-based search, and
 * hands each page to the FindImpl passed in. Both requests carry the stored user's access token.
 * On a 401 they ask RefreshTokenController for a new token and leave a refresh listener registered
 * in EvenBusController, which reruns the request with the saved arguments. pageIndex is shared by
 * both methods, so a retry reuses the page index of whichever call ran last. Errors are reported
 * as empty pages.
 */
package com.drasadex.library.mvp.controller

import android.content.Context
import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.impl.FindImpl
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.FindAssetMode
import com.drasadex.library.mvp.modle.FindFacetMode
import com.drasadex.library.mvp.modle.FindMode

class FindController(val context: Context, val listener: FindImpl) {
    private var pageIndex = 0
    private var express: String? = null
    private var type = 0
    private var refreshTokenController: RefreshTokenController? = RefreshTokenController(context)
    /**
     * The arguments are stored so the refresh listener can repeat this exact request. That
     * listener is registered before the request and removed on success or error, so only a 401
     * leaves it registered for the retry.
     */
    fun startFind(pageIndex: Int, express: String?, type: Int) {
        this.pageIndex = pageIndex
        this.express = express
        this.type = type
        EvenBusController.addRefreshListener(startFindRefreshListener)
        OkGo.get<FindMode>("https://www.backend.example/api/client/AssetDiscovery")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .params("PageSize", 10)
                .params("PageIndex", pageIndex)
                .params("Express", express)
                .params("Type", type)
                .execute(object : JsonCallBack<FindMode?>(context, null) {
                    override fun onSuccess(data: FindMode?) {
                        EvenBusController.removeRefreshListener(startFindRefreshListener)
                        // A null body reports nothing, while a body without assetResultList
                        // reports an empty page.
                        if (data != null) {
                            if (data.assetResultList != null) {
                                // The first argument is true only for page 1, e.g. startFind(1,
                                // ...) gives true and startFind(2, ...) gives false.
                                listener.onFindAssetSuc(pageIndex == 1, data.assetResultList)
                            } else {
                                listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())
                            }
                        }
                    }

                    override fun onError(error: String) {
                        EvenBusController.removeRefreshListener(startFindRefreshListener)
                        listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())
                    }

                    // The refresh listener is not removed on this path, so it is still registered
                    // when the refreshed token is broadcast.
                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }
                })
    }

    // Repeats the last find once the token has been refreshed
    private val startFindRefreshListener: RefreshTokenImpl = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            // startFind re-adds this listener before sending, and the duplicate check in
            // addRefreshListener keeps it to a single entry.
            startFind(pageIndex, express, type)
        }
    }

    private var data: List<FindFacetMode.GroupsBean>? = null
    fun startSearch(pageIndex: Int, data: List<FindFacetMode.GroupsBean>?) {
        this.pageIndex = pageIndex
        this.data = data
        // Builds the key by joining each group's express with "[*]": groups "a", "b", "c" give
        // "a[*]b[*]c". While the key is still empty the next express replaces it, so "" followed
        // by "b" gives "b", and null data sends an empty key.
        var key = ""
        if (data != null) {
            for (bean in data) {
                if (TextUtils.isEmpty(key)) {
                    key = bean.express
                } else {
                    key += "[*]" + bean.express
                }
            }
        }
        EvenBusController.addRefreshListener(startSearchRefreshListener)
        OkGo.get<FindMode>("https://www.backend.example/api/client/AssetSearch")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .params("PageSize", 10)
                .params("Key", key)
                .params("JustAssetResultList", false)
                .params("PageIndex", pageIndex)
                .execute(object : JsonCallBack<FindMode?>(context, null) {
                    override fun onSuccess(data: FindMode?) {
                        EvenBusController.removeRefreshListener(startSearchRefreshListener)
                        if (data != null && data.assetResultList != null) {
                            listener.onFindAssetSuc(pageIndex == 1, data.assetResultList)
                        } else {
                            listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())
                        }
                        // Facets go to the single FindImpl held by EvenBusController, not to this
                        // controller's listener; a null facet list is dropped there.
                        EvenBusController.actionFindFace(data?.resultFacetList)
                    }

                    // A failed search reports an empty page but leaves the facet listener
                    // untouched.
                    override fun onError(error: String) {
                        EvenBusController.removeRefreshListener(startSearchRefreshListener)
                        listener.onFindAssetSuc(pageIndex == 1, ArrayList<FindAssetMode>())
                    }

                    override fun find401() {
                        super.find401()
                        refreshTokenController?.refreshToken()
                    }
                })
    }

    // Repeats the last search once the token has been refreshed
    private var startSearchRefreshListener: RefreshTokenImpl = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()
            // Uses the groups stored by startSearch and the shared pageIndex, which a later
            // startFind may have changed.
            startSearch(pageIndex, data)
        }
    }


}
