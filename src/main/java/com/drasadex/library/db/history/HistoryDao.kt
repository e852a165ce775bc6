/*
 * Gives HistoryMode records a DaoHelp-backed store named "HistoryMode".
 */
package com.drasadex.library.db.history

import android.content.Context
import com.jianbian.baselib.db.DaoHelp

class HistoryDao constructor(context: Context) : DaoHelp<HistoryMode>("HistoryMode",1,context, HistoryMode::class.java)
