/*
 * Sends a ShareContent message to WeChat through the open SDK. init creates the IWXAPI once, using
 * the application context. share sets Config.wechatType to 1, builds a SendMessageToWX.Req on a
 * new thread and posts sendReq back to the main thread. If init was never called, api is null and
 * the request is dropped without notice.
 */
package com.drasadex.library.utils.share

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.drasadex.library.config.Config

object WechatShareUtils{
    const val FRIENDS=1;
    const val Timeline=2;
    private var api:IWXAPI?=null
    private val handler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.applicationContext, Config.WECHAT_APP_ID)
        }
    }

    fun  share(weChatContent:ShareContent, scene:Int){
        Config.wechatType=1;
        Thread {
            val message=weChatContent.getMessageObject()
            val req=SendMessageToWX.Req();
            // The transaction id is "weixin" followed by the current milliseconds.
            req.transaction=buildTransaction("weixin")
            req.message=message
            // FRIENDS maps to the chat session scene and Timeline maps to the timeline scene; any
            // other value sends to favorites.
            req.scene=when(scene){
                FRIENDS-> SendMessageToWX.Req.WXSceneSession
                Timeline->SendMessageToWX.Req.WXSceneTimeline
                else->SendMessageToWX.Req.WXSceneFavorite
            }
            handler.post {
                api?.sendReq(req);
            }
        }.start();
    }
    private fun buildTransaction(type:String?):String{
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis();
    }
}
