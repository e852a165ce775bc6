// Stand-in for the base library's BaseFragment (written from its callers).
package com.jianbian.baselib.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.permission.PermissionBase
import com.jianbian.baselib.ui.LoadingDialog
import com.jianbian.baselib.ui.PageFrame

/**
 * Base fragment: its view is a title bar over a content area; initView() runs once the view
 * exists.
 */
abstract class BaseFragment : Fragment(), BaseImpl {
    private var frame: PageFrame? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PageFrame(inflater.context).also { frame = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    abstract fun initView()

    fun setContentLayout(res: Int) {
        frame?.setContent(res)
    }

    fun setTitleLayout(res: Int) {
        frame?.setTitle(res)
    }

    open fun reLoadData() = showPreLoading()

    fun showPreLoading() {
        frame?.showLayer(showError = false, showPre = true)
    }

    open fun getData(page: Int, pageSize: Int) {}

    override fun showLoading(msg: String?) {
        val context = activity ?: return
        (loadingDialog ?: LoadingDialog(context).also { loadingDialog = it }).show(msg)
    }

    override fun disLoading() {
        loadingDialog?.dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionBase.onResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        disLoading()
        super.onDestroyView()
    }
}
