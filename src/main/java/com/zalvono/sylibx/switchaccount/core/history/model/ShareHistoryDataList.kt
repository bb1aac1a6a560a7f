/*
 * Keeps an in-memory list of share history entries, sorted by their own ordering after each add,
 * update or delete and again on every read of shareHistories. Lookups match address and account
 * case-insensitively and the scheme flag exactly. Adding an entry that is already present copies
 * its password, timestamp, service and noise onto the stored entry instead of inserting a second
 * one.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

class ShareHistoryDataList {
    private val mShareHistories = mutableListOf<ShareHistoryData>()
    /**
     * Returns the backing list itself rather than a copy, so changes a caller makes act on this
     * object's state.
     */
    val shareHistories: MutableList<ShareHistoryData> get() {
        mShareHistories.sort()
        return mShareHistories
    }

    fun getShareHistoryData(userInputAddress: String, account: String, isHttps: Boolean): ShareHistoryData? {
        return mShareHistories.firstOrNull { shareHistoryData: ShareHistoryData ->
            shareHistoryData.mUserInputAddress.equals(userInputAddress, ignoreCase = true)
                    && shareHistoryData.mAccount.equals(account, ignoreCase = true)
                    && shareHistoryData.mIsHttps == isHttps
        }
    }

    fun addOrUpdateHistoryData(newData: ShareHistoryData?) {
        if (newData != null) {
            if (mShareHistories.contains(newData)) { //password maybe change.
                // contains relies on ShareHistoryData equality, while the entry to update is found
                // by the case-insensitive address, account and scheme lookup.
                updateHistoryData(getShareHistoryData(newData), newData)
            } else {
                mShareHistories.add(newData)
            }
            mShareHistories.sort()
        }
    }

    private fun updateHistoryData(oldData: ShareHistoryData?, newData: ShareHistoryData?) {
        if (oldData != null && newData != null) {
            oldData.mPassword = newData.mPassword
            oldData.mTimeStamp = newData.mTimeStamp
            oldData.mService = newData.mService
            oldData.mNoise = newData.mNoise
        }
    }

    fun deleteHistoryData(dataToDel: ShareHistoryData?) {
        if (dataToDel != null) {
            mShareHistories.remove(dataToDel)
            mShareHistories.sort()
        }
    }

    fun clear() {
        mShareHistories.clear()
    }

    private fun getShareHistoryData(dataToFind: ShareHistoryData?): ShareHistoryData? {
        return if (dataToFind == null) null else getShareHistoryData(dataToFind.mUserInputAddress, dataToFind.mAccount, dataToFind.mIsHttps)
    }
}
