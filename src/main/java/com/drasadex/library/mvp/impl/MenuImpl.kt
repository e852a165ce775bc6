/*
 * Callback delivering a single AppServiceMode.ContentsBean entry.
 */
package com.drasadex.library.mvp.impl

import com.drasadex.library.mvp.modle.AppServiceMode

interface MenuImpl{

    fun onMenuCallBack(item:AppServiceMode.ContentsBean);
}
