/*
 * Holds a process-wide in-memory list of history records. The list is loaded from preferences
 * once, when the singleton is created, and rewritten there, encrypted through KsHelper, after each
 * add or remove. Records are matched by hashCode, so adding one replaces any stored record with
 * the same hash instead of duplicating it. Reading falls back from decrypted JSON to plain JSON
 * and finally to an empty list, so an unreadable entry starts the list empty.
 */
package com.zalvono.sylibx.switchaccount.core.history.manager

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylib.security.data.KsCipherData
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord

/**
 * Keeps invisible history records, encrypted, in its own shared preferences.
 */
class InvisibleHistoryManager private constructor(context: Context) {
    private var mContext: Context = context.applicationContext
    private val mPref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * All reads use this list; preferences are read only in init, so changes made to the file by
     * other means are not seen by this instance.
     */
    private val mHistoryRecords: MutableList<HistoryRecord>

    fun getAllHistory(): List<Any> {
        // Returns a copy, so callers can iterate it while the manager's list changes.
        return ArrayList(mHistoryRecords)
    }

    fun getHistory(historyRecordHash: Int): HistoryRecord? {
        synchronized(this) {
            for (historyRecord in mHistoryRecords) {
                // Returns the first record whose hashCode matches, or null when none does.
                if (historyRecord.hashCode() == historyRecordHash) {
                    return historyRecord
                }
            }
        }
        return null
    }

    /**
     * Init runs after the field initializers above, so mContext and mPref are already set when
     * readFromPreference uses them.
     */
    init {
        mHistoryRecords = readFromPreference().toMutableList()
    }
    @Synchronized fun addHistory(historyRecord: HistoryRecord?) {
        if (historyRecord == null) {
            return
        }
        // Example: if a stored record has hash 42 and a new record with hash 42 is added, the old
        // one is dropped and the new one goes to the end, so the newest add is last.
        filterExistRecord(historyRecord.hashCode())
        mHistoryRecords.add(historyRecord)
        saveToPreference()
    }

    private fun filterExistRecord(historyHash: Int) {
        val it = mHistoryRecords.iterator()
        while (it.hasNext()) {
            val savedHistoryRecord = it.next()
            if (savedHistoryRecord.hashCode() == historyHash) {
                it.remove()
            }
        }
    }

    @Synchronized fun removeHistory(historyRecord: HistoryRecord?) {
        if (historyRecord == null) {
            return
        }
        // Removal matches by equals rather than by hashCode as addHistory does; if no equal record
        // is present, the list is unchanged but is still written back.
        mHistoryRecords.remove(historyRecord)
        saveToPreference()
    }

    @Synchronized private fun readFromPreference(): List<HistoryRecord> {
        val ksHelper = KsHelper.get(mContext)
        val type = object : TypeToken<List<HistoryRecord?>?>() {}.type
        // A missing key or a failed decryption gives an empty JSON string; the stored value is then
        // read as plain JSON, and the list falls back to empty if that fails too.
        val inputStr = mPref.getString(KEY, "")
        var historyList : List<HistoryRecord>?

        try {
            val encryptedData: KsCipherData? = KsCipherData.fromEncoded(inputStr)
            val json = if (ksHelper != null && encryptedData != null) {
                ksHelper.decryptAsString(encryptedData, "")
            } else {
                ""
            }
            // Gson returns null for empty input, which sends control to the plain-JSON fallback
            // below.
            historyList = Gson().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            historyList = null
        }
        if (historyList == null) {
            historyList = try {
                // Second attempt, reading the stored string as unencrypted JSON.
                Gson().fromJson<List<HistoryRecord>>(inputStr, type)
            } catch (e: Exception) {
                null
            }
        }

        return historyList ?: ArrayList()
    }
    @Synchronized private fun saveToPreference() {
        val ksHelper = KsHelper.get(mContext)
        val dataBeforeEncrypt: String? = Gson().toJson(mHistoryRecords)
        var dataToSave: String? = null

        // If the keystore helper or encryption is not available, nothing is stored.
        if (!TextUtils.isEmpty(dataBeforeEncrypt) && ksHelper != null) {
            val ksCipherData = ksHelper.encrypt(dataBeforeEncrypt)

            if (ksCipherData != null && ksCipherData.encoded != null) {
                dataToSave = ksCipherData.encoded
            }
        }

        // An empty result leaves the previous stored value in place, so after a failed encryption
        // the file keeps the old list while memory holds the new one.
        if (!TextUtils.isEmpty(dataToSave)) {
            mPref.edit().putString(KEY, dataToSave).apply()
        }
    }
    companion object {
        private val PREF_NAME = "invisibleHistory.pref"
        private val KEY = "allInvisibleHistory"
        private var sInstance: InvisibleHistoryManager? = null
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): InvisibleHistoryManager {
            // Lazily created under the class lock; the context of the first caller is used, and
            // contexts passed later are ignored.
            if (sInstance == null) {
                sInstance = InvisibleHistoryManager(context)
            }
            return sInstance!!
        }
    }

}
