package com.drasadex.library.ui.fragment

/**
 * "1" 关闭语音框
 */
class MsgTSubEvent(@JvmField val text: String?)
