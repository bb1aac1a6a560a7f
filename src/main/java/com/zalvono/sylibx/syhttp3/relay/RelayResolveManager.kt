package com.zalvono.sylibx.syhttp3.relay

import android.util.Log
import com.zalvono.sylibx.syhttp3.relay.ping.DefaultServicePingBuilder
import com.zalvono.sylibx.syhttp3.relay.utils.RelayExecutors
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps resolved QuickConnect records fresh: after a network change the id is resolved again and
 * the callbacks hear whether the address moved or could not be reached.
 */
class RelayResolveManager private constructor() {

    interface Callback {
        fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord)
        fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord)
        fun onPunchTimeout(serverID: String, serviceID: String, port: Int)
    }

    /**
     * Copy-on-write, so registering or unregistering during a notification is allowed; each loop
     * walks a snapshot.
     */
    private val callbacks = CopyOnWriteArrayList<Callback>()
    private val executor = RelayExecutors.newAsyncTaskExecutor(TAG)

    fun registerCallback(callback: Callback) {
        // Registering the same callback twice still gives one call per event.
        callbacks.addIfAbsent(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /**
     * Never null: an unresolved id gives a record whose realURL is null.
     */
    fun getResolvedRecord(host: String, isSSL: Boolean): RelayRecord {
        val key = RelayRecordKey.getInstance(host, isSSL)
        return RelayUtil.getRelayRecord(key) ?: RelayRecord.empty(key)
    }

    /**
     * Re-resolves, off the calling thread, every id resolved in this process.
     */
    fun checkQuickConnectMemoryCache() {
        // Only id and scheme are kept. Keys are rebuilt for the network active now, and records
        // for the same id on other networks collapse to one recheck.
        val ids = RelayUtil.getMemoryRelayRecords().map { it.serverId to it.isHttps }.distinct()
        if (ids.isEmpty()) return
        executor.execute {
            // Ids are resolved one after another on the executor thread.
            ids.forEach { (serverId, isHttps) -> recheck(RelayRecordKey.getInstance(serverId, isHttps)) }
        }
    }

    /**
     * Re-resolves one id on the calling thread, starting from the newest stored record.
     */
    fun checkQuickConnectDiskCache(recordKey: RelayRecordKey?) {
        if (recordKey == null) return
        recheck(recordKey)
    }

    private fun recheck(recordKey: RelayRecordKey) {
        // Falls back from this network's record, to the id's newest record on any network, to an
        // empty one.
        val oldRecord = RelayUtil.getRelayRecord(recordKey)
            ?: RelayUtil.getLatestRelayRecord(recordKey.serverId, recordKey.isHttps)
            ?: RelayRecord.empty(recordKey)
        try {
            val newRecord = RelayManager.getInstance().fetchRealURL(recordKey, DefaultServicePingBuilder(), false, false)
            // Compares URL strings only. A change in connectivity kind or fingerprints alone fires
            // no callback; a first resolution after an empty record does.
            if (oldRecord.realUrlString != newRecord.realUrlString) {
                callbacks.forEach { it.onConnectivityChanged(recordKey, oldRecord, newRecord) }
            }
        } catch (e: IOException) {
            Log.e(TAG, "resolve ${recordKey.serverId} failed", e)
            // Callbacks receive the old record, which may be the empty one with a null realURL.
            callbacks.forEach { it.onConnectFail(e, recordKey, oldRecord) }
        }
    }

    companion object {
        private const val TAG = "RelayResolveManager"

        private val sInstance by lazy { RelayResolveManager() }

        @JvmStatic
        fun getInstance(): RelayResolveManager = sInstance
    }
}
