/*
 * Turns a tap on a scan view into a QR scan and opens the matching reader page through
 * ReaderVerificationController. bindScanView makes this the click listener, onClick requests
 * camera permission and starts NewCaptureActivity for a result, the host must forward that result
 * to onActivityResult, and activeScanResult turns the scanned text into a URL. The controller
 * works with either an activity or a fragment; every branch checks activity first, so the activity
 * is used when both are given.
 */
package com.drasadex.library.mvp.controller

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.permission.PermissionSDAndCamera
import com.jianbian.baselib.utils.setOnClick
import com.jianbian.baselib.utils.ToastUtils
import com.yanzhenjie.permission.PermissionListener
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.drasadex.library.mvp.controller.tool.ReaderVerificationController
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.ui.act.NewCaptureActivity
import com.drasadex.library.utils.PermissionCamera

class QrController(
    private val activity: Activity?,
    private val fragment: Fragment?,
    listener: BaseImpl
) : View.OnClickListener {
    /**
     * Request code shared by the launch in onClick and the check in onActivityResult.
     */
    private val QR_REQUEST_CODE = 100
    private var readerVerificationController: ReaderVerificationController? = null

    init {
        if (activity != null) {
            readerVerificationController = ReaderVerificationController(activity, listener)
        } else if (fragment != null) {
            // The fragment must be attached when the controller is built, or context!! throws.
            readerVerificationController =
                ReaderVerificationController(fragment.context!!, listener)
        }
    }

    fun bindScanView(view: View) {
        view.setOnClick(this)
    }

    /**
     * Only the request code is checked, not a result code; the outcome depends on the returned
     * Intent and its extras.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == QR_REQUEST_CODE) {
            if (data == null) {
                showToast("解析二维码失败")
                return
            }
            // Missing extras return silently, unlike a null Intent, which shows a toast.
            val bundle = data.extras ?: return
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {//二维码
                activeScanResult(bundle.getString(CodeUtils.RESULT_STRING))
                return
            }
            showToast("解析二维码失败")
        }
    }

    private fun activeScanResult(scanResult: String?) {
        Log.e("==`", "$scanResult")
        // The text must split on | into at least three parts: the first names the type, the second
        // is the id for user and the third for article. For example user|42|x gives &id=42,
        // article|a|7 gives &id=7, and user|42 fails the size check.
        val parts: List<String>? = scanResult?.split("|")
        if (parts != null && parts.size >= 3) {
            var url: String? = ""
            var ext: String? = ""
            if (parts[0] == "user") {
                if (activity != null) {
                    url = UrlConfig.getUrl(
                        "http://reader-mobile.example/#/pages/friends/friendsDynamic",
                        activity
                    )
                } else if (fragment != null) {
                    url = UrlConfig.getUrl(
                        "http://reader-mobile.example/#/pages/friends/friendsDynamic",
                        fragment.context!!
                    )
                }
                ext = "&id=" + parts[1]
            } else if (parts[0] == "article") {
                if (activity != null) {
                    url = UrlConfig.getUrl(
                        "http://reader-mobile.example/#/pages/discover/bookDetial",
                        activity
                    )
                } else if (fragment != null) {
                    url = UrlConfig.getUrl(
                        "http://reader-mobile.example/#/pages/discover/bookDetial",
                        fragment.context!!
                    )
                }
                ext = "&id=" + parts[2]
            }
            // Catches a first part other than user or article, which leaves url empty, as well as
            // an empty or null result from UrlConfig.getUrl.
            if (TextUtils.isEmpty(url)) {
                showToast("解析二维码失败")
                return
            }
            url += ext
            readerVerificationController?.openReaderVerificationWeb(url, null)
        } else {
            showToast("解析二维码失败")
        }
    }

    override fun onClick(v: View?) {
        if (activity != null) {
            PermissionSDAndCamera(activity, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                    val intent = Intent(activity, NewCaptureActivity::class.java)
                    activity.startActivityForResult(intent, QR_REQUEST_CODE)
                }

                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                    showToast("相机权限开启失败")
                }
            })
        } else if (fragment != null) {
            // A fragment requests only camera permission through a different helper and launches
            // from the fragment itself, so the result is delivered to the fragment.
            PermissionCamera(fragment, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                    val intent = Intent(fragment.context, NewCaptureActivity::class.java)
                    fragment.startActivityForResult(intent, QR_REQUEST_CODE)
                }

                override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                    showToast("相机权限开启失败")
                }
            })
        }

    }

    private fun showToast(message: String) {
        if (activity != null) {
            ToastUtils.show(activity, message)
        } else if (fragment != null) {
            // The toast uses the fragment's host activity as its context.
            ToastUtils.show(fragment.activity, message)
        }
    }
}
