/*
 * Runs submitted callables on an executor and hands back results in completion order, skipping
 * tasks that fail or return null. takeFirstResult blocks until the first non-null result.
 * takeFirstAndOtherResult also keeps draining the remaining tasks on the executor, reports each
 * further non-null result and then calls onFinished. mCount counts submissions and bounds how many
 * futures are taken, so submits should all happen before taking.
 */
package com.zalvono.sylibx.syhttp3

import android.util.Log

import androidx.annotation.IntRange

import com.zalvono.sylibx.syhttp3.relay.utils.RelayExecutors

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.ExecutorService

class CompletionService<T> {
    private val executor = RelayExecutors.newAsyncTaskExecutor(TAG)

    private val mService = ExecutorCompletionService<T>(executor)

    /**
     * Number of submitted tasks; each take loop consumes futures only up to this count.
     */
    private var mCount = 0

    fun hasTask(): Boolean {
        return mCount > 0
    }

    fun submit(callable: Callable<T>) {
        mService.submit(callable)
        mCount++
    }

    fun shutdownNow() {
        if (!executor.isShutdown && !executor.isTerminated) {
            executor.shutdownNow()
        }
    }

    fun takeFirstAndOtherResult(otherResultCallback: OtherResultCallback<T>): T? {
        return internalTakeResult(
            onResultSuccess = { start, _ ->
                asyncTakeOtherResult(otherResultCallback, (start + 1))
            },
            onFinish = { otherResultCallback.onFinished() }
        )
    }

    fun takeFirstResult(): T? {
        return internalTakeResult()
    }

    /**
     * Each run takes futures only up to the next non-null result, then schedules itself again from
     * the following index, so draining hops across executor tasks.
     */
    internal fun asyncTakeOtherResult(callBack: OtherResultCallback<T>, @IntRange(from = 0) start: Int) {
        runOnOtherThread(Runnable {
            internalTakeResult(
                start = start,
                onResultSuccess = { index, result ->
                    callBack.onOtherResultSuccess(result)
                    asyncTakeOtherResult(callBack, index + 1)
                },
                onFinish = { callBack.onFinished() }
            )
        })
    }

    private fun runOnOtherThread(runnable: Runnable) {
        // After shutdown the runnable is dropped, so no further callbacks arrive.
        if (!executor.isShutdown && !executor.isTerminated) {
            executor.execute(runnable)
        }
    }

    private fun internalTakeResult(
        @IntRange(from = 0) start: Int = 0,
        onResultSuccess: ((start: Int, result: T) -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): T? {
        for (x in start until mCount) {
            var result: T? = null

            try {
                // take blocks until some task finishes, whichever order they complete in.
                val future = mService.take()
                result = future.get()
            } catch (e: InterruptedException) {
                Log.e(TAG, "InterruptedException: ${e.message ?: ""}")
                // Restores the interrupt flag, stops taking and falls through to onFinish.
                Thread.currentThread().interrupt()
                break
            } catch (e: ExecutionException) {
                // A failed task still counts as consumed and is skipped.
                Log.e(TAG, "ExecutionException: ${e.message ?: ""}")
            }

            result?.let {
                onResultSuccess?.invoke(x, it)
                return@internalTakeResult it
            }
        }

        // Reached only when the range held no non-null result or the thread was interrupted.
        onFinish?.invoke()

        return null
    }

    interface OtherResultCallback<T> {
        fun onOtherResultSuccess(result: T)
        fun onFinished()
    }

    companion object {
        private val TAG = CompletionService::class.java.simpleName
    }
}
