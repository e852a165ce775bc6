/*
 * Listener with a single callback that carries no data.
 */
package com.drasadex.library.mvp.impl

interface ChoseFieldListener {

    fun onChoseFieldSuc();
}
