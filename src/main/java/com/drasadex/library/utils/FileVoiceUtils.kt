/*
 * Gathers speech and app helpers: per-dialog recognition parameters, returned as an empty JSON
 * object, and checks for whether given packages are installed.
 */
package com.drasadex.library.utils

import android.content.Context
import android.content.pm.PackageManager

object FileVoiceUtils {
    /**
     * Per-dialog parameters for NativeNui.startDialog; everything else was set in VoiceUtils.doInit.
     */
    fun genDialogParams(): String {
        return "{}"
    }

    fun isQQClientAvailable(context: Context): Boolean {
        // True if either of the two packages is installed.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim")
    }

    fun isWeixinAvilible(context: Context): Boolean {
        return isInstalled(context, "com.tencent.mm")
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException for an absent package, which maps to false;
        // any other exception still propagates.
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
