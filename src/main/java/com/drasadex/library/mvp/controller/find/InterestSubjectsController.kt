/*
 * Reads and writes the reader's chosen subjects through SubjectUtils, and loads the full subject
 * tree with an authorised GET. Every result goes to the listener.
 */
package com.drasadex.library.mvp.controller.find

import android.content.Context
import com.lzy.okgo.OkGo
import com.drasadex.library.db.interest.SubjectMode
import com.drasadex.library.db.interest.SubjectUtils
import com.drasadex.library.db.user.UserUtils
import com.drasadex.library.mvp.controller.BaseController
import com.drasadex.library.mvp.impl.InterestSubjectsImpl
import com.drasadex.library.mvp.modle.AllSubjectMode

/**
 * The reader's interest subjects are kept on the device; the subject tree comes from the server.
 */
class InterestSubjectsController(val context: Context, val listener: InterestSubjectsImpl) {

    fun getMyInterestSubjects() {
        // Hands the listener a new list object, so adding or removing items there does not change
        // the list held by SubjectUtils.
        listener.onInterstSubjectSuc(ArrayList(SubjectUtils.getUtils(context).mode))
    }

    fun getAllSubject() {
        OkGo.get<String>("https://api.library-service.example/api/client/AllSubject")
            .tag(this)
            .headers("Authorization", "Bearer " + UserUtils.getUserUtils(context).user.access_token)
            .execute(object : BaseController<MutableList<AllSubjectMode>>(context, listener) {
                // getData points back at this same request, so whatever calls it sends the GET
                // again.
                override fun getData() = getAllSubject()
                override fun onSuccess(data: MutableList<AllSubjectMode>?) {
                    // A missing body is reported as an empty list rather than null.
                    listener.onAllSubject(data ?: ArrayList())
                }
            })
    }

    fun setMyInterestSubjects(data: MutableList<SubjectMode>?) {
        // Null is saved as an empty list, which clears the choice, and setInterestSuc follows as
        // soon as the save call returns.
        SubjectUtils.getUtils(context).saveMode(data ?: ArrayList())
        listener.setInterestSuc()
    }
}
