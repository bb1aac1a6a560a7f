/*
 * Runs as a WorkManager job that turns the RxJava 1 fetch from PushNotificationUtils into an
 * RxJava 2 Single; any emitted value becomes success and an error becomes failure.
 */
package com.zalvono.dschat.util

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Single

class ClearReadNotificationWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker (appContext, workerParams) {
    val context: Context = appContext

    override fun createWork(): Single<Result> {
        return PushNotificationUtils.fetchChannelsToClearReadNotification(context)?.map {
            Result.success()
        }?.onErrorReturn {
            Result.failure()
        }?.toSingle()?.let {
            RxJavaInterop.toV2Single(it)
        } ?: Single.just(Result.success())
    }
}
