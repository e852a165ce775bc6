/*
 * Process-wide registry that lets screens and controllers notify one another: each topic keeps its
 * listeners in a list, except the find topic, which holds a single listener. Each action method
 * calls the registered listeners synchronously on the caller's thread. Site and user data are also
 * cached here, so later readers can get the last value without waiting for another broadcast.
 * Listeners stay in the lists until they remove themselves.
 */
package com.drasadex.library.mvp.controller

import com.drasadex.library.mvp.impl.ChoseFieldListener
import com.drasadex.library.mvp.impl.FindImpl
import com.drasadex.library.mvp.impl.HomeServiceImpl
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.impl.SelectImpl
import com.drasadex.library.mvp.impl.UserDetailImpl
import com.drasadex.library.mvp.modle.FindFacetMode
import com.drasadex.library.mvp.modle.SiteBasicMode
import com.drasadex.library.mvp.modle.UserInfoMode

object EvenBusController {
    /**
     * Adding the same listener twice makes it fire twice; only the refresh list checks for
     * duplicates.
     */
    private val choseFileds = ArrayList<ChoseFieldListener>()

    fun addChoseFiled(listener: ChoseFieldListener) {
        choseFileds.add(listener)
    }

    fun removeChoseFiled(listener: ChoseFieldListener) {
        choseFileds.remove(listener)
    }

    fun actionChoseFiled() {
        val size = choseFileds.size
        for (i in 0 until size) {
            choseFileds[i].onChoseFieldSuc()
        }
    }

    private val services = ArrayList<HomeServiceImpl>()
    /**
     * Last site data broadcast by actionMainServices, null until the first broadcast.
     */
    var mainSiteBasicMode: SiteBasicMode? = null
    fun addMainServices(listener: HomeServiceImpl) {
        services.add(listener)
    }

    fun removeMainServices(listener: HomeServiceImpl) {
        services.remove(listener)
    }

    fun actionMainServices(mode: SiteBasicMode) {
        mainSiteBasicMode = mode
        val size = services.size
        for (i in 0 until size) {
            services[i].onSiteSuc(mode)
        }
    }


    private val userListeners = ArrayList<UserDetailImpl>()
    var userInfoMode: UserInfoMode? = null
        private set
    /**
     * The JvmName keeps this getter's JVM name distinct from the getter generated for the
     * userInfoMode property.
     */
    @JvmName("userInfo") fun getUserInfoMode() = userInfoMode

    /**
     * A null result keeps the previously cached user info but still tells every listener that the
     * lookup failed.
     */
    fun actionUserInfo(data: UserInfoMode?) {
        if (data != null) {
            userInfoMode = data
        }
        for (impl in userListeners) {
            if (data == null) impl.onUserDetailError() else impl.onUserDetailSuc(data)
        }
    }

    fun addUserListener(userListener: UserDetailImpl) {
        userListeners.add(userListener)
    }

    fun removeUserListener(userListener: UserDetailImpl) {
        userListeners.remove(userListener)
    }


    private var refreshListeners = ArrayList<RefreshTokenImpl>()

    fun actionRefresh() {
        // Listeners re-register themselves while being notified, so iterate over a copy
        for (impl in ArrayList(refreshListeners)) {
            impl.onRefreshTokenSuc()
        }
    }

    fun addRefreshListener(listener: RefreshTokenImpl) {
        // The membership check makes registering the same listener twice harmless, which matters
        // because controllers add it again before each request.
        if (listener !in refreshListeners) refreshListeners.add(listener)
    }

    fun removeRefreshListener(listener: RefreshTokenImpl) {
        refreshListeners.remove(listener)
    }

    private var findListener: FindImpl? = null
    /**
     * Single slot: setting a new listener replaces the previous one.
     */
    fun setFindListener(listener: FindImpl) {
        findListener = listener
    }

    fun removeFindListener() {
        findListener = null
    }

    fun actionFindFace(data: MutableList<FindFacetMode>?) {
        // A null list, or no listener set, notifies nobody.
        if (data == null) return
        if (findListener != null) {
            findListener!!.onFindFaceSuc(data)
        }
    }

    private var selectListeners: MutableList<SelectImpl> = ArrayList()
    fun addSelectListener(listener: SelectImpl) {
        selectListeners.add(listener)
    }

    fun removeSelectListener(listener: SelectImpl) {
        selectListeners.remove(listener)
    }

    fun actionSelectListener(data: List<FindFacetMode.GroupsBean>) {
        for (impl in selectListeners) {
            impl.onSelect(data)
        }
    }
}
