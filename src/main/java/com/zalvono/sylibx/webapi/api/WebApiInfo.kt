/*
 * Keeps a table from API name to ApiVo that several threads can share. A read-write lock lets
 * lookups run at the same time, while putAll replaces the whole table under the exclusive lock.
 */
package com.zalvono.sylibx.webapi.api

import com.zalvono.sylib.syapi.webapi.vos.ApiVo

import java.io.IOException
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

class WebApiInfo {
	private val readWriteLock: ReadWriteLock = ReentrantReadWriteLock()
	private val readLock: Lock = readWriteLock.readLock()
	private val writeLock: Lock = readWriteLock.writeLock()
	private val map: MutableMap<String, ApiVo> by lazy { mutableMapOf<String, ApiVo>() }

	val apiMap: Map<String, ApiVo>
		get() {
			readLock.lock()
			try {
				// Returns a copy, so callers can iterate over it after the lock is released.
				return map.toMap()
			} finally {
				readLock.unlock()
			}
		}

	operator fun get(name: String): ApiVo {
		readLock.lock()
		try {
			return map[name] ?: throw IOException("Unsupported API: $name")
		} finally {
			readLock.unlock()
		}
	}

	/**
	 * The check is inclusive at both ends; for example, with min 1 and max 3, version 3 is true
	 * and version 4 is false. An unknown name gives false.
	 */
	fun support(name: String, version: Int): Boolean {
		return try {
			val vo = get(name)
			vo.maxVersion >= version && vo.minVersion <= version
		} catch (e: Exception) {
			false
		}
	}

	fun has(name: String): Boolean {
		readLock.lock()
		try {
			return map.containsKey(name)
		} finally {
			readLock.unlock()
		}
	}

	fun putAll(newMap: Map<String, ApiVo>) {
		writeLock.lock()
		try {
			map.clear()
			// Server entries are added after this default, so one for the same name replaces it.
			map["SYNO.API.Info"] = ApiVo(1, 1, "query.cgi")
			map.putAll(newMap)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			writeLock.unlock()
		}
	}
}
