/*
 * A search screen where the user enters a keyword, picks a search range and a filter condition,
 * then opens a result list. SearchController loads ranges, history and filter conditions and hands
 * them back through the onSearchSuc and onHistorySuc callbacks. Pressing the keyboard's search key
 * or tapping a history entry runs onSelect, which passes mCondition, the keyword and the selected
 * range index to the result list. For voice input, a token request in onResume leads to
 * onAliYuyinToken, which sets up the NativeNui engine and its AudioRecord. The dialog button posts
 * startDialog or stopDialog to a background handler, and the engine pulls audio through
 * onNuiNeedAudioData and pushes partial text back through onNuiEventCallback.
 */
package com.drasadex.library.ui.act

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioRecord
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.mvp.impl.MultiChoseListener
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.setOnClick
import com.luck.picture.lib.tools.ToastUtils
import com.drasadex.library.R
import com.drasadex.library.config.UrlConfig
import com.drasadex.library.db.history.HistoryMode
import com.drasadex.library.db.history.HistoryUtils
import com.drasadex.library.mvp.controller.find.SearchController
import com.drasadex.library.mvp.controller.tool.QrController
import com.drasadex.library.mvp.impl.SearchImpl
import com.drasadex.library.mvp.modle.SearchRangeMode
import com.drasadex.library.ui.bean.SearchConditionBean
import com.drasadex.library.ui.bean.VoiceBackBean
import com.drasadex.library.ui.bean.VoiceBean
import com.drasadex.library.utils.FileVoiceUtils
import com.drasadex.library.utils.PageUtils
import com.drasadex.library.utils.ViewUtils
import com.drasadex.library.utils.VoiceUtils
import com.drasadex.library.view.DialogSearchVoice
import com.drasadex.library.view.InputView
import com.drasadex.library.view.PopupFilterAll
import com.drasadex.library.view.multi.SearchHistoryView
import com.drasadex.library.view.multi.SearchView

/**
 * Serves as the view for both controllers, the editor-action listener, the history-tap listener,
 * the click listener for the delete icon and the engine's callback target, so most entry points
 * are the overrides below.
 */
class SearchAct: BaseAct(), SearchImpl, TextView.OnEditorActionListener, MultiChoseListener<HistoryMode>,
    BaseImpl, View.OnClickListener, INativeNuiCallback {

    private var controller: SearchController? = null
    private var qrCodeController: QrController? = null

    private var dialogSearchVoice: DialogSearchVoice? = null
    private var popupFilterAll: PopupFilterAll? = null
    /**
     * Filter expression sent with every search. It stays empty until the first condition load,
     * which sets it to the first condition's express. After that only the popup's confirm callback
     * changes it.
     */
    private var mCondition = ""

    /**
     * Runs each time the screen comes back to the front. The token request lets onAliYuyinToken
     * set up the engine again after onStop released it. With mClickInit false, the condition
     * reload puts the filter label back to the first condition.
     */
    override fun onResume() {
        super.onResume()
        controller?.getAliYuyinToken()
        controller?.getSearchCondition()
    }

    companion object {
        val TAG = "shit"

        /**
         * The keyword travels under the "DATA" extra, and initView writes it into the search
         * field. With a null context nothing is started.
         */
        fun openSearch(context: Context?, keyword: String?) {
            val intent = Intent(context, SearchAct::class.java)
            intent.putExtra("DATA", keyword)
            context?.startActivity(intent)
        }
    }

    override fun statusBarView(): View? {
        return getTitleFrameLayout()
    }

    override fun initView() {
        // Runs before the layout is set, so the process_thread handler is ready by the time the
        // voice button can be tapped if the permission was already granted.
        requestVoicePer()

        setContentLayout(R.layout.activity_search)
        setTitleLayout(R.layout.layout_common_title)
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).text = "检索"

        qrCodeController = QrController(this, null, this)
        qrCodeController?.bindScanView(findViewById(R.id.scan_iv))

        controller = SearchController(this, this)
        controller?.getSearchRange()
        controller?.getHistory()

        // Makes the keyboard's action key report IME_ACTION_SEARCH, which onEditorAction turns
        // into a search.
        findViewById<InputView>(R.id.search_edt).editView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        findViewById<InputView>(R.id.search_edt).editView.setOnEditorActionListener(this)

        findViewById<SearchHistoryView>(R.id.history_view).listener = this

        val ivDeletHistory = findViewById<ImageView>(R.id.delet_history)
        ivDeletHistory.setOnClick(this)

        findViewById<InputView>(R.id.search_edt).editView.isFocusable = true
        findViewById<InputView>(R.id.search_edt).editView.isFocusableInTouchMode = true
        findViewById<InputView>(R.id.search_edt).editView.requestFocus()
        findViewById<InputView>(R.id.search_edt).editView.setText(intent.getStringExtra("DATA"))
        // Keeps the soft keyboard open on entry so typing can start at once, with focus already
        // requested above.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        findViewById<TextView>(R.id.tvAllFilter).setOnClickListener {
            ViewUtils.hideSoftKeyboard(this)
            // Setting this flag makes the next onSearchSucCondition open the filter popup instead
            // of resetting the label.
            mClickInit = true
            controller?.getSearchCondition()
        }

        //语音
        findViewById<ImageView>(R.id.ivVoice).setOnClickListener {
            ViewUtils.hideSoftKeyboard(this)
            // The dialog reports 0 to start recognition and any other value to stop it.
            dialogSearchVoice = DialogSearchVoice(this) {
                if (it == 0) {
                    Log.e(TAG, "initView: 123")
                    // Skips a second startDialog while one is already running.
                    if (mStart) {
                        return@DialogSearchVoice
                    }
                    // mHandler exists only if RECORD_AUDIO was granted when requestVoicePer ran;
                    // without it nothing starts. The engine calls run on the process_thread
                    // looper, not the UI thread.
                    mHandler?.post {
                        val ret = nui_instance.startDialog(
                            Constants.VadMode.TYPE_P2T,
                            FileVoiceUtils.genDialogParams()
                        )
                        mStart = true
                        Log.i(TAG, "start done with " + ret)
                    }
                } else {
                    Log.e(TAG, "initView: 124")
                    // Stopping is only tried once onAliYuyinToken has marked the engine as
                    // initialised.
                    if (!mInit) {
                        return@DialogSearchVoice
                    }
                    mHandler?.post {
                        val ret = nui_instance.stopDialog()
                        mStart = false
                        dialogSearchVoice?.dismiss()
                        Log.i(TAG, "cancel dialog " + ret + " end")
                    }
                }
            }
            // When the dialog closes, its collected text replaces the search field content, and a
            // new token request sets the engine up again for the next use.
            dialogSearchVoice?.setOnDismissListener { _ ->
                findViewById<InputView>(R.id.search_edt).editView.setText(
                    dialogSearchVoice?.data
                )
                controller?.getAliYuyinToken()
            }
            dialogSearchVoice?.show()
        }

        //高级检索
        findViewById<LinearLayout>(R.id.llHighSearch).setOnClickListener {
            PageUtils.openWebAct(this, UrlConfig.getUrl("http://library-app.example/#/pagesC/discover/advanced", this), "")
        }

    }

    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    private fun requestVoicePer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                this,
                permissions[0]
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 321 is the one checked in onRequestPermissionsResult.
            requestPermissions(permissions, 321)
        } else {
            // A new HandlerThread is built on each call that finds the permission granted (below
            // API 23 it is granted at install); onDestroy quits it.
            mHanderThread = HandlerThread("process_thread")
            mHanderThread?.start()
            mHandler = Handler(mHanderThread!!.looper)
        }
    }

    override fun onClick(view: View) {
        // Reacts only to the delete-history icon, the only view given this listener.
        if (view.id == findViewById<ImageView>(R.id.delet_history).id) {
            HistoryUtils.getUtils(this).deletAllHistory()
            // An empty list clears the history view and, through onHistorySuc, hides the delete
            // icon.
            onHistorySuc(ArrayList())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the prompt is cancelled, gives null here and counts as a
        // denial. Any other outcome, including other request codes, calls requestVoicePer again,
        // which now builds the handler thread.
        if (requestCode == 321 && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.s(this, "权限未允许")
        } else {
            requestVoicePer()
        }
    }

    override fun onSearchSucRange(data: List<SearchRangeMode>) {
        findViewById<SearchView>(R.id.range_view).setData(data)
    }

    /**
     * True only between a tap on the filter label and the condition load that follows it.
     */
    private var mClickInit = false
    override fun onSearchSucCondition(data: SearchConditionBean) {
        Log.e(TAG, "onSearchSucCondition: ")
        val express1 = data.express1
        if (!mClickInit) {
            // On a plain load the first condition becomes the default label and expression.
            findViewById<TextView>(R.id.tvAllFilter).text = express1[0].displayName
            mCondition = express1[0].express
        } else {
            // Marks the entry whose display name equals the current label with choose = 1, so the
            // popup opens with the current choice selected.
            for (condition in express1) {
                if (findViewById<TextView>(R.id.tvAllFilter).text.toString() == condition.displayName) {
                    condition.choose = 1
                }
            }
            popupFilterAll = PopupFilterAll(this)
            popupFilterAll?.setNewData(data.express1)
            popupFilterAll?.showAsDropDown(findViewById<LinearLayout>(R.id.llSearchInfo))
            // The arrow icon changes while the popup is shown, and the dismiss listener below puts
            // it back.
            findViewById<ImageView>(R.id.ivDown).setImageResource(R.drawable.shape_sort_n)
            popupFilterAll?.setOnConfirmClickListener { condition ->
                findViewById<TextView>(R.id.tvAllFilter).text = condition.displayName
                mCondition = condition.express
            }
            popupFilterAll!!.setOnDismissListener {
                findViewById<ImageView>(R.id.ivDown).setImageResource(R.mipmap.ic_search_down)
            }
            // Resetting the flag sends later loads, such as the one in onResume, back through the
            // default path.
            mClickInit = false
        }
    }

    override fun onAliYuyinToken(data: VoiceBean) {
        // doInit takes the context, this callback, the engine and the token id. The recorder it
        // returns is what onNuiNeedAudioData reads from and what the audio-state callback starts,
        // stops and releases.
        mAudioRecorder = VoiceUtils.getSingleton().doInit(this, this, nui_instance, data.id)
        mInit = VoiceUtils.getSingleton().isInit
    }

    override fun onHistorySuc(data: List<HistoryMode>) {
        findViewById<SearchHistoryView>(R.id.history_view).setData(data)
        // The delete icon is shown only when there is at least one history entry.
        if (data.size > 0) {
            findViewById<ImageView>(R.id.delet_history).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.delet_history).visibility = View.GONE
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSelect()
            // Returning true consumes the key, so the keyboard takes no action of its own.
            return true
        }
        return false
    }

    override fun onMultiChoseView(
        view: View,
        item: HistoryMode,
        position: Int,
        choose: Boolean,
        reChoose: Boolean
    ) {
        // Tapping a history entry fills the field with its value and searches at once.
        findViewById<InputView>(R.id.search_edt).editView.setText(item.value)
        onSelect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        qrCodeController?.onActivityResult(requestCode, data)
    }

    private fun onSelect() {
        // Stays -1 when no range is marked. For example, ranges with isStatus [false, true, true]
        // stop at i = 1 and pass index 1.
        var index = -1
        val data = findViewById<SearchView>(R.id.range_view).getData()
        for (i in data.indices) {
            if (data[i].isStatus) {
                index = i
                Log.e(TAG, "onSelect: $mCondition")
                PageUtils.openSearchList(
                    this, mCondition,
                    findViewById<InputView>(R.id.search_edt).content, index,
                    findViewById<SearchView>(R.id.range_view).getData()
                )
                return
            }
        }
        Log.e(TAG, "onSelect: $mCondition")
        PageUtils.openSearchList(
            this, mCondition,
            findViewById<InputView>(R.id.search_edt).content, index,
            findViewById<SearchView>(R.id.range_view).getData()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (popupFilterAll != null) {
            popupFilterAll?.dismiss()
            popupFilterAll = null
        }
        // Quitting the looper drops any start or stop tasks still queued on the handler.
        mHanderThread?.quit()
    }

    /**
     * 以下音频输入所需要的变量
     */
    private var mAudioRecorder: AudioRecord? = null
    /**
     * Created with the activity and released in onStop. It is used again only after
     * onAliYuyinToken runs doInit with it.
     */
    private val nui_instance = NativeNui()
    private var mInit = false
    private var mStart = false

    /**
     * Process Thread
     */
    private var mHanderThread: HandlerThread? = null
    private var mHandler: Handler? = null

    /**
     * 回调事件
     * @param event 回调事件类型
     * @param resultCode 错误码,0为成功
     * @param arg2 保留值
     * @param kwsResult 唤醒结果(Json格式)
     * @param asrResult 识别结果(Json格式), 包含智能语义识别结果
     */
    override fun onNuiEventCallback(
        event: Constants.NuiEvent?, resultCode: Int,
        arg2: Int, kwsResult: KwsResult?,
        asrResult: AsrResult?
    ) {
        Log.i(TAG, "event=" + event)
        if (event === Constants.NuiEvent.EVENT_ASR_RESULT) {
            Log.e(TAG, "onNuiEventCallback:EVENT_ASR_RESULT ")
        } else if (event === Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            Log.e(TAG, "onNuiEventCallback:EVENT_ASR_PARTIAL_RESULT ${asrResult?.asrResult}")
            // The engine calls back off the UI thread, so the dialog update moves to the UI
            // thread. Empty JSON, a failed parse or a missing payload ends the update without
            // changing the dialog.
            this.runOnUiThread {
                if (dialogSearchVoice != null) {
                    if (dialogSearchVoice!!.isShowing) {
                        val json = asrResult?.asrResult
                        if (TextUtils.isEmpty(json)) return@runOnUiThread
                        val bean: VoiceBackBean = JSON.parseObject(json, VoiceBackBean::class.java)
                            ?: return@runOnUiThread
                        val payload = bean.payload ?: return@runOnUiThread
                        dialogSearchVoice!!.setText(payload.result)
                    }
                }
            }
        } else if (event === Constants.NuiEvent.EVENT_ASR_ERROR) {
            Log.e(TAG, "onNuiEventCallback:EVENT_ASR_ERROR ${asrResult?.asrResult}")
        }
    }

    /*
        请在此入读取音频数据
     */
    override fun onNuiNeedAudioData(buffer: ByteArray?, len: Int): Int {
        // Returns -1 to the engine when the recorder is not ready. Otherwise it returns
        // AudioRecord.read's count of bytes placed in the engine's buffer, or its negative error
        // code.
        if (mAudioRecorder!!.state != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init")
            return -1
        }
        return mAudioRecorder!!.read(buffer!!, 0, len)
    }

    override fun onNuiAudioStateChanged(state: Constants.AudioState?) {
        // State changes that arrive before the engine is initialised are ignored, since there may
        // be no recorder yet.
        if(!mInit){
            return
        }
        // OPEN starts recording, PAUSE stops it, and CLOSE releases the recorder, so after CLOSE a
        // new recorder has to come from doInit.
        this.runOnUiThread { when (state) {
            Constants.AudioState.STATE_OPEN -> {
                Log.i(TAG, "audio recorder start")
                mAudioRecorder?.startRecording()
                Log.i(TAG, "audio recorder start done")
            }
            Constants.AudioState.STATE_CLOSE -> {
                Log.i(TAG, "audio recorder close")
                mAudioRecorder?.release()
            }
            Constants.AudioState.STATE_PAUSE -> {
                Log.i(TAG, "audio recorder pause")
                mAudioRecorder?.stop()
            }
            else -> {
            }
        } }
    }

    override fun onNuiAudioRMSChanged(vol: Float) {
        Log.i(TAG, "onNuiAudioRMSChanged vol " + vol)
    }

    override fun onNuiVprEventCallback(event: Constants.NuiVprEvent?) {
        Log.i(TAG, "onNuiVprEventCallback event " + event)
    }

    override fun onStop() {
        Log.i(TAG, "onStop")
        super.onStop()
        // Each stop frees the engine, and the token request in onResume sets it up again.
        nui_instance.release()
    }
}
