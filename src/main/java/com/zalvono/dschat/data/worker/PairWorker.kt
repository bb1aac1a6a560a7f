/*
 * Keeps a periodic job that starts the push service. schedule registers it under a unique name to
 * run every six hours while a network connection is available, and each run calls
 * PushUtil.startPushService and reports success.
 */
package com.zalvono.dschat.data.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters

import com.zalvono.dschat.util.WorkManagerUtil
import com.zalvono.sylibx.pushutil.common.PushUtil

import java.time.Duration

import kotlin.jvm.JvmStatic

class PairWorker(private val mContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(mContext, workerParameters) {

    override suspend fun doWork(): Result {
        // The worker reports success once this call returns, leaving further attempts to the next
        // period.
        PushUtil.startPushService(mContext)

        return Result.success()
    }

    companion object {
        const val TAG = "PairWorker"

        @JvmStatic
        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(PairWorker::class.java, Duration.ofHours(6))
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
            // A unique name keeps a single schedule; REPLACE replaces any existing
            // one, restarting its period on each call.
            WorkManagerUtil.getWorkManager(context).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, request)
        }
    }
}
