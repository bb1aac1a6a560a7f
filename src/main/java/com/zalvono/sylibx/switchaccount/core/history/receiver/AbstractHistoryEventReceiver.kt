/*
 * Turns history broadcasts into typed callbacks. onReceive drops calls that lack a context, intent
 * or action, then switches on the action and reads that action's string extra. It parses JSON with
 * Gson where the payload is a record or a list, and hands the result to one of the abstract handle
 * methods that a subclass supplies. A missing extra or malformed JSON ends the call with only a
 * printed stack trace, so no handler runs. Actions other than the four in the companion match no
 * branch and are ignored.
 */
package com.zalvono.sylibx.switchaccount.core.history.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryDataList
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager

abstract class AbstractHistoryEventReceiver : BroadcastReceiver() {

    /**
     * interface that a history event listener can implement
     */
    interface HistoryEventListener {
        fun onReceiveDeleteOne(record: HistoryRecord)
        fun onReceiveAddOrUpdate(record: HistoryRecord)
        fun onReceiveRequestAll(appPkgName: String)
        fun onReceiveSendAll(shareHistoryDataList: ShareHistoryDataList)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.action)) {
            return
        }

        when (intent.action) {
            ACTION_ADD_OR_UPDATE -> {
                // Stops here, before any parsing, when the broadcast carries no record extra.
                intent.getStringExtra(KEY_HISTORY_RECORD) ?: return

                try {
                    // Only JsonSyntaxException is caught, and a successfully parsed record goes
                    // straight to handleAddOrUpdate.
                    Gson().fromJson(intent.getStringExtra(KEY_HISTORY_RECORD), HistoryRecord::class.java).also {
                        handleAddOrUpdate(it)
                    }
                } catch (exception: JsonSyntaxException) {
                    exception.printStackTrace()
                }
            }
            ACTION_DELETE_ONE -> {
                intent.getStringExtra(KEY_HISTORY_RECORD)?.also {
                    try{
                        Gson().fromJson(it, HistoryRecord::class.java).also { record ->
                            val cookieData = CookieManager.getInstance(context).getCookieData(record)
                            if (cookieData != null) {
                                handleDeleteOneWithConnection(record)
                            } else {
                                handleDeleteOneWithoutConnection(record)
                            }
                        }
                    } catch (exception: JsonSyntaxException) {
                        exception.printStackTrace()
                    }
                }
            }
            ACTION_REQUEST_ALL -> {
                // This extra is passed on as a raw string rather than JSON, so this branch has no
                // parse step and no try block.
                intent.getStringExtra(KEY_SYNO_APP)?.also {
                    handleRequestAll(it)
                }
            }
            ACTION_SEND_ALL -> {
                intent.getStringExtra(KEY_HISTORY_ALL_RECORD)?.also {
                    try {
                        // The whole list arrives as one JSON string, so a single syntax error
                        // drops every record in it.
                        val list = Gson().fromJson(it, ShareHistoryDataList::class.java)
                        handleSendAll(list)
                    } catch (exception: JsonSyntaxException) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Subclass hooks called from onReceive, at most one per broadcast and only after the payload
     * was read and parsed.
     */
    abstract fun handleAddOrUpdate(record: HistoryRecord)
    abstract fun handleDeleteOneWithConnection(record: HistoryRecord)
    abstract fun handleDeleteOneWithoutConnection(record: HistoryRecord)
    abstract fun handleSendAll(shareHistoryDataList: ShareHistoryDataList)
    abstract fun handleRequestAll(appPkgName: String)

    companion object {
        /**
         * a uses-permission anyone wants to receive our history data broadcast should define in the manifest of AndroidPackage
         */
        const val PERMISSION = "com.zalvono.PERMISSION_ACCESS_SHARE_HISTORY_DATA"

        /**
         * action that other apps who wish to delete the history can send us
         */
        const val ACTION_DELETE_ONE = "com.zalvono.switchaccount.DELETE_ONE"

        /**
         * action that other apps who wish to add or update the history record can send us
         */
        const val ACTION_ADD_OR_UPDATE = "com.zalvono.switchaccount.ADD_OR_UPDATE"

        /**
         * action that other apps who wish to request all history records initially can send us
         */
        const val ACTION_REQUEST_ALL = "com.zalvono.switchaccount.REQUEST_ALL"

        /**
         * action that other apps can send to us for all history records
         */
        const val ACTION_SEND_ALL = "com.zalvono.switchaccount.SEND_ALL"

        // Extra keys read by onReceive: KEY_HISTORY_RECORD holds one JSON HistoryRecord for
        // add/update and delete, KEY_SYNO_APP holds the requesting package name, and
        // KEY_HISTORY_ALL_RECORD holds a JSON ShareHistoryDataList.
        const val KEY_HISTORY_RECORD = "com.zalvono.switchaccount.HISTORY_RECORD"
        const val KEY_SYNO_APP = "com.zalvono.switchaccount.SYNO_APP"
        const val KEY_HISTORY_ALL_RECORD = "com.zalvono.switchaccount.ALL_RECORD"
    }
}
