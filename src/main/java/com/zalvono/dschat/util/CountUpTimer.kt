package com.zalvono.dschat.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts whole seconds up from start() on the main thread, calling onTick(seconds) each second,
 * and onFinish() once [durationMillis] has passed. cancel() stops it without onFinish().
 */
abstract class CountUpTimer(private val durationMillis: Long) {

    private val mHandler = Handler(Looper.getMainLooper())
    private var mStartTime = 0L
    private var mRunning = false

    private val mTick = object : Runnable {
        override fun run() {
            if (!mRunning) {
                return
            }
            val elapsed = SystemClock.elapsedRealtime() - mStartTime
            if (elapsed >= durationMillis) {
                mRunning = false
                onTick((durationMillis / INTERVAL).toInt())
                onFinish()
                return
            }
            onTick((elapsed / INTERVAL).toInt())
            // Aligns the next tick with the next whole second since start.
            mHandler.postDelayed(this, INTERVAL - elapsed % INTERVAL)
        }
    }

    abstract fun onTick(second: Int)

    abstract fun onFinish()

    @Synchronized
    fun start() {
        mHandler.removeCallbacks(mTick)
        mStartTime = SystemClock.elapsedRealtime()
        mRunning = true
        mHandler.post(mTick)
    }

    @Synchronized
    fun cancel() {
        mRunning = false
        mHandler.removeCallbacks(mTick)
    }

    companion object {
        private const val INTERVAL = 1000L
    }
}
