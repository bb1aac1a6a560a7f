package com.zalvono.dschat.ext

import java.util.concurrent.locks.StampedLock

/**
 * Executes a block which needs optimistic read lock, otherwise read lock
 * */
public inline fun <T> StampedLock.optimisticRead(action: () -> T): T {
    // The action runs without a lock first; a null result or a write since the stamp falls back to
    // running it again under the read lock, so it must be side-effect free.
    val stamp: Long = tryOptimisticRead()
    val value = action()
    if (validate(stamp) && value != null) {
        return value
    }
    return read(action)
}

/**
 * Executes the given [action] while holding this lock for reading.
 */
public inline fun <T> StampedLock.read(action: () -> T): T {
    // The finally block releases the stamp even when action throws.
    val stamp: Long = readLock()
    try {
        return action()
    } finally {
        unlockRead(stamp)
    }
}

/**
 * Executes the given [action] while holding this lock for writing.
 */
public inline fun <T> StampedLock.write(action: () -> T): T {
    val stamp: Long = writeLock()
    try {
        return action()
    } finally {
        unlockWrite(stamp)
    }
}
