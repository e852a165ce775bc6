// Stand-in for the base library's WebController (written from its callers).
package com.jianbian.baselib.mvp.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Sets a WebView up: pages load inside it, full-screen video goes into a box, file inputs open a
 * chooser, and the end of each load is reported through a Runnable.
 */
class WebController(private val activity: Activity) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun setWebView(webView: WebView, videoBox: ViewGroup, onLoaded: Runnable) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) onLoaded.run()
            }

            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                activity.startActivityForResult(Intent.createChooser(params.createIntent(), null), FILE_CHOOSER)
                return true
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                videoBox.addView(view)
                videoBox.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }

            override fun onHideCustomView() {
                videoBox.removeAllViews()
                videoBox.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

    fun loadUrl(webView: WebView, url: String?) {
        url?.let { webView.loadUrl(it) }
    }

    /** Hands the chosen files (none when cancelled) back to the page's file input. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER) return
        filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    companion object {
        private const val FILE_CHOOSER = 0x5eb
    }
}
