package com.drasadex.library.ui.fragment

/**
 * 语音识别的文字，显示在语音框中
 */
class MsgEvent(@JvmField val text: String?)
