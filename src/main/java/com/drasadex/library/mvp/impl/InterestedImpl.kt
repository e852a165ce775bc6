/*
 * Click callback giving the tapped SubjectMode and its position.
 */
package com.drasadex.library.mvp.impl

import com.drasadex.library.db.interest.SubjectMode

interface InterestedImpl {

    fun onInterestedClickCallBack(item:SubjectMode,position:Int);
}
