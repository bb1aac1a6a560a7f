package com.zalvono.sylibx.syhttp3.relay.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object RelayExecutors {
    private const val KEEP_ALIVE_SECONDS = 30L

    /**
     * Grows with the number of pings in flight, since each candidate address waits on its own
     * socket; idle threads are daemons so they never keep the process alive.
     */
    @JvmStatic
    fun newAsyncTaskExecutor(tag: String): ExecutorService {
        val count = AtomicInteger(1)
        val factory = ThreadFactory { runnable ->
            Thread(runnable, "$tag #${count.getAndIncrement()}").apply { isDaemon = true }
        }
        // With core size 0 and a SynchronousQueue, a task never waits in a queue. It runs on an
        // idle thread or a new one, and threads idle for 30 seconds exit.
        return ThreadPoolExecutor(0, Int.MAX_VALUE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, SynchronousQueue(), factory)
    }
}
