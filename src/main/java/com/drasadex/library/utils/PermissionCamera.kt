/*
 * Asks PermissionBase for the vibrate and camera permissions, passing the view, the listener and
 * the number 1000 through unchanged.
 */
package com.drasadex.library.utils

import android.Manifest
import com.jianbian.baselib.permission.PermissionBase
import com.yanzhenjie.permission.PermissionListener

class PermissionCamera(view:Any?, listener:PermissionListener):PermissionBase(view, listener, arrayOf(
        Manifest.permission.VIBRATE,
        Manifest.permission.CAMERA),1000){
}
