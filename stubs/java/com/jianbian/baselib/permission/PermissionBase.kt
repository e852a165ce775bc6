// Stand-in for the base library's PermissionBase (written from its callers).
package com.jianbian.baselib.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.yanzhenjie.permission.PermissionListener

/**
 * Asks [view] (an Activity or a Fragment) for [permissions]. When all are held, onSucceed comes at
 * once; otherwise they are requested and the host's result (BaseAct / BaseFragment) is reported.
 */
open class PermissionBase(view: Any?, private val listener: PermissionListener, private val permissions: Array<String>, private val requestCode: Int) {
    init {
        val context = when (view) {
            is Activity -> view
            is Fragment -> view.context
            else -> null
        }
        if (context == null) {
            listener.onFailed(requestCode, permissions.toList())
        } else if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            listener.onSucceed(requestCode, permissions.toList())
        } else {
            pending[requestCode] = this
            if (view is Fragment) {
                @Suppress("DEPRECATION")
                view.requestPermissions(permissions, requestCode)
            } else {
                ActivityCompat.requestPermissions(view as Activity, permissions, requestCode)
            }
        }
    }

    companion object {
        private val pending = HashMap<Int, PermissionBase>()

        internal fun onResult(requestCode: Int, asked: Array<out String>, grantResults: IntArray) {
            val request = pending.remove(requestCode) ?: return
            val denied = request.permissions.filter {
                grantResults.getOrNull(asked.indexOf(it)) != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                request.listener.onSucceed(requestCode, request.permissions.toList())
            } else {
                request.listener.onFailed(requestCode, denied)
            }
        }
    }
}
