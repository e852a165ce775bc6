package com.drasadex.library.ui.fragment

/**
 * 语音输入结束，文字交给网页
 */
class MsgSubEvent(@JvmField val text: String?)
