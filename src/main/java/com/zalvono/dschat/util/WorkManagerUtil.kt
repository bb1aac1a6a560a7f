/*
 * Builds and enqueues WorkManager requests for a worker class given as a reified type parameter,
 * tagging each request with the tag passed in. One-time work is unique only when a policy is
 * given, while periodic work is always enqueued as unique work named by its tag. Optional input
 * data, initial delay and constraints are applied only when they are not null.
 */
package com.zalvono.dschat.util

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.time.Duration

object WorkManagerUtil {
    fun getWorkManager(context: Context): WorkManager {
        return WorkManager.getInstance(context)
    }

    inline fun <reified T : ListenableWorker> enqueueOneTimeWork(
        context: Context,
        tag: String,
        data: Data? = null,
        initialDelay: Duration? = null,
        existingPolicy: ExistingWorkPolicy? = null
    ) {

        val oneTimeWorkBuilder = OneTimeWorkRequest.Builder(T::class.java).addTag(tag)
        if (data != null) {
            oneTimeWorkBuilder.setInputData(data)
        }
        if (initialDelay != null) {
            oneTimeWorkBuilder.setInitialDelay(initialDelay)
        }

        val workManager = getWorkManager(context)
        val workRequest = oneTimeWorkBuilder.build()
        // With a policy the tag also becomes the unique work name, so the policy decides how an
        // existing request under that name is treated; without one, each call adds an independent
        // request.
        if (existingPolicy != null) {
            workManager.enqueueUniqueWork(tag, existingPolicy, workRequest)
        } else {
            workManager.enqueue(workRequest)
        }
    }

    inline fun <reified T : ListenableWorker> enqueuePeriodicWork(
        context: Context,
        tag: String,
        period: Duration,
        existingPolicy: ExistingPeriodicWorkPolicy,
        constraints: Constraints? = null,
    ) {
        // The tag doubles as the unique periodic work name, so repeated calls are resolved by
        // existingPolicy against the work already enqueued under it.
        val periodicWorkBuilder = PeriodicWorkRequest.Builder(T::class.java, period).addTag(tag)
        if (constraints != null) {
            periodicWorkBuilder.setConstraints(constraints)
        }
        getWorkManager(context).enqueueUniquePeriodicWork(tag, existingPolicy, periodicWorkBuilder.build())
    }
}
