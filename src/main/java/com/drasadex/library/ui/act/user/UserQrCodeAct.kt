/*
 * Shows the user's own QR code card with their avatar and nickname, plus a scan entry. initView
 * shows the preloading layout and asks UserQrcodeController for data. Success fills the card in
 * onUserQrcodeSuc, and failure switches to the error layout. The scan icon is bound to
 * QrController, and activity results are forwarded to it.
 */
package com.drasadex.library.ui.act.user

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.siyamed.shapeimageview.CircularImageView
import com.jianbian.baselib.ui.act.BaseAct
import com.jianbian.baselib.utils.GlideUtils
import com.drasadex.library.R
import com.drasadex.library.mvp.controller.tool.QrController
import com.drasadex.library.mvp.controller.user.UserQrcodeController
import com.drasadex.library.mvp.impl.UserQrcodeImpl
import com.drasadex.library.mvp.modle.UserQrcodeMode

/**
 * 我的二维码
 */
class UserQrCodeAct : BaseAct(), UserQrcodeImpl {

    /**
     * 二维码加载
     */
    private var userQrcodeController: UserQrcodeController? = null
    override fun statusBarView(): View? {
        return titleFrameLayout
    }

    /**
     * 扫描二维码
     */
    private var qrController: QrController? = null
    override fun initView() {
        setContentLayout(R.layout.activity_user_qr_code)
        setTitleLayout(R.layout.layout_common_title)
        setErrorLayout(R.layout.layout_404)
        setPreloadingLayout(R.layout.layout_pre)
        // QrController gets this activity, null as its second argument, and this screen. Binding
        // scan_iv hands it the scan icon.
        qrController = QrController(this, null, this)
        qrController?.bindScanView(findViewById<ImageView>(R.id.scan_iv))
        setResetView(findViewById(R.id.reset_404_view))
        setGoBackView(findViewById(R.id.title_back_))
        findViewById<TextView>(R.id.title_tv).setText("我的二维码")
        userQrcodeController = UserQrcodeController(this, this)
        showPreLoading()
        userQrcodeController?.getData()
    }

    /**
     * Both images go through GlideUtils.show. The QR picture is loaded from the model's
     * base64Image field rather than drawn locally.
     */
    override fun onUserQrcodeSuc(data: UserQrcodeMode) {
        loadSuc()
        GlideUtils.show(this, data.userFace, findViewById<CircularImageView>(R.id.head_iv),
                GlideUtils.getOption())
        GlideUtils.show(this, data.base64Image, findViewById<ImageView>(R.id.qr_img),
                GlideUtils.getOption())
        findViewById<TextView>(R.id.name_tv).setText(data.nickName);
    }

    override fun onUserQrcodeError() {
        // This screen has no cached copy to fall back on, so every failure replaces the page with
        // the error layout.
        showError()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode and data are forwarded. resultCode is not passed on, so QrController
        // works from those two values alone.
        qrController?.onActivityResult(requestCode, data)
    }
}
