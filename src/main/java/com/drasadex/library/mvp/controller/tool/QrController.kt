/*
 * Turns a tap on a bound view into a camera QR scan, and turns the scanned text into a web page
 * opened through ReaderVerificationController. onClick asks for camera permission and starts
 * NewCaptureActivity with QR_REQUEST_CODE. The host Activity or Fragment must pass its result into
 * onActivityResult, which unpacks the CodeUtils bundle and hands the text to activeScanResult.
 * Whichever of activity and fragment is non-null supplies the context for permissions, URLs and
 * toasts, and activity wins when both are set. Verification gating and the page launch are left to
 * the ReaderVerificationController built at construction.
 */
package com.drasadex.library.mvp.controller.tool

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.permission.PermissionSDAndCamera
import com.jianbian.baselib.utils.ToastUtils
import com.jianbian.baselib.utils.setOnClick
import com.yanzhenjie.permission.PermissionListener
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.ui.act.NewCaptureActivity
import com.drasadex.library.utils.PermissionCamera

class QrController(
    private val activity: Activity?,
    private val fragment: Fragment?,
    listener: BaseImpl
) : View.OnClickListener {

    /**
     * Stays null when both activity and fragment are null; scan results are then dropped by the
     * safe call in activeScanResult.
     */
    private var readerVerificationController: ReaderVerificationController? = null
    /**
     * Tags the capture launch so onActivityResult can tell its own result apart from the host's
     * other requests.
     */
    private val QR_REQUEST_CODE = 100

    init {
        if (activity != null) {
            readerVerificationController = ReaderVerificationController(activity, listener)
        } else if (fragment != null) {
            // The fragment must be attached at construction, since its context is force-unwrapped
            // here.
            readerVerificationController = ReaderVerificationController(fragment.context!!, listener)
        }
    }

    fun bindScanView(view: View) {
        // Every later tap on this view goes to onClick below.
        view.setOnClick(this)
    }

    /**
     * The host has to forward its own result here. Other request codes are ignored. A null intent
     * or a result type other than RESULT_SUCCESS shows the failure toast, but null extras return without any
     * toast.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == QR_REQUEST_CODE) {
            if (data != null) {
                val bundle = data.extras ?: return
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    activeScanResult(bundle.getString(CodeUtils.RESULT_STRING))
                    return
                }
            }
            showToast("解析二维码失败")
        }
    }

    /**
     * Scan results of the form "user|id|..." or "article|..|id" open the matching page,
     * any other non-empty text is treated as an ISBN.
     */
    private fun activeScanResult(scanResult: String?) {
        var url = ""
        var id = ""

        Log.e("shit", "activeScanResult: $scanResult")
        // Splitting on "|" picks the branch. For example, "user|42|x" gives three parts and opens
        // the friend page with "&id=42", while text without "|" gives one part and falls through
        // to the ISBN branch.
        val parts = scanResult?.split("|")
        if (parts != null && parts.size >= 3) {
            // A result with three or more parts but some other first word matches neither case, so
            // url and id stay empty and nothing opens.
            when {
                parts[0] == "user" -> {
                    if (activity != null) {
                        url = UrlConfig.getUrl(
                            "http://app.example/#/pagesD/friends/friendsDynamic",
                            activity
                        )
                    } else if (fragment != null) {
                        url = UrlConfig.getUrl(
                            "http://app.example/#/pagesD/friends/friendsDynamic",
                            fragment.context!!
                        )
                    }
                    // For "user" the id comes from the second field; for "article" below it comes
                    // from the third.
                    id = "&id=${parts[1]}"
                }
                parts[0] == "article" -> {
                    if (activity != null) {
                        url =
                                UrlConfig.getUrl(
                                    "http://app.example/#/pages/discover/bookDetial",
                                    activity
                                )
                    } else if (fragment != null) {
                        url =
                                UrlConfig.getUrl(
                                    "http://app.example/#/pages/discover/bookDetial",
                                    fragment.context!!
                                )
                    }
                    id = "&id=${parts[2]}"
                }
            }
        } else if (!TextUtils.isEmpty(scanResult)) {
            if (activity != null) {
                url = UrlConfig.getUrl("http://app.example/#/pages/discover/discover", activity)
            } else if (fragment != null) {
                url = UrlConfig.getUrl(
                    "http://app.example/#/pages/discover/discover",
                    fragment.context!!
                )
            }
            // The raw scan text goes into the query as it is, without encoding, followed by an
            // empty item object.
            id = "&isbn=${scanResult}&item={}"
        } else {
            // url and id stay empty here, so the call below receives "" and
            // openReaderVerificationWeb returns without opening anything.
            showToast("解析失败,请从新再试")
        }
        // The page opens only when the stored user is already validated; otherwise the
        // verification dialog appears instead.
        readerVerificationController?.openReaderVerificationWeb("$url$id", null)
    }

    override fun onClick(view: View?) {
        // The activity path requests storage and camera through PermissionSDAndCamera, while the
        // fragment path requests only the camera through PermissionCamera.
        if (activity != null) {
            PermissionSDAndCamera(activity, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
                    val intent = Intent(activity, NewCaptureActivity::class.java)
                    activity.startActivityForResult(intent, QR_REQUEST_CODE)
                }

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
                    showToast("相机权限开启失败")
                }
            })
        } else if (fragment != null) {
            PermissionCamera(fragment, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
                    val intent = Intent(fragment.context, NewCaptureActivity::class.java)
                    // Starting from the fragment delivers the result to the fragment's
                    // onActivityResult, which has to forward it here.
                    fragment.startActivityForResult(intent, QR_REQUEST_CODE)
                }

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
                    showToast("相机权限开启失败")
                }
            })
        }
    }

    /**
     * Does nothing when neither host is set.
     */
    private fun showToast(message: String) {
        if (activity != null) {
            ToastUtils.show(activity, message)
        } else if (fragment != null) {
            ToastUtils.show(fragment.context, message)
        }
    }
}
