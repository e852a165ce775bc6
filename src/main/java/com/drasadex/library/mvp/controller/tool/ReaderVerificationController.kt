/*
 * Gates web pages and other actions on the stored user's validation flag, and submits reader
 * credentials to the UserValidator endpoint when the user is not yet validated.
 * openReaderVerificationWeb and checkValidate show DialogReaderVerification instead of going on
 * while isIs_validate is false. startUserValidator caches the credentials, registers with
 * EvenBusController and posts them with the current access token. A 401 asks
 * RefreshTokenController for a new token, and onRefreshTokenSuc then resends the cached
 * credentials. The listener is removed on success or on any non-401 outcome, which ends the
 * retries.
 */
package com.drasadex.library.mvp.controller.tool

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.mvp.impl.BaseImpl
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.dialog.DialogReaderVerification
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.modle.ValidatorMode
import com.drasadex.library.utils.PageUtils

class ReaderVerificationController(
    val context: Context,
    var baseImpl: BaseImpl
) : RefreshTokenImpl {
    /**
     * Built once in init with this controller as its callback, and shown whenever validation is
     * still needed.
     */
    private var dialog: DialogReaderVerification? = null
    private var refreshTokenController: RefreshTokenController? = null

    /**
     * These fields hold the last submitted credentials, kept only so onRefreshTokenSuc can resend
     * the same request.
     */
    private var reader_iccode: String? = null
    private var password: String? = null
    private var reader_id: String? = null
    private var reader_phone: String? = null
    private var reader_mail: String? = null
    private var identity_card: String? = null

    init {
        dialog = DialogReaderVerification(context, this)
        refreshTokenController = RefreshTokenController(context)
    }

    fun openReaderVerificationWeb(url: String?, title: String?) {
        // A null or empty url returns before the validation check, so no dialog is shown either.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The flag is read from the stored user on every call, so a validation saved by
        // startUserValidator takes effect on the next call without rebuilding this controller.
        if (!UserUtils.getUserUtils(context).user.isIs_validate) {
            dialog?.show()
        } else {
            PageUtils.openWebAct(context, url!!, title)
        }
    }

    fun checkValidate(position: Int): Boolean {
        // Position 0 always passes; any other position needs a validated user and shows the dialog
        // when the user is not validated.
        return if (position == 0) {
            true
        } else {
            if (!UserUtils.getUserUtils(context).user.isIs_validate) {
                dialog?.show()
                false
            } else
                true
        }
    }

    /**
     * @param reader_iccode  读者一卡通号
     * @param password       读者一卡通密码
     * @param reader_id      读者卡号
     * @param reader_phone   读者手机号
     * @param reader_mail    读者邮箱
     * @param identity_card  读者身份证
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

        // Only non-null arguments become keys, and the result is wrapped under "data". With only
        // reader_id "7" and password "p" set, the body is a "data" object holding just those two
        // keys.
        val json = JSONObject()
        if (reader_iccode != null)
            json["reader_iccode"] = reader_iccode
        if (password != null)
            json["password"] = password
        if (reader_id != null)
            json["reader_id"] = reader_id
        if (reader_phone != null)
            json["reader_phone"] = reader_phone
        if (reader_mail != null)
            json["reader_mail"] = reader_mail
        if (identity_card != null)
            json["identity_card"] = identity_card
        val jsonParent = JSONObject()
        jsonParent["data"] = json
        // retried from onRefreshTokenSuc once an expired token has been refreshed
        EvenBusController.addRefreshListener(this)
        // The token is read at send time, so a retry after a refresh carries the new access token.
        OkGo.post<ValidatorMode>("https://api.example/api/client/UserValidator")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer ${UserUtils.getUserUtils(context).user.access_token}"
            )
            .upJson(jsonParent.toJSONString())
            .execute(object : JsonCallBack<ValidatorMode>(context, baseImpl) {
                override fun onSuccess(data: ValidatorMode?) {
                    EvenBusController.removeRefreshListener(this@ReaderVerificationController)
                    // Success needs status 200 and a non-null result. The result is marked as
                    // logged in and saved as the stored user, so later checks read its validation
                    // flag.
                    if (data?.getjObject() != null && data.getjObject().status == 200 && data.getjObject().result != null) {
                        data.getjObject().result?.setLogin(true)
                        UserUtils.getUserUtils(context).saveUser(data.getjObject().result)
                        if (dialog != null)
                            dialog!!.dismiss()
                        ToastUtils.show(context, "认证成功")
                    } else
                        ToastUtils.show(context, data?.getjObject()?.info)
                }

                override fun find401() {
                    super.find401()
                    // The listener stays registered here, so a refreshed token leads to a resend
                    // through onRefreshTokenSuc.
                    refreshTokenController?.refreshToken()
                }

                // Any other outcome, an error too, ends the retries.
                override fun notfind401() {
                    EvenBusController.removeRefreshListener(this@ReaderVerificationController)
                }
            })
    }

    override fun onRefreshTokenSuc() {
        super.onRefreshTokenSuc()
        // Resends using the cached fields; startUserValidator registers the listener again before
        // the new request.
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
