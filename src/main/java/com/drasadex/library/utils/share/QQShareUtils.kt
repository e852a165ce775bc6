/*
 * Shares a ShareContent to QQ chat or to QQ Zone through the Tencent SDK by filling a Bundle with
 * title, summary, target URL and app name. init must run first: it creates the Tencent instance
 * and the one Listener that every share uses, and share only shows a toast and returns while
 * mTencent is null. For a Zone share with a bitmap, the image is written to a PNG in the app's
 * files directory and its path is kept in temporaryPath. The Listener deletes that file when the
 * SDK reports completion, error or cancel. When a share has no title, the app label from
 * getAppName is used instead.
 */
package com.drasadex.library.utils.share

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.luck.picture.lib.tools.ToastUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.File
import java.io.FileOutputStream

object QQShareUtils {
    /**
     * Only a type equal to shareQQ takes the chat branch in share; any other value, shareQQZone
     * included, takes the Zone branch.
     */
    var shareQQ = 1//qq分享
    var shareQQZone = 2//qq空间
    var mTencent: Tencent?=null
    private var listener: Listener? = null
    /**
     * Path of the PNG written by the last Zone share, or null if that share had no bitmap; chat
     * shares do not change it, and the Listener callbacks read it to clean up.
     */
    var temporaryPath:String?=null

    fun init(context: Context) {
        // The Listener keeps this context for its toasts, so the context given to init is still
        // used after init returns.
        listener = Listener(context);
        //初始化QQ SDK
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }

    fun share(activity: Activity, share: ShareContent, type: Int) {
        if (mTencent == null) {
            ToastUtils.s(activity.baseContext, "请先初始化");
            return
        }
        val bundle = Bundle()
        if (type == shareQQ) {
            bundle.putInt("req_type", 1)
            // The title falls back to the app label, so the bundle gets a title even when
            // ShareContent has none.
            bundle.putString(
                "title",
                if (share.getTitle() == null) getAppName(activity) else share.getTitle()
            );
            if (share.getContent() != null) {
                bundle.putString("summary", share.getContent());
            }
            if (share.getTarget_url() != null) {
                bundle.putString("targetUrl", share.getTarget_url());
            }
            bundle.putString("appName", getAppName(activity))
            mTencent?.shareToQQ(activity, bundle, listener);
        } else {
            //分享到空间
            if (share.getBitmap() != null) {
                // The file name comes from the current time in milliseconds, so each Zone share
                // writes a new file; the exists check below only matters if two shares fall in the
                // same millisecond.
                temporaryPath= activity.filesDir.toString()+"/"+System.currentTimeMillis()+ ".png";
                val file = File(temporaryPath)
                if (file.exists()) {
                    file.delete()
                }
                val outStream = FileOutputStream(file)
                val bitMap = share.getBitmap()
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitMap?.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                outStream.close()
                // The local file path goes in as a one-element list under "imageUrl".
                bundle.putStringArrayList("imageUrl", arrayListOf(temporaryPath))
            } else {
                // Clearing the path means a later callback for this share has no file to delete.
                temporaryPath=null;
            }
            bundle.putInt("req_type", 0);
            bundle.putString(
                "appName", getAppName(activity)
            );
            if (share.getContent() != null) {
                bundle.putString("summary", share.getContent());
            }
            bundle.putString(
                "title",
                if (share.getTitle() == null) getAppName(activity) else share.getTitle()
            );
            if (share.getTarget_url() != null) {
                bundle.putString("targetUrl", share.getTarget_url());
            }
            mTencent?.shareToQzone(activity, bundle, listener);
        }

    }


    /**
     * Every outcome (complete, error, cancel) deletes the temporary image first and then shows a
     * matching toast through the context given to init.
     */
    private class Listener(private val context: Context) : IUiListener {

        override fun onComplete(o: Any) {
            deleteFile(temporaryPath);
            ToastUtils.s(context, "分享成功")
        }

        override fun onError(uiError: UiError) {
            Log.e("==``", uiError.errorCode.toString() + "---" + uiError.errorMessage)
            deleteFile(temporaryPath)
            ToastUtils.s(context, "分享失败")
        }

        override fun onCancel() {
            deleteFile(temporaryPath)
            ToastUtils.s(context, "取消分享")
        }
    }

    /**
     * Does nothing for a null or empty path, or when the file is already gone.
     */
    private fun deleteFile(path:String?){
        if (!TextUtils.isEmpty(path)) {
            val file=File(path);
            if (file.exists()) {
                file.delete()
            }
        }

    }


    /**
     * Reads this package's label resource id and resolves it to a string. The result stays null
     * only when NameNotFoundException is caught.
     */
    private fun getAppName(context: Context): String? {
        var appName: String? = null
        val pManager = context.packageManager
        try {
            val packageInfo = pManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            appName = context.resources.getString(labelRes)
            return appName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
        }
        return appName
    }
}
