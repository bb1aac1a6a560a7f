/*
 * Runs socket actions on the account manager as background jobs: the companion helpers enqueue a
 * one-time request whose input data names the action, and doWork reads that action, injects its
 * dependencies through the delegated component provider, then calls the matching account manager
 * method. Activate and deactivate carry no delay, while disconnect waits before running. The
 * requests are plain enqueues, not unique work, so repeated calls queue separate jobs.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.worker.component.WorkerComponentProvider
import com.zalvono.dschat.injection.component.IWorkerComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.util.WorkManagerUtil
import java.time.Duration
import javax.inject.Inject

class SocketWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters), IComponentProvider<ListenableWorker, IWorkerComponent> by WorkerComponentProvider() {

    @Inject
    lateinit var mAccountManager: AccountManager

    override suspend fun doWork(): Result {
        // A request without an action fails before any injection is attempted.
        val action = inputData.getString(KEY_ACTION) ?: return Result.failure()
        // Injection must succeed before mAccountManager is touched; a null component ends the job
        // as failed instead of reading the uninitialised lateinit field.
        getComponent(this)?.inject(this) ?: return Result.failure()

        // An unrecognised action string matches no branch, and the job still reports success.
        when (action) {
            VALUE_ACTION_ACTIVATE -> mAccountManager.activateSocketIO()
            VALUE_ACTION_DEACTIVATE -> mAccountManager.deactivateSocketIO()
            VALUE_ACTION_DISCONNECT -> mAccountManager.disconnectSocketIO()
        }

        return Result.success()
    }

    companion object {
        private const val TAG = "SocketWorker"
        private const val TAG_ACTIVATE = "SocketWorkerActivate"
        private const val TAG_DEACTIVATE = "SocketWorkerDeactivate"
        /**
         * Unlike the other tags this one is public, so other code can refer to the disconnect job
         * by tag.
         */
        const val TAG_DISCONNECT = "SocketWorkerDisconnect"
        private const val KEY_ACTION = "action"
        private const val VALUE_ACTION_ACTIVATE = "action_activate"
        private const val VALUE_ACTION_DEACTIVATE = "action_deactivate"
        private const val VALUE_ACTION_DISCONNECT = "action_disconnect"

        @JvmStatic
        fun activate(context: Context) {
            val data = Data.Builder().putString(KEY_ACTION, VALUE_ACTION_ACTIVATE).build()
            val request = OneTimeWorkRequest.Builder(SocketWorker::class.java)
                .addTag(TAG_ACTIVATE)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }

        @JvmStatic
        fun deactivate(context: Context) {
            val data = Data.Builder().putString(KEY_ACTION, VALUE_ACTION_DEACTIVATE).build()
            val request = OneTimeWorkRequest.Builder(SocketWorker::class.java)
                .addTag(TAG_DEACTIVATE)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }

        @JvmStatic
        fun disconnect(context: Context) {
            val data = Data.Builder().putString(KEY_ACTION, VALUE_ACTION_DISCONNECT).build()
            val request = OneTimeWorkRequest.Builder(SocketWorker::class.java)
                .addTag(TAG_DISCONNECT)
                .setInputData(data)
                // The disconnect runs after a three-minute delay
                .setInitialDelay(Duration.ofMinutes(3))
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }
    }
}
