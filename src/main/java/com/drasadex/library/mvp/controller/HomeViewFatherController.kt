package com.drasadex.library.mvp.controller

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps one vertical container per home section inside layout. Each add call either creates the
 * container at the end or moves the existing one to the end, so the order of add calls sets the
 * order of sections on screen.
 */
class HomeViewFatherController(val layout: LinearLayout) : RecyclerView.OnScrollListener() {
    private var bannerFragment: LinearLayout? = null
    private var appServiceFragment: LinearLayout? = null
    private var newResourcesFragment: LinearLayout? = null
    private var hotResourcesFragment: LinearLayout? = null
    private var specialFragment: LinearLayout? = null
    private var activeFragment: LinearLayout? = null
    private var newsFragment: LinearLayout? = null

    /**
     * Builds a full-width, wrap-content vertical container and appends it as the last child of
     * layout.
     */
    private fun addItemView(): LinearLayout {
        val linearLayout = LinearLayout(layout.context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(linearLayout)
        return linearLayout
    }

    fun addBannerFather() {
        if (bannerFragment == null) {
            bannerFragment = addItemView()
        } else {
            // The existing container keeps its children and is moved to the end. It must be
            // removed first, because addView of a view that still has a parent throws
            // IllegalStateException.
            layout.removeView(bannerFragment)
            layout.addView(bannerFragment)
        }
    }

    /**
     * Null until addBannerFather has been called once.
     */
    fun getBannerFather(): LinearLayout? {
        return bannerFragment
    }

    fun addAppServiceFather() {
        if (appServiceFragment == null) {
            appServiceFragment = addItemView()
        } else {
            layout.removeView(appServiceFragment)
            layout.addView(appServiceFragment)
        }
    }

    fun getAppServiceFather(): LinearLayout? {
        return appServiceFragment
    }

    fun addNewResourcesFather() {
        if (newResourcesFragment == null) {
            newResourcesFragment = addItemView()
        } else {
            layout.removeView(newResourcesFragment)
            layout.addView(newResourcesFragment)
        }
    }

    fun getNewResourcesFather(): LinearLayout? {
        return newResourcesFragment
    }

    fun addHotResourcesFather() {
        if (hotResourcesFragment == null) {
            hotResourcesFragment = addItemView()
        } else {
            layout.removeView(hotResourcesFragment)
            layout.addView(hotResourcesFragment)
        }
    }

    fun getHotResourcesFather(): LinearLayout? {
        return hotResourcesFragment
    }

    fun addSpecialFather() {
        if (specialFragment == null) {
            specialFragment = addItemView()
        } else {
            layout.removeView(specialFragment)
            layout.addView(specialFragment)
        }
    }

    fun getSpecialFather(): LinearLayout? {
        return specialFragment
    }

    fun addActiveFather() {
        if (activeFragment == null) {
            activeFragment = addItemView()
        } else {
            layout.removeView(activeFragment)
            layout.addView(activeFragment)
        }
    }

    fun getActiveFather(): LinearLayout? {
        return activeFragment
    }

    fun addNewsFather() {
        if (newsFragment == null) {
            newsFragment = addItemView()
        } else {
            layout.removeView(newsFragment)
            layout.addView(newsFragment)
        }
    }

    fun getNewsFather(): LinearLayout? {
        return newsFragment
    }
}
