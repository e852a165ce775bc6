/*
 * Callback reporting the selected navigation position as an integer index.
 */
package com.drasadex.library.mvp.impl

interface NavigationListener {

    fun onNavigationSelect(position:Int);
}
