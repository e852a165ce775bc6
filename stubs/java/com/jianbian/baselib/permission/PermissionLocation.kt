// Stand-in for the base library's PermissionLocation (written from its callers).
package com.jianbian.baselib.permission

import android.Manifest
import android.app.Activity
import com.yanzhenjie.permission.PermissionListener

class PermissionLocation(activity: Activity, listener: PermissionListener) : PermissionBase(
    activity, listener, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1001
)
