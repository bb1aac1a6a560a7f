/*
 * Runs the channel-clearing stream from PushNotificationUtils in the background at a fixed period.
 * schedule registers the worker as unique periodic work under one name, and cancelScheduled
 * removes it by that same name. createWork turns the RxJava 1 stream into the RxJava 2 Single that
 * RxWorker expects.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.zalvono.dschat.util.PushNotificationUtils
import com.zalvono.dschat.util.WorkManagerUtil
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Single
import java.time.Duration

class ClearReadNotificationWorker(private val mContext: Context, workerParams: WorkerParameters) :
    RxWorker(mContext, workerParams) {

    override fun createWork(): Single<Result> {
        val channelsToClearReadNotification =
            PushNotificationUtils.fetchChannelsToClearReadNotification(mContext)
        // Any emission maps to success and any error maps to failure; when the fetch returns null
        // there is nothing to run, so the work succeeds at once.
        return channelsToClearReadNotification
            ?.map<Result>({ Result.success() })
            ?.onErrorReturn({ Result.failure() })
            ?.toSingle()
            ?.let { RxJavaInterop.toV2Single(it) }
            ?: Single.just(Result.success())
    }

    companion object {
        private const val UNIQUE_WORK_NAME_CLEAR_READ_NOTIFICATION = "clearReadNotification"

        @JvmStatic
        fun schedule(context: Context) {
            // The work runs only while a network connection is available.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // 15 minutes is the shortest interval WorkManager allows for periodic work.
            val clearReadNotificationWork = PeriodicWorkRequest.Builder(
                ClearReadNotificationWorker::class.java,
                Duration.ofMinutes(15)
            )
                .addTag(UNIQUE_WORK_NAME_CLEAR_READ_NOTIFICATION)
                .setConstraints(constraints)
                .build()
            // KEEP leaves a request that is already scheduled untouched, so repeated schedule
            // calls do not restart its period.
            WorkManagerUtil.getWorkManager(context)
                .enqueueUniquePeriodicWork(
                    UNIQUE_WORK_NAME_CLEAR_READ_NOTIFICATION,
                    ExistingPeriodicWorkPolicy.KEEP,
                    clearReadNotificationWork
                )
        }

        /**
         * Cancels by the unique name, so it removes whatever schedule the calls to schedule
         * created.
         */
        @JvmStatic
        fun cancelScheduled(context: Context) {
            WorkManagerUtil.getWorkManager(context)
                .cancelUniqueWork(UNIQUE_WORK_NAME_CLEAR_READ_NOTIFICATION)
        }
    }
}
