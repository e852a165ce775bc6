// Stand-in for the base library's BaseAct (written from its callers).
package com.jianbian.baselib.ui.act

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.permission.PermissionBase
import com.jianbian.baselib.ui.LoadingDialog
import com.jianbian.baselib.ui.PageFrame
import com.jianbian.baselib.utils.ActivityController
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import org.greenrobot.eventbus.EventBus

/**
 * Base screen: builds a title bar over a content area in code, then runs initView() and
 * setStatusBarMode(statusBarView(), statusBarDurk()).
 */
abstract class BaseAct : AppCompatActivity(), BaseImpl {
    private lateinit var frame: PageFrame
    private var loadingDialog: LoadingDialog? = null
    var page = 1
    var pageSize = 20

    companion object {
        init { // the pull header and footer every SmartRefreshLayout of the app gets
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { c, _ -> RefreshHeaderWrapper(View(c)) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { c, _ -> object : RefreshFooterWrapper(View(c)) { override fun setNoMoreData(noMoreData: Boolean) = true } }
        }
    }

    @get:JvmName("contentLayout")
    val contentLayout: FrameLayout
        get() = frame.content

    @get:JvmName("titleFrameLayout")
    val titleFrameLayout: FrameLayout
        get() = frame.title

    fun getContentLayout(): FrameLayout = frame.content

    fun getTitleFrameLayout(): FrameLayout = frame.title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityController.getInstance().activitys.add(this)
        frame = PageFrame(this)
        setContentView(frame)
        if (registerEventBus()) {
            EventBus.getDefault().register(this)
        }
        initView()
        setStatusBarMode(statusBarView(), statusBarDurk())
    }

    abstract fun initView()

    open fun statusBarView(): View? = null

    open fun statusBarDurk(): Boolean = false

    open fun registerEventBus(): Boolean = false

    /**
     * Draws the page under a transparent status bar, pads [view] by the bar's height and uses dark
     * bar icons when [dark] is true.
     */
    @Suppress("DEPRECATION")
    open fun setStatusBarMode(view: View?, dark: Boolean) {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        view?.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun setContentLayout(res: Int) = frame.setContent(res)

    fun setTitleLayout(res: Int) = frame.setTitle(res)

    fun setErrorLayout(res: Int) = frame.setError(res)

    fun setPreloadingLayout(res: Int) = frame.setPre(res)

    /** A click on [view] loads the page again. */
    fun setResetView(view: View?) {
        view?.setOnClickListener { reLoadData() }
    }

    fun setGoBackView(view: View?) {
        view?.setOnClickListener { finish() }
    }

    open fun reLoadData() = showPreLoading()

    fun showPreLoading() = frame.showLayer(showError = false, showPre = true)

    fun loadSuc() = frame.showLayer(showError = false, showPre = false)

    fun showError() = frame.showLayer(showError = true, showPre = false)

    open fun getData(page: Int, pageSize: Int) {}

    override fun showLoading(msg: String?) {
        if (isFinishing) return
        (loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }).show(msg)
    }

    override fun disLoading() {
        loadingDialog?.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionBase.onResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        disLoading()
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        ActivityController.getInstance().activitys.remove(this)
        super.onDestroy()
    }
}
