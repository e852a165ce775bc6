/*
 * Sends authenticated requests that switch two social flags on the server and that link or unlink
 * a WeChat account, reporting each outcome to the SettingImpl listener. Before sending, each
 * request method registers a matching RefreshTokenImpl with EvenBusController, and removes it
 * again in the callback's onFinish. A 401 makes the callback ask the shared RefreshTokenController
 * for a new token, and each RefreshTokenImpl's onRefreshTokenSuc re-sends its request from values
 * kept in fields. Binding takes several steps: bindWechat sends a SendAuth request, the result
 * arrives at wxLoginSuc or wxLoginError, getWxInfo exchanges the code for openid and unionid, and
 * startBindWechat posts those to the server. On failure the status callbacks receive the opposite
 * of the requested value, so the caller can put its switch back.
 */
package com.drasadex.library.mvp.controller.user

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jianbian.baselib.utils.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.drasadex.library.config.Config
import com.drasadex.library.config.ImplConfig
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.tool.EvenBusController
import com.drasadex.library.mvp.controller.tool.RefreshTokenController
import com.drasadex.library.mvp.impl.JsonCallBack
import com.drasadex.library.mvp.impl.RefreshTokenImpl
import com.drasadex.library.mvp.impl.SettingImpl
import com.drasadex.library.mvp.impl.WechatLoginImpl
import com.drasadex.library.mvp.modle.CommentModle

class SettingController(val context: Context,val listener: SettingImpl) : WechatLoginImpl {

    /**
     * Last value passed to setAttendStatus, which attendStatusRefreshToken reads to resend the
     * same request.
     */
    private var attendStatus = false

    /**
     * Last value passed to setOpenStatus, which openStatusRefreshToken reads to resend the same
     * request.
     */
    private var openStatus = false

    /**
     * Created on the first bindWechat call and reused for later ones.
     */
    private var wxApi: IWXAPI? = null

    /**
     * openid and unionid are stored by startBindWechat so that bindWechatRefreshToken can repeat
     * the bind with the same ids.
     */
    private var openid = ""

    private var unionid = ""

    /**
     * One refresher is shared by the 401 handlers of all four server requests.
     */
    private var refreshTokenController = RefreshTokenController(context)

    private val openStatusRefreshToken = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()

            setOpenStatus(openStatus)
        }
    }

    /**
     * Sends the flag as a string, so true becomes {"openStatus":"1"} and false becomes
     * {"openStatus":"0"}. A non-null body reports the requested value, while a null body or an
     * error reports the opposite, so true with a failure gives onSettingOpenStatus(false).
     */
    fun setOpenStatus(status: Boolean){
        openStatus = status

        // Registered before the request goes out, so that it is already in place if a 401 triggers
        // a token refresh.
        EvenBusController.addRefreshListener(openStatusRefreshToken)

        val jsonObject = JSONObject()
        jsonObject.put("openStatus",if(status)"1" else "0")

        // Tagging with this controller groups its requests under one tag, which OkGo can use to
        // cancel them together.
        OkGo.post<String>("https://api.library.example/api/social/SetOpenStatus")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            ).upJson(jsonObject.toJSONString())
            .execute(object : JsonCallBack<CommentModle>(context, null){
                override fun onSuccess(data: CommentModle?) {
                    // Only this success path calls disLoading.
                    listener.disLoading()

                    if(data != null){
                        listener.onSettingOpenStatus(status)
                    }else{
                        // A missing body goes through onError, so the listener also gets the
                        // reverted value in this case.
                        onError("数据异常")
                    }
                }

                override fun onFinish() {
                    EvenBusController.removeRefreshListener(openStatusRefreshToken)
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    listener.onSettingOpenStatus(!status)
                }

                override fun find401() {
                    super.find401()
                    // After the base handling, a new token is requested, and a successful refresh
                    // reaches openStatusRefreshToken.
                    refreshTokenController.refreshToken()
                }
            })
    }

    /**
     * Works like setOpenStatus, but for the attendStatus field, its endpoint, its refresh listener
     * and onSettingAttendStatus.
     */
    fun setAttendStatus(status: Boolean){
        attendStatus = status

        EvenBusController.addRefreshListener(attendStatusRefreshToken)

        val jsonObject = JSONObject()
        jsonObject.put("attendStatus",if(status)"1" else "0")

        OkGo.post<String>("https://api.library.example/api/social/SetAttendStatus")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            ).upJson(jsonObject.toJSONString())
            .execute(object : JsonCallBack<CommentModle>(context, null){
                override fun onSuccess(data: CommentModle?) {
                    listener.disLoading()

                    if(data != null){
                        listener.onSettingAttendStatus(status)
                    }else{
                        onError("数据异常")
                    }
                }

                override fun onFinish() {
                    EvenBusController.removeRefreshListener(attendStatusRefreshToken)
                }

                override fun onError(error: String) {
                    super.onError(error)
                    listener.onSettingAttendStatus(!status)
                }

                override fun find401() {
                    super.find401()
                    refreshTokenController.refreshToken()
                }
            })
    }

    private val attendStatusRefreshToken = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()

            setAttendStatus(attendStatus)
        }
    }

    /**
     * Posts an empty JSON object. Success reports bindWechat(false), meaning the account is no
     * longer linked, and failure reports bindWechat(true) to keep it shown as linked.
     */
    fun unbindWechat(){

        EvenBusController.addRefreshListener(unbindWechatRefreshToken)

        val jsonObject = JSONObject()

        OkGo.post<String>("https://api.library.example/api/social/UnbindWechat")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            ).upJson(jsonObject.toJSONString())
            .execute(object : JsonCallBack<CommentModle>(context, null){
                // Unlike the two status setters, this success path does not call disLoading.
                override fun onSuccess(data: CommentModle?) {

                    if(data != null){
                        listener.bindWechat(false)
                    }else{
                        onError("数据异常")
                    }
                }

                override fun onError(error: String) {
                    super.onError(error)
                    listener.bindWechat(true)
                }

                override fun onFinish() {
                    super.onFinish()

                    EvenBusController.removeRefreshListener(unbindWechatRefreshToken)
                }

                override fun find401() {
                    super.find401()
                    refreshTokenController.refreshToken()
                }
            })
    }

    /**
     * Unbinding takes no arguments, so a retry simply calls unbindWechat again.
     */
    private val unbindWechatRefreshToken = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()

            unbindWechat()
        }
    }

    /**
     * Retries the server bind with the ids that startBindWechat stored in fields.
     */
    private val bindWechatRefreshToken = object : RefreshTokenImpl {
        override fun onRefreshTokenSuc() {
            super.onRefreshTokenSuc()

            startBindWechat(openid,unionid)
        }
    }

    /**
     * Sets the type and registers this controller as the WeChat listener before sending the
     * authorization request, so the result is delivered to wxLoginSuc or wxLoginError here.
     */
    fun bindWechat(){
        Config.setWechatType(2)

        // The authorization result comes back through wxLoginSuc / wxLoginError
        ImplConfig.setWechatLoginListener(this)

        // The SDK calls run on a new background thread; wxApi is created only once and reused on
        // later calls.
        Thread(Runnable {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, Config.WECHAT_APP_ID, true)
            }

            wxApi?.registerApp(Config.WECHAT_APP_ID)

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"

            req.state = "wechat_sdk_yuanchu"

            wxApi?.sendReq(req)
        }).start()
    }

    /**
     * The authorization code is passed on to be exchanged for the account ids.
     */
    override fun wxLoginSuc(code: String) {
        getWxInfo(code)
    }

    /**
     * Posts to the URL that Config builds from the code and parses the body as JSON. Both openid
     * and unionid must be present, so a body with only an openid reports bindWechat(false) and no
     * server bind is sent.
     */
    private fun getWxInfo(code: String){
        OkGo.post<String>(Config.getCodeRequest(code).toString())
            .tag(this)
            .execute(object : StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    val jsonObject = JSON.parseObject(response?.body().toString())
                    val openid = jsonObject?.getString("openid")
                    val unionid = jsonObject?.getString("unionid")
                    if (openid == null || unionid == null) listener.bindWechat(false) else startBindWechat(openid, unionid)
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    listener.bindWechat(false)
                }
            })
    }

    /**
     * Reports the account as unlinked and shows the SDK's message.
     */
    override fun wxLoginError(msg: String) {
        listener.bindWechat(false)
        ToastUtils.show(context,msg)
    }

    /**
     * Stores the ids before sending, so a retry after a token refresh repeats the same bind.
     * Success reports bindWechat(true); a null body or an error reports bindWechat(false).
     */
    fun startBindWechat(openid: String,unionid: String){
        this.openid = openid
        this.unionid = unionid

        EvenBusController.addRefreshListener(bindWechatRefreshToken)

        val jsonObject = JSONObject()
        jsonObject["openId"] = openid
        jsonObject["unionId"] = unionid

        OkGo.post<String>("https://api.library.example/api/social/BindWechat")
            .tag(this)
            .headers(
                "Authorization",
                "Bearer " + UserUtils.getUserUtils(context).user.access_token
            ).upJson(jsonObject.toJSONString())
            .execute(object : JsonCallBack<CommentModle>(context, null){
                override fun onSuccess(data: CommentModle?) {
                    if(data != null){
                        listener.bindWechat(true)
                    }else{
                        onError("数据异常")
                    }
                }

                override fun onError(error: String) {
                    super.onError(error)
                    listener.bindWechat(false)
                }

                override fun onFinish() {
                    super.onFinish()

                    EvenBusController.removeRefreshListener(bindWechatRefreshToken)
                }

                override fun find401() {
                    super.find401()
                    refreshTokenController.refreshToken()
                }
            })
    }
}
