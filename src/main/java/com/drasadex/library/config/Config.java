/*
 * Holds the WeChat app credentials and a process-wide flag for the kind of request last sent, and
 * builds the address that exchanges an authorization code for a token.
 */
package com.drasadex.library.config;

/**
 * 微信配置。wechatType 记录当前发往微信的请求：1 分享，2 登录/绑定
 */
public class Config {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Static and unsynchronised, so the last setWechatType call wins for the whole process.
     */
    public static int wechatType;

    public static void setWechatType(int type) {
        wechatType = type;
    }

    /**
     * 用微信授权 code 换取 access_token（返回中含 openid、unionid）的地址
     */
    public static String getCodeRequest(String code) {
        // The code is appended as given, after appid and secret, with grant_type fixed to
        // authorization_code.
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WECHAT_APP_ID
                + "&secret=" + WECHAT_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
    }
}
