package com.drasadex.library.ui.bean

/**
 * 首页标题事件，type 1 时 title 为模板中的标题
 */
class HomeTitleEvent(val type: Int, val title: String?)
