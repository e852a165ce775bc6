/*
 * Builds the home screen's sections as vertical LinearLayout containers stacked inside one parent
 * layout, each created lazily by its add method and read back through its getter. Every add method
 * follows the same rule: the first call appends a new full-width, wrap-height container at the end
 * of the parent, and each later call moves the existing container to the end. The order of add
 * calls therefore fixes the on-screen order, and calling them again in a new order re-sorts the
 * sections without recreating them. Each getter returns null until its add method has run.
 */
package com.drasadex.library.mvp.controller

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

class HomeViewFatherController(val layout: LinearLayout) : RecyclerView.OnScrollListener() {
    /**
     * Each container field stays null until its add method runs, then keeps the same instance for
     * the life of the controller.
     */
    private var bannerFather: LinearLayout? = null
    private var appServiceFather: LinearLayout? = null
    private var newResourcesFather: LinearLayout? = null
    private var hotResourcesFather: LinearLayout? = null
    private var specialFather: LinearLayout? = null
    private var activeFather: LinearLayout? = null
    private var newsFather: LinearLayout? = null

    /**
     * Shared factory for all seven containers; it both creates the view and attaches it as the
     * parent's last child, so callers must not add it again.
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
        if (bannerFather == null) {
            bannerFather = addItemView()
        } else {
            // Removing first is needed because addView throws if the view already has a parent;
            // together the two calls move the banner to the bottom, so addBanner, addNews,
            // addBanner leaves news above banner.
            layout.removeView(bannerFather)
            layout.addView(bannerFather)
        }
    }

    fun getBannerFather(): LinearLayout? {
        return bannerFather
    }

    fun addAppServiceFather() {
        if (appServiceFather == null) {
            appServiceFather = addItemView()
        } else {
            layout.removeView(appServiceFather)
            layout.addView(appServiceFather)
        }
    }

    fun getAppServiceFather(): LinearLayout? {
        return appServiceFather
    }

    fun addNewResourcesFather() {
        if (newResourcesFather == null) {
            newResourcesFather = addItemView()
        } else {
            layout.removeView(newResourcesFather)
            layout.addView(newResourcesFather)
        }
    }

    fun getNewResourcesFather(): LinearLayout? {
        return newResourcesFather
    }

    fun addHotResourcesFather() {
        if (hotResourcesFather == null) {
            hotResourcesFather = addItemView()
        } else {
            layout.removeView(hotResourcesFather)
            layout.addView(hotResourcesFather)
        }
    }

    fun getHotResourcesFather(): LinearLayout? {
        return hotResourcesFather
    }

    fun addSpecialFather() {
        if (specialFather == null) {
            specialFather = addItemView()
        } else {
            layout.removeView(specialFather)
            layout.addView(specialFather)
        }
    }

    fun getSpecialFather(): LinearLayout? {
        return specialFather
    }

    fun addActiveFather() {
        if (activeFather == null) {
            activeFather = addItemView()
        } else {
            layout.removeView(activeFather)
            layout.addView(activeFather)
        }
    }

    fun getActiveFather(): LinearLayout? {
        return activeFather
    }

    fun addNewsFather() {
        if (newsFather == null) {
            newsFather = addItemView()
        } else {
            layout.removeView(newsFather)
            layout.addView(newsFather)
        }
    }

    fun getNewsFather(): LinearLayout? {
        return newsFather
    }
}
