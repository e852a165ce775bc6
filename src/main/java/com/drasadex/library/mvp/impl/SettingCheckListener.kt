/*
 * Switch callback passing the toggled View and its Boolean state; by default it does nothing.
 */
package com.drasadex.library.mvp.impl

import android.view.View

interface SettingCheckListener{

    fun onSettingSwitchStatus(view: View,status:Boolean){}
}
