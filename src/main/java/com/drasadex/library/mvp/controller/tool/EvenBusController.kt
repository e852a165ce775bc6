/*
 * Holds process-wide listener lists, the latest user info and the latest site data, and passes
 * events on to the registered listeners. Each topic has add and remove calls plus an action call
 * that notifies listeners in registration order. The find topic holds a single listener instead of
 * a list. Listeners stay referenced by this object until they are removed.
 */
package com.drasadex.library.mvp.controller.tool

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
     * Only actionUserInfo writes this, through the private setter.
     */
    var userInfoMode: UserInfoMode? = null
        private set
    var mainSiteBasicMode: SiteBasicMode? = null
    /**
     * The JvmName avoids a JVM signature clash with the property's generated getter of the same
     * name.
     */
    @JvmName("userInfo") fun getUserInfoMode() = userInfoMode
    @JvmName("mainSiteBasic") fun getMainSiteBasicMode() = mainSiteBasicMode
    private val choseFileds: MutableList<ChoseFieldListener> = ArrayList()
    private val services: MutableList<HomeServiceImpl> = ArrayList()
    private val userListeners: MutableList<UserDetailImpl> = ArrayList()
    private val refreshListeners: MutableList<RefreshTokenImpl> = ArrayList()

    /**
     * Duplicates are allowed here, so a listener added twice is notified twice, unlike
     * addRefreshListener.
     */
    fun addChoseFiled(listener: ChoseFieldListener) {
        choseFileds.add(listener)
    }

    fun removeChoseFiled(listener: ChoseFieldListener) {
        choseFileds.remove(listener)
    }

    fun actionChoseFiled() {
        for (index in choseFileds.indices) {
            choseFileds[index].onChoseFieldSuc()
        }
    }

    fun addMainServices(listener: HomeServiceImpl) {
        services.add(listener)
    }

    fun removeMainServices(listener: HomeServiceImpl) {
        services.remove(listener)
    }

    /**
     * Cached before notifying, so code that runs later can read it through mainSiteBasic.
     */
    fun actionMainServices(data: SiteBasicMode) {
        mainSiteBasicMode = data
        for (index in services.indices) {
            services[index].onSiteSuc(data)
        }
    }

    /**
     * With null and canUserNull true, the cache is cleared and no listener is called. With null
     * and false, the old cache is kept and each listener gets onUserDetailError. With non-null
     * input, the value is stored and passed to onUserDetailSuc.
     */
    fun actionUserInfo(userInfoMode: UserInfoMode?, canUserNull: Boolean) {
        if (userInfoMode != null || canUserNull) {
            EvenBusController.userInfoMode = userInfoMode
        }
        for (listener in userListeners) {
            if (userInfoMode == null) {
                if (!canUserNull) listener.onUserDetailError()
            } else {
                listener.onUserDetailSuc(userInfoMode)
            }
        }
    }

    fun addUserListener(listener: UserDetailImpl) {
        userListeners.add(listener)
    }

    fun removeUserListener(listener: UserDetailImpl) {
        userListeners.remove(listener)
    }

    fun actionRefresh() {
        // Walks a copy, so a listener may remove itself or add another during the callback.
        for (listener in refreshListeners.toList()) {
            listener.onRefreshTokenSuc()
        }
    }

    fun addRefreshListener(listener: RefreshTokenImpl) {
        // A listener already present is not added again, so each one refreshes once per action.
        if (listener !in refreshListeners) refreshListeners.add(listener)
    }

    fun removeRefreshListener(listener: RefreshTokenImpl) {
        refreshListeners.remove(listener)
    }

    private var findListener: FindImpl? = null
    fun setFindListener(listener: FindImpl) {
        findListener = listener
    }

    fun removeFindListener() {
        findListener = null
    }

    /**
     * Null data, or no listener set, means the event is dropped.
     */
    fun actionFindFace(data: MutableList<FindFacetMode>?) {
        if (data == null) return
        if (findListener != null) findListener!!.onFindFaceSuc(data)
    }

    private val selectListeners: MutableList<SelectImpl> = ArrayList()

    fun addSelectListener(listener: SelectImpl) {
        selectListeners.add(listener)
    }

    fun removeSelectListener(listener: SelectImpl) {
        selectListeners.remove(listener)
    }

    fun actionSelectListener(data: List<FindFacetMode.GroupsBean>) {
        for (listener in selectListeners) {
            listener.onSelect(data)
        }
    }
}
