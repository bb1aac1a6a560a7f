/*
 * Runs a one-shot delayed job that posts a snooze timeout event on the default EventBus when its
 * delay ends.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.zalvono.dschat.data.event.SnoozeEvent
import com.zalvono.dschat.util.WorkManagerUtil
import java.time.Duration
import kotlin.math.max
import org.greenrobot.eventbus.EventBus

class SnoozeWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        // Always reports success; posting the event is the worker's only work.
        EventBus.getDefault().post(SnoozeEvent.timeout())
        return Result.success()
    }

    companion object {
        const val TAG = "SnoozeWorker"

        @JvmStatic
        fun schedule(context: Context, offset: Long) {
            // REPLACE under the unique name TAG drops any pending timeout, so each call restarts
            // the countdown; offsets below 1 become 1 ms, e.g. -500 gives 1 ms.
            WorkManagerUtil.getWorkManager(context).enqueueUniqueWork(
                TAG, ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(SnoozeWorker::class.java)
                    .addTag(TAG)
                    .setInitialDelay(Duration.ofMillis(max(offset, 1L)))
                    .build()
            )
        }
    }
}
