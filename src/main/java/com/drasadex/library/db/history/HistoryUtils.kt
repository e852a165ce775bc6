/*
 * Wraps HistoryDao in a process-wide singleton that stores HistoryMode entries without repeating a
 * value, lists them and clears them. getUtils builds the instance from the first context it
 * receives and reuses it on every later call.
 */
package com.drasadex.library.db.history

import android.content.Context

class HistoryUtils(context: Context) {

    companion object {
        private var historyUtils: HistoryUtils? = null
        fun getUtils(context: Context): HistoryUtils {
            if (historyUtils == null) {
                historyUtils = HistoryUtils(context)
            }
            return historyUtils ?: HistoryUtils(context)
        }
    }

    private var historyDao: HistoryDao? = null

    init {
        historyDao = HistoryDao(context)
    }

    /**
     * Returns without saving when any stored entry already has an equal value, so a repeated entry
     * keeps its first record; each call reads every row to check.
     */
    fun saveMode(data: HistoryMode) {
        val historys = getHistorys()
        for (mode in historys) {
            if (mode.value == data.value) {
                return
            }
        }
        historyDao?.save(data)
    }

    val historys: List<HistoryMode> @JvmName("historys") get() = getHistorys()

    fun getHistorys(): List<HistoryMode> {
        // Falls back to an empty list when the DAO is unset or the query returns null.
        return historyDao?.queryAllData() ?: ArrayList()
    }

    fun deletAllHistory() {
        historyDao?.deleteAll()
    }
}
