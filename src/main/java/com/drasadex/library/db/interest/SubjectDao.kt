/*
 * Gives SubjectMode records a DaoHelp-backed store named "SubjectMode".
 */
package com.drasadex.library.db.interest

import android.content.Context
import com.jianbian.baselib.db.DaoHelp

class SubjectDao constructor(context: Context) : DaoHelp<SubjectMode>("SubjectMode",1,context, SubjectMode::class.java)
