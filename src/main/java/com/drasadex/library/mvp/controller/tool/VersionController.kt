/*
 * Compares the server's mobile version with the installed version name and, when they differ and a
 * download URL is present, shows an UpApkDialog. The controller is itself the JsonCallBack for the
 * version request, so its onSuccess receives that response. The dialog calls back through
 * UpApkListener.startDownApk, which downloads to newApk.apk in the app's files directory and
 * updates the dialog's progress. A finished file is opened with an ACTION_VIEW install intent. One
 * dialog is created in init and reused for showing, progress and dismissal.
 */
package com.drasadex.library.mvp.controller.tool

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.jianbian.baselib.utils.ToastUtils
import com.jianbian.baselib.utils.getVersionName
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.UpApkDialog
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.UpApkListener
import com.drasadex.library.mvp.modle.VersionMode
import java.io.File
import java.io.IOException

class VersionController(val context: Context) : JsonCallBack<VersionMode>(), UpApkListener {

    private var upApkDialog: UpApkDialog? = null

    init {
        // The dialog gets this controller as its listener, and that is how startDownApk is
        // reached.
        upApkDialog = UpApkDialog(this.context, this)
    }

    /**
     * The bearer token is read from the stored user at call time; passing this to execute routes
     * the response to onSuccess below.
     */
    fun checkApkVersion() {
        OkGo.get<VersionMode>("https://library-api.example/api/cloud/MobileVersionInfo")
                .tag(this)
                .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
                .execute(this)
    }

    override fun startDownApk(url: String?) {
        // Only URLs ending in .apk are downloaded: for example, a URL ending in /app.apk passes,
        // but one ending in /app.apk?v=2 is rejected with a toast.
        if (url != null && url.endsWith(".apk")) {
            // Progress is reset to 0 before each download, so the reused dialog does not start
            // from an earlier value.
            upApkDialog?.setProgress(0f)
            OkGo.get<File>(url).execute(object : FileCallback(context.filesDir.toString(), "newApk.apk") {
                override fun onSuccess(response: Response<File>) {
                    // A success response without an existing file goes through onError, which
                    // shows a toast and dismisses the dialog.
                    if (response.body() != null && response.body()?.exists() == true) {
                        upApkDialog?.dismiss()
                        installAPK(response.body())
                    } else {
                        onError(response)
                    }
                }

                override fun onError(response: Response<File>) {
                    ToastUtils.show(context, "下载失败")

                    upApkDialog?.dismiss()
                }

                override fun downloadProgress(progress: Progress?) {
                    super.downloadProgress(progress)
                    upApkDialog?.setProgress(progress?.fraction)
                }
            })
        } else {
            ToastUtils.show(context, "下载地址错误")
        }
    }

    private fun installAPK(apkFile: File?) {
        if (apkFile != null && apkFile.exists()) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // NEW_TASK is set because context is a plain Context, and starting an activity from a
            // non-Activity context requires it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            //判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", apkFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                //这种方式是设置系统的读写权限
                val apkPath = apkFile.path
                chmod("644", apkPath)
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
        }
    }

    /**
     * The chmod runs as a separate process and is not waited on; an IOException from starting it
     * is only printed.
     */
    private fun chmod(permission: String, path: String) {
        try {
            val command = "chmod $permission $path"
            val runtime = Runtime.getRuntime()
            runtime.exec(command)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(data: VersionMode?) {
        // This is plain string inequality, not an ordering: a server "1.2.0" against an installed
        // "1.3.0" still shows the dialog, unless downUrl is null or empty.
        if (data?.versionInfoDto?.version1 != getVersionName(context)) {
            if (!TextUtils.isEmpty(data?.versionInfoDto?.downUrl)) {
                // The title prefixes the version with V, so 1.4.0 is shown as "V1.4.0".
                upApkDialog?.show(data?.versionInfoDto?.downUrl,
                        data?.versionInfoDto?.updateDesc,
                        "V${data?.versionInfoDto?.version1}")
            }
        }
    }


}
