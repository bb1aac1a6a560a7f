/*
 * Runs a one-off job queued by packageUpdate. The worker first injects its account and preferences
 * helpers through the delegated component provider. For the package-update action, it clears any
 * stored push identifiers and re-pairs the account, then makes sure the passcode is stored
 * encrypted. Pairing chains an unpair-all call into a pair call. On success it runs a key exchange
 * on the executor held by SyncWorker, and that exchange shuts the executor down when it succeeds.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters

import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.worker.component.WorkerComponentProvider
import com.zalvono.dschat.injection.component.IWorkerComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.util.WorkManagerUtil
import com.zalvono.sylibx.passcode.utils.PassCodeSettings

import java.util.concurrent.Executors

import javax.inject.Inject

class PackageUpdateWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters), IComponentProvider<ListenableWorker, IWorkerComponent> by WorkerComponentProvider() {
    @Inject
    lateinit var mAccountManager: AccountManager

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    override suspend fun doWork(): Result {
        // Injection must come first, because both lateinit fields are read by the check methods;
        // without a component the job fails.
        val component = getComponent(this) ?: return Result.failure()
        component.inject(this)

        val action = inputData.getString(KEY_ACTION)
        if (action.isNullOrEmpty()) return Result.failure()
        // A non-empty action that matches no branch still returns success without doing anything.
        when (action) {
            VALUE_ACTION_PACKAGE_UPDATE -> {
                checkUpdateGetUiToken()
                checkPassCodeEncrypted()
            }
        }
        return Result.success()
    }

    private fun checkPassCodeEncrypted() {
        PassCodeSettings.makeSurePassCodeEncrypted()
    }

    private fun checkUpdateGetUiToken() {
        // Returns only when both stored identifiers are empty; if either one is set, both are
        // removed and pairing is redone.
        if (mPreferencesHelper.getBaiduChannelId().length <= 0 && mPreferencesHelper.getXingeTokenId().length <= 0) return

        mPreferencesHelper.removeBaiduChannelId()
        mPreferencesHelper.removeXingeTokenId()
        initPair()
    }

    private fun initPair() {
        if (mPreferencesHelper.getAccount() == null) return

        // pair() is subscribed only after unpairAll() emits, so the account is unpaired before it
        // pairs again; an error in either step is only logged.
        mAccountManager.unpairAll()
            .flatMap { mAccountManager.pair() }
            .subscribe({
                Log.d(TAG, "initPair() success!")
                sasKeyExchange()
            }, { e ->
                Log.e(TAG, "initPair() failed: ", e)
            })
    }

    private fun sasKeyExchange() {
        // Each successful exchange shuts this executor down, and execute on a shut-down executor
        // throws, so a fresh single-thread executor replaces it first.
        if (SyncWorker.exchangeService.isShutdown) {
            SyncWorker.exchangeService = Executors.newSingleThreadExecutor()
        }
        SyncWorker.exchangeService.execute {
            mAccountManager.sasKeyExchange()
                .subscribe({
                    Log.d(TAG, "sasKeyExchange() success!")
                    SyncWorker.exchangeService.shutdownNow()
                }, { e ->
                    Log.e(TAG, "sasKeyExchange() failed: ", e)
                })
        }
    }

    companion object {
        internal const val TAG = "PackageUpdateWorker"
        private const val KEY_ACTION = "action"
        private const val VALUE_ACTION_PACKAGE_UPDATE = "action_package_update"

        @JvmStatic
        fun packageUpdate(context: Context) {
            val dataRequest = Data.Builder().putString(KEY_ACTION, VALUE_ACTION_PACKAGE_UPDATE).build()
            WorkManagerUtil.getWorkManager(context).enqueue(OneTimeWorkRequest.Builder(PackageUpdateWorker::class.java).addTag(TAG).apply { setInputData(dataRequest) }.build())
        }
    }
}
