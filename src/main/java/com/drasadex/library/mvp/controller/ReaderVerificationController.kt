/*
 * Gates reader features behind the stored user's is_validate flag, and shows the verification
 * dialog instead when that flag is false. It also posts the reader's validation details to the
 * server. startUserValidator caches its arguments, registers this controller as a token-refresh
 * listener and sends them with the current bearer token. On a 401 it asks RefreshTokenController
 * for new tokens, and onRefreshTokenSuc then resends the cached values. A successful validation
 * logs the user out and opens the login page.
 */
package com.drasadex.library.mvp.controller

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.DialogReaderVerification
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.CommentModle
import com.drasadex.library.utils.PageUtils

/**
 * Description:读者验证
 */
class ReaderVerificationController(
    val context: Context,
    var baseImpl: BaseImpl
) :
    RefreshTokenImpl {

    private var dialog: DialogReaderVerification? = null
    private var refreshTokenController: RefreshTokenController? = null

    init {
        dialog = DialogReaderVerification(context, this)
        refreshTokenController = RefreshTokenController(context)
    }

    /**
     * 打开读者验证web
     */
    fun openReaderVerificationWeb(url: String, title: String?) {
        // An unvalidated user only sees the dialog, and the web page is not opened.
        if (!UserUtils.getUserUtils(context).user.is_validate) {
            dialog?.show()
            return
        }
        PageUtils.openWebAct(context, url, title)
    }

    /**
     * 校验是否验证
     */
    fun checkValidate(position: Int): Boolean {
        // Position 0 is exempt from the check; for example, position 2 with an unvalidated user
        // shows the dialog and returns false.
        if (position == 0) {
            return true
        }
        if (!UserUtils.getUserUtils(context).user.is_validate) {
            dialog?.show()
            return false
        }
        return true
    }

    /**
     * These fields keep the last submitted values so that onRefreshTokenSuc can rebuild the same
     * request after a token refresh.
     */
    private var reader_iccode: String? = null
    private var password: String? = null
    private var reader_id: String? = null
    private var reader_phone: String? = null
    private var reader_mail: String? = null
    private var identity_card: String? = null

    /**
     * 开始用户账号验证
     */
    fun startUserValidator(
        reader_iccode: String?,
        password: String?,
        reader_id: String?,
        reader_phone: String?,
        reader_mail: String?,
        identity_card: String?
    ) {
        this.reader_iccode = reader_iccode
        this.password = password
        this.reader_id = reader_id
        this.reader_phone = reader_phone
        this.reader_mail = reader_mail
        this.identity_card = identity_card
        val data = JSONObject()

        // Null arguments are left out of the JSON rather than sent as null, and the body is shaped
        // as {"data": {...}}.
        reader_iccode?.let { data["reader_iccode"] = it }
        password?.let { data["password"] = it }
        reader_id?.let { data["reader_id"] = it }
        reader_phone?.let { data["reader_phone"] = it }
        reader_mail?.let { data["reader_mail"] = it }
        identity_card?.let { data["identity_card"] = it }
        val params = JSONObject()
        params["data"] = data
        // Registered before the request so that a refresh started by a 401 reaches
        // onRefreshTokenSuc. Any other outcome removes it.
        EvenBusController.addRefreshListener(this)
        OkGo.post<String>("https://www.library-cloud.example/api/client/UserValidator")
            .tag(this)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
            .upJson(params.toJSONString())
            .execute(object : JsonCallBack<CommentModle>(context, baseImpl) {
                override fun onSuccess(data: CommentModle?) {
                    EvenBusController.removeRefreshListener(this@ReaderVerificationController)
                    // After a successful validation the local session is cleared and the login
                    // page opens, so the user has to sign in again.
                    UserUtils.getUserUtils(context).loginOut()
                    PageUtils.openLoginAct(context)
                }

                override fun find401() {
                    super.find401()
                    // The refresh listener is not removed here, so the retry can run once the
                    // refresh completes.
                    refreshTokenController?.refreshToken()
                }

                override fun notfind401() {
                    EvenBusController.removeRefreshListener(this@ReaderVerificationController)
                }
            })
    }

    /**
     * Resending goes through startUserValidator, which registers the listener again before the new
     * request.
     */
    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        startUserValidator(
            reader_iccode,
            password,
            reader_id,
            reader_phone,
            reader_mail,
            identity_card
        )
    }
}
