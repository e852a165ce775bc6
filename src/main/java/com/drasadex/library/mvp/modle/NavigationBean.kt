/*
 * Immutable holder for a theme colour string, a title and integer values, most of them in a Not
 * and a plain form.
 */
package com.drasadex.library.mvp.modle

data class NavigationBean(val themeColor:String,
                          val title:String,
                          val viewBackGroundNot:Int,
                          val viewBackGround:Int,
                          val imgResNot:Int,
                          val imgRes:Int,
                          val txtResNot:Int,
                          val txtRes:Int)
