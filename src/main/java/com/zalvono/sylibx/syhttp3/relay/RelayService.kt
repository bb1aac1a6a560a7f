/*
 * A job-intent service that, when it receives a connectivity or relay-update intent, asks
 * RelayResolveManager to check its quick connect disk cache for the key the subclass supplies. On
 * create it registers an inner callback object with the manager, and on destroy it unregisters it,
 * so events arrive only while the service is alive. That object forwards each event to the
 * service's own methods, so subclass overrides receive them. Subclasses must supply the key and
 * handle connectivity changes, while connect failures and punch timeouts are ignored unless
 * overridden.
 */
package com.zalvono.sylibx.syhttp3.relay

import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import androidx.core.app.SynoSafeJobIntentService
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager.Callback
import java.io.IOException

abstract class RelayService : SynoSafeJobIntentService(), Callback {
    private var mRelayResolveManager = RelayResolveManager.getInstance()

    /**
     * May return null; the value is handed unchanged to checkQuickConnectDiskCache on each
     * matching intent.
     */
    abstract fun getRelayRecordKey() : RelayRecordKey?

    abstract override fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord)

    override fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord) {}

    override fun onPunchTimeout(serverID: String, serviceID: String, port: Int) {}

    override fun onCreate() {
        super.onCreate()

        // Registration follows super.onCreate and is undone in onDestroy before super.onDestroy,
        // bounding callbacks to the service's lifetime.
        mRelayResolveManager.registerCallback(mResolveCallback)
    }

    override fun onDestroy() {
        mRelayResolveManager.unregisterCallback(mResolveCallback)

        super.onDestroy()
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action
        // An intent with a null or empty action, or with EXTRA_NO_CONNECTIVITY set to true, ends
        // here without contacting the manager; a missing extra reads as false.
        if (action == null || action.isEmpty()) {
            return
        }
        val noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        if (noConnectivity) {
            return
        }

        // Only these three actions trigger a cache check; any other action does nothing.
        when (action) {
            "com.zalvono.sylib.syhttp3.CONNECTIVITY_ACTION",
            ConnectivityManager.CONNECTIVITY_ACTION,
            "com.zalvono.sylib.syhttp3.UPDATE_RELAY",
            -> {
                Log.d(TAG, "resolve quick connect")
                mRelayResolveManager.checkQuickConnectDiskCache(getRelayRecordKey())
            }
        }
    }

    private val mResolveCallback: Callback = object : Callback {
        override fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord) {
            this@RelayService.onConnectivityChanged(recordKey, oldRecord, newRecord)
        }

        override fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord) {
            this@RelayService.onConnectFail(ioe, recordKey, record)
        }

        override fun onPunchTimeout(serverID: String, serviceID: String, port: Int) {
            this@RelayService.onPunchTimeout(serverID, serviceID, port)
        }
    }

    companion object {
        private const val TAG = "RelayService"
    }
}
