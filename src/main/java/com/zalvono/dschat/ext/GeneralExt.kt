package com.zalvono.dschat.ext

import java.io.Closeable

/**
 * Throws RuntimeException on null instead of NullPointerException, with a fixed message.
 */
fun <T> T?.require(): T = this ?: throw RuntimeException("expected not null")

/**
 * Closes and ignores any IOException, for streams whose close failure has nothing to report.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (ignored: Exception) {
    }
}

/**
 * Map.getOrDefault, which needs API 24; a null or absent key gives [defaultValue].
 */
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K, V>.getOrDefaultExt(key: K?, defaultValue: V): V =
    if (key != null && containsKey(key)) get(key) as V else defaultValue
