package com.zalvono.dschat.data

import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Api
import com.zalvono.dschat.data.vo.ApiVo
import com.zalvono.sylib.syapi.webapi.net.ApiRetriever
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.inject.Inject

class ApiManager @Inject constructor(
        private val mPreferencesHelper: PreferencesHelper
) : ApiRetriever {
    private val mReadWriteLock = ReentrantReadWriteLock()
    private val mMap: MutableMap<String, Api> = mutableMapOf()

    fun get(name: String): Api? {
        // The write lock is taken on every call, so lookups serialize; on first use the map is
        // filled from preferences and the info entry is added so the API list can be queried.
        writeMapSafely {
            if (it.isEmpty()) {
                it.putAll(mPreferencesHelper.apis.orEmpty())
                // This entry overwrites any stored one with version 1 and an empty fourth field.
                it[API_INFO_API] = Api(API_INFO_API, 1, 1, API_INFO_PATH, "")
                mPreferencesHelper.putApis(it)
            }
        }

        return readMapSafely {
            it[name]
        }
    }

    fun support(name: String, version: Int): Boolean {
        get(name)?.let {
            // Only the maximum version is compared; a version below the minimum still counts as
            // supported.
            return it.maxVersion >= version
        }
        return false
    }

    fun putAll(all: Map<String, ApiVo>) {
        writeMapSafely { map ->
            map.clear()
            all.forEach {
                map.put(key = it.key, value = Api(it.key, it.value))
            }
            mPreferencesHelper.putApis(map)
        }
    }

    override fun retrieve(s: String): com.zalvono.sylib.syapi.webapi.net.Api {
        val mobileApi = get(s)
        return if (mobileApi != null) {
            com.zalvono.sylib.syapi.webapi.net.Api(mobileApi.maxVersion, mobileApi.minVersion, mobileApi.path)
        } else {
            // Unknown names throw rather than return null, since the interface returns a non-null
            // Api.
            throw RuntimeException("Api $s not found")
        }
    }

    /**
     * make sure the access to {@link #mMap} is safe
     */
    private fun <T> readMapSafely(readLockAction: (map: MutableMap<String, Api>) -> T): T {
        val readLock = mReadWriteLock.readLock()
        readLock.lock()
        try {
            return readLockAction(mMap)
        } finally {
            readLock.unlock()
        }
    }

    /**
     * modify {@link #mMap} safely
     * support the lock upgrading, so if the calling thread has a read lock, it will not block you when writing
     */
    private fun <T> writeMapSafely(writeLockAction: (map: MutableMap<String, Api>) -> T): T {
        // Releasing held read locks first is required because ReentrantReadWriteLock cannot
        // upgrade; locking the write lock while this thread holds a read lock would deadlock.
        val readLock = mReadWriteLock.readLock()
        val writeHoldCount = mReadWriteLock.writeHoldCount
        // if you have a write lock, you don't need to unlock your read lock
        val readHoldCount = if (writeHoldCount == 0) mReadWriteLock.readHoldCount else 0
        // release all of read lock to acquire the write lock (LOCK UPGRADING)
        (0 until readHoldCount).forEach { i -> readLock.unlock() }
        val writeLock = mReadWriteLock.writeLock()
        writeLock.lock()
        try {
            return writeLockAction(mMap)
        } finally {
            // release the write lock and restore the read lock
            (0 until readHoldCount).forEach { i -> readLock.lock() }
            writeLock.unlock()
        }
    }

    companion object {
        private const val API_INFO_API = "SYNO.API.Info"
        private const val API_INFO_PATH = "query.cgi"
    }
}
