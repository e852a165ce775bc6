/*
 * Immutable holder for a resource id, title, newMsg and type.
 */
package com.drasadex.library.mvp.modle

data class MineButtonBean(val res:Int,val title:String,val newMsg:Int,val type:Int)
