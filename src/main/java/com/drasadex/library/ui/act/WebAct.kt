/*
 * Hosts a web page in a WebView with a title bar, error and preloading layouts, and a JavaScript
 * bridge named AppMethod through which the page can trigger login, logout, closing, sharing,
 * opening another web page and voice input. Voice input is set up only when the URL contains
 * "pagesD/journal/index": initView asks for the microphone permission and starts a background
 * HandlerThread, each onResume asks SearchController for a speech token, and onAliYuyinToken uses
 * that token to initialize the NativeNui engine and obtain the AudioRecord it reads from. The
 * page's yyVoice call opens DialogSearchVoice, whose confirm callback starts or stops NUI
 * recognition on the background thread. Partial recognition results travel from the NUI callback
 * to the main-thread hander, which posts them on EventBus as MsgEvent. When the dialog is
 * dismissed, its data is posted as MsgSubEvent and handed back to the page's getVoice function.
 */
package com.drasadex.library.ui.act

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioRecord
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jianbian.baselib.mvp.controller.WebController
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.ui.act.BaseAct
import com.luck.picture.lib.tools.ToastUtils
import com.drasadex.library.R
import com.drasadex.library.db.history.HistoryMode
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.ShareDialog
import com.drasadex.library.mvp.controller.find.SearchController
import com.drasadex.library.mvp.impl.SearchImpl
import com.drasadex.library.mvp.modle.SearchRangeMode
import com.drasadex.library.ui.act.login.LoginAct
import com.drasadex.library.ui.bean.SearchConditionBean
import com.drasadex.library.ui.bean.VoiceBackBean
import com.drasadex.library.ui.bean.VoiceBean
import com.drasadex.library.ui.fragment.MsgEvent
import com.drasadex.library.ui.fragment.MsgSubEvent
import com.drasadex.library.ui.fragment.MsgTSubEvent
import com.drasadex.library.utils.FileVoiceUtils
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.utils.ViewUtils
import com.drasadex.library.utils.VoiceUtils
import com.drasadex.library.view.DialogSearchVoice

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebAct : BaseAct(), BaseImpl, SearchImpl, INativeNuiCallback, Runnable {

    /**
     * Receives the WebView, the video container and this activity in initView, and is used
     * afterwards to load the URL and to forward activity results.
     */
    private var webController: WebController? = null

    private var controller: SearchController? = null

    /**
     * Set by MyWebViewClient when a load reports an error and reset when a page starts; run reads
     * it to choose between the error and success layouts.
     */
    private var loadError: Boolean = false

    private var shareDialog: ShareDialog? = null

    /**
     * Created anew on each yyVoice bridge call; the NUI callback only forwards partial results
     * while this dialog is showing.
     */
    var dialogSearchVoice: DialogSearchVoice? = null

    /**
     * Created while the activity is being built, so it handles messages on the main looper. Only
     * what == 1234 is handled, and its obj, a recognized text, is posted as MsgEvent. Returning
     * false leaves the message unconsumed, so Handler's default handleMessage still runs.
     */
    var hander: Handler = Handler {
        if (it.what == 1234) {
            EventBus.getDefault().post(MsgEvent(it.obj as String?))
        }
        false
    }

    private val nui_instance: NativeNui = NativeNui()

    /**
     * mInit is copied from VoiceUtils after each token fetch and gates stopDialog; mStart blocks a
     * second startDialog until stopDialog clears it.
     */
    private var mInit: Boolean = false
    private var mStart: Boolean = false

    private var mAudioRecorder: AudioRecord? = null

    /**
     * Background thread and its handler on which startDialog and stopDialog are posted. They are
     * created only once the microphone permission is granted, so before that mHandler is null and
     * the dialog's start and stop requests do nothing.
     */
    private var mHanderThread: HandlerThread? = null
    private var mHandler: Handler? = null

    override fun statusBarView(): View {
        // With no title extra the page fills the screen, so the content layout is used for
        // status-bar handling; otherwise the title frame is used.
        return if (PageUtils.getTitle(intent) == null) {
            getContentLayout()
        } else {
            getTitleFrameLayout()
        }

    }

    override fun onResume() {
        super.onResume()
        val url = PageUtils.getUrl(intent)!!
        // Asks for a fresh speech token on every resume, and only for the journal page. The token
        // result arrives in onAliYuyinToken.
        if (url.contains("pagesD/journal/index")) {
            controller?.getAliYuyinToken()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgSubEvent(event: MsgSubEvent) {
        // pass the text as an escaped JS string literal
        findViewById<WebView>(R.id.web_view).loadUrl("javascript:getVoice(" + JSON.toJSONString(event.text.toString()) + ")")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgTSubEvent(event: MsgTSubEvent) {
        // "1" is posted after stopDialog finishes on the background thread, so the dialog closes
        // only after recognition has stopped.
        if (event.text == "1") {
            dialogSearchVoice?.dismiss()
        }
    }

    override fun registerEventBus(): Boolean {
        return true
    }

    override fun initView() {
        setContentLayout(R.layout.activity_web)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)
        setResetView(findViewById(R.id.reset_404_view))
        val url = PageUtils.getUrl(intent)!!
        // Only the journal page needs the microphone. Other pages never request the permission or
        // create the background thread.
        if (url.contains("pagesD/journal/index")) {
            requestVoicePer()
        }
        controller = SearchController(this, this)
        shareDialog = ShareDialog(this)
        Glide.with(this).load(R.mipmap.icon_pre_load).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        }).into(findViewById(R.id.pre_image))
        // A non-empty title extra adds a title bar whose back view is title_back_. Pages without a
        // title get their bar in reLoadData instead.
        var title = PageUtils.getTitle(intent)
        if (!TextUtils.isEmpty(title)) {
            setTitleLayout(R.layout.layout_common_title)
            setGoBackView(findViewById(R.id.title_back_))
            findViewById<TextView>(R.id.title_tv).text = title
        }
        webController = WebController(this)
        webController?.setWebView(findViewById(R.id.web_view), findViewById(R.id.fl_video), this)
        // JavaScript must be enabled for the page to call the AppMethod interface registered
        // below. DOM storage and mixed HTTP/HTTPS content are allowed for the loaded pages.
        findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_view).settings.blockNetworkImage = false
        findViewById<WebView>(R.id.web_view).settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        findViewById<WebView>(R.id.web_view).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(MyJavascriptInterface(), "AppMethod")
        // Performs the first load; the error layout's reset view calls the same method to retry.
        reLoadData()
    }

    override fun reLoadData() {
        super.reLoadData()
        webController?.loadUrl(findViewById(R.id.web_view), PageUtils.getUrl(intent))
        if (TextUtils.isEmpty(PageUtils.getTitle(intent))) {
            val url = PageUtils.getUrl(intent)!!
            if (!url.contains("http://yidongtu")) {
                setTitleLayout(R.layout.layout_common_title)
                findViewById<ImageView>(R.id.title_back_).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.title_back_home).visibility = View.VISIBLE
                setGoBackView(findViewById(R.id.title_back_home))
                findViewById<TextView>(R.id.title_tv).text = ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webController?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Switches to the error or success layout according to loadError. This activity is passed to
     * WebController.setWebView as the Runnable.
     */
    override fun run() {
        if (loadError) {
            showError()
        } else {
            loadSuc()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the speech engine, drops pending result messages and stops the background
        // thread that runs startDialog and stopDialog.
        nui_instance.release()
        hander.removeCallbacksAndMessages(null)
        mHanderThread?.quit()
    }

    override fun onHistorySuc(data: List<HistoryMode>) {
    }

    override fun onSearchSucCondition(data: SearchConditionBean) {
    }

    override fun onSearchSucRange(data: List<SearchRangeMode>) {
    }

    /**
     * Initializes NUI with the token id. The returned recorder is the one read by
     * onNuiNeedAudioData and driven by onNuiAudioStateChanged.
     */
    override fun onAliYuyinToken(data: VoiceBean) {
        mAudioRecorder = VoiceUtils.getSingleton().doInit(this, this, nui_instance, data.id)
        mInit = VoiceUtils.getSingleton().isInit()

    }

    override fun onNuiEventCallback(nuiEvent: Constants.NuiEvent?, resultCode: Int, arg2: Int, kwsResult: KwsResult?, asrResult: AsrResult?) {
        when (nuiEvent) {
            Constants.NuiEvent.EVENT_ASR_RESULT -> Log.e(SearchAct.TAG, "onNuiEventCallback:EVENT_ASR_RESULT ")
            // Partial results arrive off the main thread and are handled on the UI thread. They
            // are dropped when the dialog is not showing or the result JSON, parsed bean or
            // payload is empty.
            Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT -> {
                Log.e(SearchAct.TAG, "onNuiEventCallback:EVENT_ASR_PARTIAL_RESULT " + asrResult?.asrResult)
                runOnUiThread {
                    if (dialogSearchVoice != null && dialogSearchVoice?.isShowing()!!) {
                        var json = asrResult?.asrResult
                        if (TextUtils.isEmpty(json)) return@runOnUiThread
                        val backBean = JSON.parseObject(json, VoiceBackBean::class.java)
                                ?: return@runOnUiThread
                        val payload = backBean.payload ?: return@runOnUiThread
                        Log.e("shit", "onNuiEventCallback: " + payload.result)
                        // The recognized text is routed through the main-thread hander as message
                        // 1234, which turns it into a MsgEvent.
                        val message = Message()
                        message.what = 1234
                        message.obj = payload.result
                        hander.sendMessage(message)
                    }
                }
            }
            Constants.NuiEvent.EVENT_ASR_ERROR -> Log.e(SearchAct.TAG, "onNuiEventCallback:EVENT_ASR_ERROR " + asrResult?.asrResult)
            else -> {}
        }
    }

    /**
     * NUI pulls microphone samples through this method. It returns the number of bytes read, or -1
     * when the recorder is not in the initialized state.
     */
    override fun onNuiNeedAudioData(buffer: ByteArray?, len: Int): Int {
        if (mAudioRecorder!!.state != AudioRecord.STATE_INITIALIZED) {
            Log.e(SearchAct.TAG, "audio recorder not init")
            return -1
        }
        return mAudioRecorder!!.read(buffer!!, 0, len)
    }

    override fun onNuiAudioStateChanged(state: Constants.AudioState?) {
        // The engine drives the recorder's lifecycle: open starts recording, pause stops it and
        // close releases it.
        when (state) {
            Constants.AudioState.STATE_OPEN -> {
                Log.i(SearchAct.TAG, "audio recorder start")
                mAudioRecorder?.startRecording()
                Log.i(SearchAct.TAG, "audio recorder start done")
            }
            Constants.AudioState.STATE_CLOSE -> {
                Log.i(SearchAct.TAG, "audio recorder close")
                mAudioRecorder?.release()
            }
            Constants.AudioState.STATE_PAUSE -> {
                Log.i(SearchAct.TAG, "audio recorder pause")
                mAudioRecorder?.stop()
            }
            else -> {
            }
        }
    }

    override fun onNuiAudioRMSChanged(vol: Float) {
        Log.i(SearchAct.TAG, "onNuiAudioRMSChanged vol $vol")
    }

    override fun onNuiVprEventCallback(nuiVprEvent: Constants.NuiVprEvent?) {
        Log.i(SearchAct.TAG, "onNuiVprEventCallback event $nuiVprEvent")
    }

    private fun requestVoicePer() {
        // Below API 23, or when RECORD_AUDIO is already granted, the background thread is created
        // at once. Otherwise the request with code 321 is answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, 321)
        } else {
            mHanderThread = HandlerThread("process_thread")
            mHanderThread?.start()
            mHandler = Handler(mHanderThread!!.looper)
        }
    }

    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial for code 321 shows a toast. Any other outcome calls requestVoicePer again,
        // which re-checks the permission and creates the thread once it is granted.
        if (requestCode == 321 && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.s(this, "权限未允许")
        } else {
            requestVoicePer()
        }
    }

    private inner class MyWebViewClient : WebViewClient() {


        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Each page start, finish or error clears pending hander messages, so recognized text
            // queued for an earlier page state is not posted.
            hander.removeCallbacksAndMessages(null)

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            hander.removeCallbacksAndMessages(null)
            loadError = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            Log.e("shit", "onReceivedError: " + error?.description)
            loadError = true
            hander.removeCallbacksAndMessages(null)
        }
    }


    /**
     * Bridge calls arrive on a WebView background thread, so each method posts its UI work to the
     * main looper.
     */
    private inner class MyJavascriptInterface {

        @JavascriptInterface
        fun login() {
            //运行在主线程
            Handler(this@WebAct.mainLooper).post {
                LoginAct.openLoginAct(this@WebAct)
            }
        }

        @JavascriptInterface
        fun backApp() {
            //运行在主线程
            Handler(this@WebAct.mainLooper).post {
                finish()
            }
        }

        @JavascriptInterface
        fun loginOut() {
            //运行在主线程
            Handler(this@WebAct.mainLooper).post {
                UserUtils.getUserUtils(this@WebAct).loginOut()
                LoginAct.openLoginAct(this@WebAct)
            }
        }

        @JavascriptInterface
        fun yyVoice() {
            //运行在主线程
            Handler(this@WebAct.mainLooper).post {
                ViewUtils.hideSoftKeyboard(this@WebAct)
                // Type 0 starts recognition in push-to-talk mode unless it is already running. Any
                // other type stops it, but only if NUI was initialized.
                dialogSearchVoice = DialogSearchVoice(this@WebAct, object : DialogSearchVoice.OnConfirmClickListener {
                    override fun onConfirmClick(type: Int) {
                        if (type == 0) {
                            Log.e(SearchAct.TAG, "initView: 123")
                            if (!mStart) {
                                mHandler?.let {
                                    it.post {
                                        val ret = nui_instance.startDialog(Constants.VadMode.TYPE_P2T, FileVoiceUtils.genDialogParams())
                                        mStart = true
                                        Log.i(SearchAct.TAG, "start done with $ret")
                                    }
                                }
                            }
                        } else {
                            Log.e(SearchAct.TAG, "initView: 124")
                            if (mInit) {
                                mHandler?.let {
                                    it.post {
                                        val ret = nui_instance.stopDialog()
                                        mStart = false
                                        EventBus.getDefault().post(MsgTSubEvent("1"))
                                        Log.i(SearchAct.TAG, "cancel dialog $ret end")
                                    }
                                }
                            }
                        }
                    }
                })
                // On dismiss, the dialog's data goes back to the page through MsgSubEvent, and a
                // new token is requested so the engine is initialized again for the next use.
                dialogSearchVoice?.setOnDismissListener {
                    EventBus.getDefault().post(MsgSubEvent(dialogSearchVoice?.data))
                    controller?.getAliYuyinToken()
                }
                dialogSearchVoice?.show()
                Log.e("shit", "yyVoice:======> ")
            }
        }

        @JavascriptInterface
        fun share(data: String) {
            //运行在主线程
            Handler(this@WebAct.mainLooper).post {
                try {

                    // The page sends a JSON object with url, title, content and img keys. Parse or
                    // display failures are logged and no dialog is shown.
                    val shareData = JSON.parseObject(data);
                    shareDialog?.show(shareData.getString("url"), shareData.getString("title"), shareData.getString("content"), shareData.getString("img"))

                } catch (e: Exception) {
                    Log.e("shit", "share: $data", e)
                }
            }

        }

        @JavascriptInterface
        fun outUrl(url: String, title: String) {
            // Opens another WebAct for the given URL and title. Unlike the other bridge methods,
            // this call is not posted to the main looper.
            PageUtils.openWebAct(this@WebAct, url, title)
        }

    }


}
