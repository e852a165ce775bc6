/*
 * Callback asking to start an APK download from a URL that may be null.
 */
package com.drasadex.library.mvp.impl

interface UpApkListener{

    fun startDownApk(url:String?);
}
