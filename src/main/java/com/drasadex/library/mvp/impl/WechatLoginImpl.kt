/*
 * WeChat login callbacks: a code string on success, or a message string on error.
 */
package com.drasadex.library.mvp.impl

interface WechatLoginImpl {

    fun wxLoginSuc(code:String)

    fun wxLoginError(msg:String)

}
