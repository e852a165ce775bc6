package com.drasadex.library.wxapi

import android.app.Activity
import android.os.Bundle
import com.drasadex.library.config.Config
import com.drasadex.library.config.ImplConfig
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/** WeChat's callback screen: a login/bind result (wechatType 2) goes to ImplConfig.wechatLoginListener. */
class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The auth code comes from the WeChat app, as the SendAuth.Resp it puts into the extras.
        val resp = SendAuth.Resp(intent.extras ?: Bundle())
        if (Config.wechatType == 2) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) ImplConfig.wechatLoginListener?.wxLoginSuc(resp.code)
            else ImplConfig.wechatLoginListener?.wxLoginError(if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "已取消微信登录" else "微信登录失败")
        }
        finish()
    }
}
