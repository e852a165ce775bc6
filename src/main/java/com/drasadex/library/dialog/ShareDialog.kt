/*
 * Builds a bottom-anchored, full-width share sheet that either copies a link to the clipboard or
 * shares it to a QQ or WeChat client. The four content fields are set only by show(url, title,
 * content, img) and read later when the user taps an option. onClick always dismisses first, then
 * copies the url or calls share. For the four share targets, share checks that the client is
 * installed and starts a background thread. On that thread getShare builds a ShareContent, which
 * loads the image with a blocking call, and the actual share call is then posted back to the main
 * looper.
 */
package com.drasadex.library.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.jianbian.baselib.ui.dialog.BaseDialog
import com.jianbian.baselib.utils.CopyUtils
import com.jianbian.baselib.utils.ToastUtils
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.utils.FileVoiceUtils
import com.drasadex.library.utils.share.QQShareUtils
import com.drasadex.library.utils.share.ShareContent
import com.drasadex.library.utils.share.WechatShareUtils

class ShareDialog(val activity: Activity) : BaseDialog(activity), View.OnClickListener {

    /**
     * All four fields stay null until the four-argument show runs; if they are still null, a tap
     * on copy_url copies nothing and a share sends null text and no image.
     */
    private var url: String? = null
    private var title: String? = null
    private var content: String? = null
    private var img: String? = null
    override fun LayoutRes(): Int {
        return R.layout.dialog_share
    }

    override fun Gravity(): Int {
        return Gravity.BOTTOM
    }

    override fun proportion(): Double {
        return 1.0
    }

    override fun initView() {
        // Six views are wired here, but share matches only four ids, so cancel reaches its empty
        // else branch and is closed only by the dismiss in onClick.
        findViewById<LinearLayout>(R.id.share_wechat_friend).setOnClick(this)
        findViewById<LinearLayout>(R.id.share_wechat_zoom).setOnClick(this)
        findViewById<LinearLayout>(R.id.share_qq_friend).setOnClick(this)
        findViewById<LinearLayout>(R.id.share_qq_zoom).setOnClick(this)
        findViewById<LinearLayout>(R.id.copy_url).setOnClick(this)
        findViewById<TextView>(R.id.cancel).setOnClick (this)

    }

    override fun onClick(v: View) {
        Log.e("==``","===========================")
        // Dismissing before branching means every tap, including cancel and any failed share,
        // closes the sheet.
        dismiss()
        if (v.id == R.id.copy_url) {
            // The mutable field is copied to a local val so the null check smart-casts it to
            // String for CopyUtils.
            val url = this.url
            if (null != url) {
                CopyUtils.copy(activity, url)
                ToastUtils.show(context, "复制成功")
            }
        } else {
            share(v.id)
        }
    }

    private fun share(viewId: Int) {
        // The try only catches exceptions thrown on the calling thread; anything thrown inside a
        // spawned Thread or in the posted runnable is not caught here.
        try {
            when (viewId) {
                R.id.share_qq_friend -> {
                    if (FileVoiceUtils.isQQClientAvailable(activity)) {
                        // getShare reads bitmap, which blocks until Glide finishes, so it runs off
                        // the main thread; only the share call returns to the main looper.
                        Thread(Runnable {
                            val shareContent = getShare()
                            Handler(Looper.getMainLooper()).post {
                                QQShareUtils.share(activity, shareContent, QQShareUtils.shareQQ)
                            }
                        }).start()
                    } else {
                        Toast.makeText(activity, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show()
                    }
                }
                R.id.share_qq_zoom -> if (FileVoiceUtils.isQQClientAvailable(activity)) {
                    Thread(Runnable {
                        val shareContent = getShare()
                        Handler(Looper.getMainLooper()).post {
                            QQShareUtils.share(activity, shareContent, QQShareUtils.shareQQZone)
                        }
                    }).start()
                } else {
                    Toast.makeText(activity, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show()
                }
                R.id.share_wechat_friend -> if (FileVoiceUtils.isWeixinAvilible(activity)) {
                    Thread(Runnable {
                        val shareContent = getShare()
                        Handler(Looper.getMainLooper()).post {
                            WechatShareUtils.share(shareContent, WechatShareUtils.FRIENDS)
                        }
                    }).start()
                } else {
                    Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show()
                }
                R.id.share_wechat_zoom -> if (FileVoiceUtils.isWeixinAvilible(activity)) {
                    Thread(Runnable {
                        val shareContent = getShare()
                        Handler(Looper.getMainLooper()).post {
                            WechatShareUtils.share(shareContent, WechatShareUtils.Timeline)
                        }
                    }).start()
                } else {
                    Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show()
                }
                else->{}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fields are assigned just after super.show(); they are read only on a later click, so
     * this order does not affect what gets shared.
     */
    fun show(url: String?, title: String?, content: String?, img: String?) {
        super.show()
        this.url = url
        this.title = title
        this.content = content
        this.img = img
    }

    /**
     * A new ShareContent of type web_path is built on every share, and both share utilities are
     * initialised with the context each time, on the background thread.
     */
    private fun getShare(): ShareContent {
        val shareContent = ShareContent(context, ShareContent.web_path)
        shareContent.content = content
        shareContent.target_url = url
        shareContent.title = title
        shareContent.bitmap = bitmap
        WechatShareUtils.init(context)
        QQShareUtils.init(context)
        return shareContent
    }

    // Loads synchronously, so it must be read off the main thread
    private val bitmap: Bitmap?
        get() = if (TextUtils.isEmpty(img)) {
            // TextUtils.isEmpty is true for both null and "", so either one skips loading and the
            // share goes out without a bitmap.
            null
        } else try {
            // into(SIZE_ORIGINAL, SIZE_ORIGINAL) requests the full-size image with centerCrop, and
            // get() blocks the calling thread until it loads or throws.
            Glide.with(activity)
                .asBitmap()
                .load(img)
                .centerCrop()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
        } catch (e: Exception) {
            // An image that fails to load (no network, bad address) also shares without a picture.
            e.printStackTrace()
            null
        }

}
