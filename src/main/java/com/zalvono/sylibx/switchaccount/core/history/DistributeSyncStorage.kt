/*
 * Keeps the login history shared between cooperating apps in one encrypted preference entry and
 * mirrors changes to those apps by broadcast. Each change reads the stored ShareHistoryDataList,
 * mutates it and passes it to saveToPreference. That method writes the encrypted JSON and then
 * rebuilds mHistoryRecords, so every lookup sees only records for this app's service or DSM. Local
 * saves and deletes update storage first and then broadcast the record; events from other apps
 * come in through the HistoryEventListener callbacks. queryHistoryFromSynoApps stores a listener,
 * which completes at once when no receiver exists, or later when onReceiveSendAll merges a peer's
 * list.
 */
package com.zalvono.sylibx.switchaccount.core.history

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.text.TextUtils

import com.google.gson.Gson
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylib.security.data.KsCipherData
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryOperation
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryQueryListener
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryData
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryDataList
import com.zalvono.sylibx.switchaccount.core.history.receiver.AbstractHistoryEventReceiver

class DistributeSyncStorage private constructor(context: Context) : HistoryOperation, AbstractHistoryEventReceiver.HistoryEventListener {

    /**
     * The application context is kept so that the singleton does not hold on to an Activity passed
     * to getInstance.
     */
    private val mContext: Context = context.applicationContext
    private val mAppPkgName: String = mContext.packageName
    private val mPref: SharedPreferences = mContext.getSharedPreferences(
        PREF_NAME,
        Context.MODE_PRIVATE
    )
    /**
     * Cache of decrypted records for this app's service plus DSM; initMyHistoryRecords replaces
     * the whole list rather than mutating it.
     */
    private lateinit var mHistoryRecords: List<HistoryRecord>
    /**
     * Set by queryHistoryFromSynoApps and called on completion; a later query replaces it, and
     * completion does not clear it.
     */
    private var mHistoryQueryListener: HistoryQueryListener? = null

    init {
        initMyHistoryRecords()
    }

    /**
     * Each stored entry is converted and kept only if its service equals the one
     * LoginCommon.getSynoService gives for this package, or is DSM. Example: in an app that maps
     * to FILE, a FILE record and a DSM record are kept and a PHOTO record is dropped.
     */
    private fun initMyHistoryRecords() {
        val synoService: LoginCommon.SynoService = LoginCommon.getSynoService(mAppPkgName)
        val history = readFromPreference()
        val mine: MutableList<HistoryRecord> = ArrayList()
        for (data in history.shareHistories) {
            val record: HistoryRecord = ShareHistoryData.convertToHistoryRecord(data)
            if (record.service == synoService || record.service == LoginCommon.SynoService.DSM) {
                mine.add(record)
            }
        }
        mHistoryRecords = mine
    }

    /**
     * Returns an empty ShareHistoryDataList when nothing is stored, the helper or cipher data is
     * missing, decryption or parsing throws, or the JSON is empty; Gson returns null for empty
     * input.
     */
    private fun readFromPreference(): ShareHistoryDataList {
        val helper: KsHelper? = KsHelper.get(mContext)
        val encoded: String? = mPref.getString(KEY_HISTORY, "")
        var json: String?
        var historyDataList: ShareHistoryDataList?
        try {
            val data: KsCipherData? = KsCipherData.fromEncoded(encoded)
            json = if (helper != null && data != null) {
                helper.decryptAsString(data, "")
            } else {
                ""
            }
            historyDataList = Gson().fromJson(json, ShareHistoryDataList::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            historyDataList = null
        }

        return historyDataList ?: ShareHistoryDataList()
    }


    /**
     * When the keystore helper is unavailable or encryption fails, nothing is written and the
     * previously stored data is kept.
     */
    private fun saveToPreference(historyDataList: ShareHistoryDataList?) {
        // A null list is ignored, and the cache is not rebuilt in that case either.
        if (historyDataList == null) {
            return
        }
        val helper: KsHelper? = KsHelper.get(mContext)
        val json: String = Gson().toJson(historyDataList)
        var encoded: String = ""


        // encoded becomes non-empty only after a successful encryption, and an empty value skips
        // the write below.
        if (!TextUtils.isEmpty(json) && helper != null) {
            val data: KsCipherData? = helper.encrypt(json)
            if (data != null) {
                encoded = data.encoded ?: encoded
            }
        }

        if (!TextUtils.isEmpty(encoded)) {
            mPref.edit()
                .putString(KEY_HISTORY, encoded)
                .apply()
        }
        // apply updates the in-memory preferences at once, so the reread inside this call already
        // sees the new entry; if the write was skipped, the cache still matches what is stored.
        initMyHistoryRecords()
    }

    /**
     * Matches on hashCode, so the argument must be the hashCode of an equal record; returns a
     * clone instead of the cached instance.
     */
    override fun getHistory(historyRecordHash: Int): HistoryRecord? {
        for (record in mHistoryRecords) {
            if (historyRecordHash == record.hashCode()) {
                return record.clone()
            }
        }
        return null
    }

    override fun getAllHistory(): List<HistoryRecord> {
        // The list is new, but its elements are the cached instances, not clones.
        return ArrayList(mHistoryRecords)
    }

    /**
     * Returns a clone of the first record whose address, account and https flag all match, or null
     * if none does.
     */
    override fun getHistory(
        userInputAddress: String,
        account: String,
        isHttps: Boolean
    ): HistoryRecord? {
        for (record in mHistoryRecords) {
            if (record.userInputAddress == userInputAddress
                && record.account == account
                && record.isHttps == isHttps
            ) {
                return record.clone()
            }
        }
        return null
    }

    /**
     * Stores the record locally, then sends it as JSON along with this package name to every other
     * eligible receiver.
     */
    override fun saveHistory(record: HistoryRecord) {
        onReceiveAddOrUpdate(record)

        val extras: MutableMap<String, String> = HashMap()
        extras["com.zalvono.switchaccount.SYNO_APP"] = mAppPkgName
        val json: String = Gson().toJson(record)
        extras["com.zalvono.switchaccount.HISTORY_RECORD"] = json
        broadCastToOtherSynologyApps("com.zalvono.switchaccount.ADD_OR_UPDATE", extras, false)
    }

    /**
     * Each record runs its own storage read and write and its own broadcast, so n records cost n
     * rounds.
     */
    override fun saveAllHistory(records: List<HistoryRecord>) {
        for (record in records) {
            saveHistory(record)
        }
    }

    /**
     * Deletes locally, then sends the deletion to every other eligible receiver.
     */
    override fun deleteHistory(recordToDel: HistoryRecord) {
        onReceiveDeleteOne(recordToDel)
        val extras: MutableMap<String, String> = HashMap()
        extras["com.zalvono.switchaccount.SYNO_APP"] = mAppPkgName
        val json: String = Gson().toJson(recordToDel)
        extras["com.zalvono.switchaccount.HISTORY_RECORD"] = json
        broadCastToOtherSynologyApps("com.zalvono.switchaccount.DELETE_ONE", extras, false)
    }

    override fun queryHistoryFromSynoApps(listener: HistoryQueryListener) {
        mHistoryQueryListener = listener
        val extras: MutableMap<String, String> = HashMap()
        extras["com.zalvono.switchaccount.SYNO_APP"] = mAppPkgName
        // Only the first eligible receiver is asked for its full list; its reply is expected
        // through onReceiveSendAll, which completes the listener.
        val hasReceiver = broadCastToOtherSynologyApps(
            "com.zalvono.switchaccount.REQUEST_ALL",
            extras,
            true
        )
        if (!hasReceiver) {
            // Oops, no one listen and response, query complete :(

            mHistoryQueryListener?.onHistoryQueryComplete()


        }
    }

    /**
     * Whether the record counts as new or as an update is decided inside
     * ShareHistoryDataList.addOrUpdateHistoryData.
     */
    override fun onReceiveAddOrUpdate(record: HistoryRecord) {
        val data = ShareHistoryData(record)
        val history = readFromPreference()
        history.addOrUpdateHistoryData(data)
        saveToPreference(history)
    }

    override fun onReceiveDeleteOne(record: HistoryRecord) {
        val data = ShareHistoryData(record)
        val history = readFromPreference()
        history.deleteHistoryData(data)
        saveToPreference(history)
    }

    /**
     * Replies with the whole stored list, not only this app's filtered cache. The reply goes only
     * to the requesting package, and that receiver must hold the sharing permission.
     */
    override fun onReceiveRequestAll(appPkgName: String) {
        val history = readFromPreference()
        val intent = Intent("com.zalvono.switchaccount.SEND_ALL")
        intent.setPackage(appPkgName)
        intent.putExtra("com.zalvono.switchaccount.ALL_RECORD", Gson().toJson(history))
        mContext.sendBroadcast(intent, "com.zalvono.PERMISSION_ACCESS_SHARE_HISTORY_DATA")
    }

    /**
     * Local entries are added on top of the received list, and the merged list then replaces local
     * storage. Entries that only this app held are therefore kept.
     */
    override fun onReceiveSendAll(shareHistoryDataList: ShareHistoryDataList) {
        val myHistory = readFromPreference()
        for (myHistoryData in myHistory.shareHistories) {
            shareHistoryDataList.addOrUpdateHistoryData(myHistoryData)
        }
        saveToPreference(shareHistoryDataList)
        mHistoryQueryListener?.onHistoryQueryComplete()
    }

    /**
     * Sends the action explicitly to each receiver found by PackageManager that belongs to another
     * package, holds the sharing permission and has a class name. Returns whether at least one
     * such receiver exists; when broadcastToSingleApp is set, only the first one receives it.
     */
    private fun broadCastToOtherSynologyApps(
        action: String, extras: Map<String, String>,
        broadcastToSingleApp: Boolean
    ): Boolean {
        var hasOtherReceiver = false
        val myAppPackage = mContext.packageName
        val intent = Intent(action)
        val pm: PackageManager = getPackageManager()
        val receivers = pm.queryBroadcastReceivers(intent, 0)

        for (ri in receivers) {
            val receiverPkgName = ri.activityInfo.packageName
            val receiverClsName = ri.activityInfo.name
            val isReceiverSynoApp = pm.checkPermission(
                "com.zalvono.PERMISSION_ACCESS_SHARE_HISTORY_DATA",
                receiverPkgName
            ) == PackageManager.PERMISSION_GRANTED
            if (TextUtils.equals(myAppPackage, receiverPkgName)
                || !isReceiverSynoApp
                || TextUtils.isEmpty(receiverClsName)
            ) {
                continue
            }
            hasOtherReceiver = true
            // The same Intent is reused, so putting the extras again on each pass just overwrites
            // the same keys.
            val entries: Set<Map.Entry<String, String>> = extras.entries
            for ((key, value) in entries) {
                intent.putExtra(key, value)
            }
            // Setting the component makes the broadcast explicit, and each loop pass retargets the
            // same Intent at the next receiver.
            intent.setClassName(receiverPkgName, receiverClsName)
            mContext.sendBroadcast(
                intent,
                "com.zalvono.PERMISSION_ACCESS_SHARE_HISTORY_DATA"
            )
            if (broadcastToSingleApp) {
                break
            }
        }
        return hasOtherReceiver
    }

    private fun getPackageManager(): PackageManager {
        return mContext.packageManager
    }

    companion object {
        private const val KEY_HISTORY = "key_history"

        private const val PREF_NAME = "share_login_history_2.pref"

        private var instance: DistributeSyncStorage? = null

        /**
         * Synchronized, so concurrent first calls create only one instance; the context from the
         * first call is the one used, and later contexts are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DistributeSyncStorage {
            if (instance == null) {
                instance = DistributeSyncStorage(context)
            }
            return instance!!
        }
    }


}
