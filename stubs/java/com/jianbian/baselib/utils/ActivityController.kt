// Stand-in for the base library's ActivityController (written from its callers).
package com.jianbian.baselib.utils

import android.app.Activity

/**
 * The open BaseAct screens, oldest first (each adds itself on create and removes itself on destroy).
 */
class ActivityController private constructor() {
    val activitys: MutableList<Activity> = ArrayList()

    /** Finishes every activity in [list]; the list may be [activitys] itself. */
    fun closeAct(list: List<Activity>) {
        list.toList().forEach { it.finish() }
    }

    fun closeAct(clazz: Class<out Activity>) = closeAct(activitys.filter { it.javaClass == clazz })

    fun closeAllAct() = closeAct(activitys)

    companion object {
        private val instance = ActivityController()

        fun getInstance(): ActivityController = instance
    }
}
