// Stand-in for the base library's PermissionSDAndCamera (written from its callers).
package com.jianbian.baselib.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import com.yanzhenjie.permission.PermissionListener

/**
 * Camera, plus external storage where the system still grants it (below Android 13).
 */
class PermissionSDAndCamera(activity: Activity, listener: PermissionListener) : PermissionBase(
    activity, listener,
    if (Build.VERSION.SDK_INT < 33) arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    else arrayOf(Manifest.permission.CAMERA),
    1002
)
