/*
 * Holds one process-wide login listener; each setWechatLoginListener call replaces the previous
 * one, which stays referenced until then.
 */
package com.drasadex.library.config;

import com.drasadex.library.mvp.impl.WechatLoginImpl;

/**
 * 接收微信登录结果的监听
 */
public class ImplConfig {
    public static WechatLoginImpl wechatLoginListener;

    public static void setWechatLoginListener(WechatLoginImpl listener) {
        wechatLoginListener = listener;
    }
}
