/*
 * Contract for a history store: lookup by hash code or by address, account and HTTPS flag, single
 * and bulk save, delete, and a query from other apps that reports completion to a listener.
 */
package com.zalvono.sylibx.switchaccount.core.history.interfaces

import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord

interface HistoryOperation {
    fun getAllHistory(): List<HistoryRecord>
    fun getHistory(historyRecordHash: Int): HistoryRecord?
    fun getHistory(userInputAddress: String, account: String, isHttps: Boolean): HistoryRecord?
    fun saveHistory(record: HistoryRecord)
    fun saveAllHistory(records: List<HistoryRecord>)
    fun deleteHistory(recordToDel: HistoryRecord)
    fun queryHistoryFromSynoApps(listener: HistoryQueryListener)
}
