/*
 * Runs every RelayRecord database operation on an executor from RelayExecutors instead of the
 * calling thread. Inserts and deletes return at once, while reading all records blocks until the
 * query finishes. With no database instance, each operation does nothing and the read yields an
 * empty list.
 */
package com.zalvono.sylibx.syhttp3.relay.room

import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.utils.RelayExecutors
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

internal object RelayRoomRepository {

    private const val TAG = "RelayRoomRepository"

    /**
     * Resolved anew on each access, so a null database turns the queued operation into a no-op.
     */
    private val dao: RelayRecordDao?
        get() = RelayRoomDatabase.getInstance()?.relayRecordDao()

    private val executor: ExecutorService =
        RelayExecutors.newAsyncTaskExecutor(TAG)

    // Blocks the caller until the records have been read on the executor thread.
    val all: List<RelayRecord>
        @Synchronized get() {
            val latch = CountDownLatch(1)
            var result: List<RelayRecord>? = null
            runOnOtherThread(Runnable {
                try {
                    result = dao?.getAll()
                } finally {
                    latch.countDown()
                }
            })
            latch.await()
            return result ?: emptyList()
        }

    fun insert(relayRecord: RelayRecord) {
        runOnOtherThread(Runnable { dao?.insert(relayRecord) })
    }

    fun delete(relayRecordKey: RelayRecordKey?) {
        // A null key is ignored without queuing any work.
        if (relayRecordKey == null) return
        runOnOtherThread(Runnable {
            dao?.delete(
                relayRecordKey.serverId,
                relayRecordKey.isHttps,
                relayRecordKey.networkType,
                relayRecordKey.wifiSsid
            )
        })
    }

    fun deleteAll() {
        runOnOtherThread(Runnable { dao?.deleteAll() })
    }

    private fun runOnOtherThread(runnable: Runnable) {
        executor.execute(runnable)
    }
}
