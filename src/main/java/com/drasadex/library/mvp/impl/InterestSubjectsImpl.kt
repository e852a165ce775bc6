/*
 * Interest subject callbacks, all with empty defaults: one passes stored subjects, one passes all
 * subjects, and one carries no data.
 */
package com.drasadex.library.mvp.impl

import com.jianbian.baselib.mvp.impl.BaseImpl
import com.drasadex.library.db.interest.SubjectMode
import com.drasadex.library.mvp.modle.AllSubjectMode

interface InterestSubjectsImpl:BaseImpl {

    fun onInterstSubjectSuc(data:MutableList<SubjectMode>){}

    fun onAllSubject(data: MutableList<AllSubjectMode>){}

    fun setInterestSuc(){}
}
