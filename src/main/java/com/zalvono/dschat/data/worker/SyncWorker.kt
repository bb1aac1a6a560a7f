/*
 * A background worker runs one of five account tasks, chosen by an action string in its input
 * data: reconnecting, fetching data, initial pairing, pairing, or SAS key exchange. Each companion
 * method builds a one-time request that holds only its own action key (plus retry and socket flags
 * for reconnect), tags it, and enqueues it. doWork injects the managers and dispatches on the
 * action. The Rx chains report their results through EventBus events and logs, not through the
 * Result. A successful reconnect or relink enqueues a fetch-data worker and starts the push
 * service, and a successful pairing starts a key exchange on a single-thread executor shared by
 * all workers.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.ApiManager
import com.zalvono.dschat.data.event.GuestEvent
import com.zalvono.dschat.data.event.LinkEvent
import com.zalvono.dschat.data.event.RelinkEvent
import com.zalvono.dschat.data.exception.ApiException
import com.zalvono.dschat.data.exception.BetaException
import com.zalvono.dschat.data.exception.DbUuidException
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.worker.component.WorkerComponentProvider
import com.zalvono.dschat.ext.toObservable
import com.zalvono.dschat.injection.component.IWorkerComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.util.WorkManagerUtil
import com.zalvono.sylib.syapi.sns.SnsFlowHelper
import com.zalvono.sylibx.applog.core.SyLog
import com.zalvono.sylibx.pushutil.common.PushUtil
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.schedulers.Schedulers
import java.net.ConnectException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Gets its dependency component through the delegated provider, and the three lateinit fields
 * below are valid only after doWork has called inject.
 */
class SyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters),
    IComponentProvider<ListenableWorker, IWorkerComponent> by WorkerComponentProvider() {

    companion object {
        private const val TAG = "SyncWorker"
        /**
         * Input-data keys read back in doWork, and KEY_RETRY_TIMES and KEY_RESET_SOCKET are read
         * only for the reconnect action.
         */
        private const val KEY_ACTION = "action"
        private const val KEY_RETRY_TIMES = "retry_times"
        private const val KEY_RESET_SOCKET = "reset_socket"
        private const val VALUE_ACTION_RECONNECT = "action_reconnect"
        private const val VALUE_ACTION_FETCH_DATA = "action_fetch_data"
        private const val VALUE_ACTION_INIT_PAIR = "action_initPair"
        private const val VALUE_ACTION_PAIR = "action_pair"
        private const val VALUE_ACTION_EXCHANGE_KEY = "action_exchange_key"
        private const val TAG_RECONNECT = "SyncWorkerReconnect"
        private const val TAG_FETCH_DATA = "SyncWorkerFetchData"
        private const val TAG_INIT_PAIR = "SyncWorkerInitPair"
        private const val TAG_PAIR = "SyncWorkerPair"
        private const val TAG_EXCHANGE_KEY = "SyncWorkerExchangeKey"
        /**
         * Shared by every worker instance. sasKeyExchange shuts it down after a successful
         * exchange and creates a new one the next time it is needed.
         */
        var exchangeService: ExecutorService = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun initPair(context: Context) {
            val data = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_INIT_PAIR)
                .build()
            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .addTag(TAG_INIT_PAIR)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }

        fun pair(context: Context) {
            val data = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_PAIR)
                .build()
            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .addTag(TAG_PAIR)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }

        /**
         * Clears the link-checked flag before enqueueing, and only checkLink or relink sets it
         * back to true. checkLink calls this again with retryTimes + 1 to retry.
         */
        @JvmStatic
        @JvmOverloads
        fun reconnect(context: Context, retryTimes: Int = 0, resetSocket: Boolean = false) {
            // Builds its own PreferencesHelper with a fresh Gson, because the companion has no
            // injected fields.
            val PreferencesHelper = PreferencesHelper(context, Gson())
            PreferencesHelper.setLinkChecked(false)

            val data = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_RECONNECT)
                .putInt(KEY_RETRY_TIMES, retryTimes)
                .putBoolean(KEY_RESET_SOCKET, resetSocket)
                .build()
            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .addTag(TAG_RECONNECT)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }

        fun exchangeKeyWithSas(context: Context) {
            val data = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_EXCHANGE_KEY)
                .build()
            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .addTag(TAG_EXCHANGE_KEY)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }

        fun fetchData(context: Context) {
            val data = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_FETCH_DATA)
                .build()
            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .addTag(TAG_FETCH_DATA)
                .setInputData(data)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(request)
        }
    }

    @Inject
    lateinit var mAccountManager: AccountManager

    @Inject
    lateinit var mApiManager: ApiManager

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    override suspend fun doWork(): Result {
        // A missing or empty action fails the work before any injection happens.
        val action = inputData.getString(KEY_ACTION)?.takeUnless { it.isEmpty() }
            ?: return Result.failure()
        // Injection must come before any action method, since they all read lateinit fields that
        // would throw if unset.
        val component = getComponent(this) ?: return Result.failure()
        component.inject(this)
        // An action string that matches no branch still reaches the success return below.
        when (action) {
            VALUE_ACTION_RECONNECT -> {
                checkLink(
                    inputData.getInt(KEY_RETRY_TIMES, 0),
                    inputData.getBoolean(KEY_RESET_SOCKET, false)
                )
            }
            VALUE_ACTION_FETCH_DATA -> {
                fetchData()
            }
            VALUE_ACTION_INIT_PAIR -> {
                initPair()
            }
            VALUE_ACTION_PAIR -> {
                pair()
            }
            VALUE_ACTION_EXCHANGE_KEY -> {
                sasKeyExchange()
            }
        }

        // Success only means the chosen method returned. Of the Rx chains it starts, only pair
        // waits for its own to finish.
        return Result.success()
    }

    /**
     * Needs a stored account. It unpairs everything before pairing, so both AlreadyPaired and
     * PairSuccess always start a key exchange, whereas pair skips the exchange when a key is
     * already stored.
     */
    private fun initPair() {
        mPreferencesHelper.getAccount() ?: return

        mAccountManager.unpairAll()
            .flatMap { mAccountManager.pair() }
            .subscribe({
                when(it) {
                    SnsFlowHelper.PairResult.AlreadyPaired -> {
                        android.util.Log.d(TAG, "initPair success!")
                        sasKeyExchange()
                    }
                    SnsFlowHelper.PairResult.PairSuccess -> {
                        android.util.Log.d(TAG, "initPair success!")
                        sasKeyExchange()
                    }
                    SnsFlowHelper.PairResult.PairFailed -> {
                        SyLog.e("initPair unsuccess!")
                    }
                }
            }, {
                SyLog.e("initPair fail " + it)
            })
    }

    private fun checkLink(retryTimes: Int, resetSocket: Boolean) {
        mPreferencesHelper.getAccount() ?: return

        // defer creates the queryAll observable at subscription time, which puts it on the io
        // scheduler set below.
        Observable.defer { mAccountManager.queryAll() }
            .flatMap {
                val myApi = mApiManager.get("SYNO.Chat.Sticker")
                // The sticker API gates the link check: a missing API raises BetaException(101)
                // and a maxVersion below 2 raises BetaException(100). Both post a LinkEvent and
                // then end the chain, and since the error handler treats BetaException like any
                // other error, it falls through to relink.
                if (myApi == null) {
                    val e = BetaException(101)
                    EventBus.getDefault().post(LinkEvent.exception(e))
                    return@flatMap e.toObservable<Boolean>()
                }
                if (myApi.maxVersion < 2) {
                    val e = BetaException(100)
                    EventBus.getDefault().post(LinkEvent.exception(e))
                    return@flatMap e.toObservable<Boolean>()
                }
                mAccountManager.checkLink()
            }
            .flatMap {
                // The socket is reset only when the caller asked for it, and relink always resets
                // it.
                if (resetSocket) {
                    mAccountManager.resetSocketIO()
                }
                mAccountManager.socketIO()
            }
            .flatMap { mAccountManager.userLogin() }
            .subscribeOn(Schedulers.io())
            .subscribe({
                // On success the skip flags are cleared, the link is marked checked, and a
                // separate fetch-data worker is enqueued through the static fetchData, not the
                // private one.
                mPreferencesHelper.skipPostPreview = false
                mPreferencesHelper.skipRetryLogin = false
                mPreferencesHelper.setLinkChecked(true)
                EventBus.getDefault().post(RelinkEvent.success())
                fetchData(applicationContext)
                PushUtil.startPushService(applicationContext)
            }, {
                Log.e(TAG, "checkLink() failed: ", it)
                if (it is ConnectException) {
                    // Retry the reconnect once after a short delay before falling back to relink
                    if (retryTimes < 1) {
                        // With retryTimes 0, a ConnectException waits one second and then enqueues
                        // reconnect with 1. A second ConnectException at 1 skips this block and
                        // relinks.
                        Observable.just(retryTimes).delay(1, TimeUnit.SECONDS)
                            .subscribe { reconnect(applicationContext, retryTimes + 1, resetSocket) }
                        return@subscribe
                    }
                } else {
                    // A database UUID mismatch or an ApiException 504 ends handling here without
                    // relinking. Every other error, BetaException included, goes to relink.
                    if (it is DbUuidException) {
                        Log.d(TAG, "different dbUuid, force logout!")
                        EventBus.getDefault().post(LinkEvent.exception(it))
                        return@subscribe
                    } else if (it is ApiException && it.error == 504) {
                        EventBus.getDefault().post(GuestEvent.disable())
                        return@subscribe
                    }
                }
                relink()
            })
    }

    /**
     * Clears all relay records and always resets the socket before logging in again.
     */
    private fun relink() {
        RelayUtil.clearAllRelayRecords()
        Observable.defer { mAccountManager.queryAll() }
            .flatMap {
                mAccountManager.resetSocketIO()
                mAccountManager.socketIO()
            }
            .flatMap { mAccountManager.userLogin() }
            .subscribe({
                mPreferencesHelper.setLinkChecked(true)
                EventBus.getDefault().post(RelinkEvent.success())
                fetchData(applicationContext)
                PushUtil.startPushService(applicationContext)
            }, {
                Log.e(TAG, "relink() failed: ", it)
                // The link-checked flag is set true on failure as well, and the failure is
                // published as RelinkEvent.exception before the specific error cases are checked.
                mPreferencesHelper.setLinkChecked(true)
                EventBus.getDefault().post(RelinkEvent.exception(it))
                if (it is DbUuidException) {
                    Log.d(TAG, "different dbUuid, force logout!")
                    EventBus.getDefault().post(LinkEvent.exception(it))
                    return@subscribe
                } else if (it is ApiException && it.error == 504) {
                    EventBus.getDefault().post(GuestEvent.disable())
                }
            })
    }

    private fun fetchData() {
        // The channel id is read once, before the chain, so the member and hashtag stages both use
        // the same value.
        val channelId = mPreferencesHelper.enteredChannelId
        Observable.defer { mAccountManager.fetchUsers() }
            .flatMap {
                // ACL is fetched only when the Misc API supports version 1. Otherwise a null is
                // emitted so the later stages still run.
                if (mApiManager.support("SYNO.Chat.Misc", 1))
                    mAccountManager.fetchAcl()
                else
                    Observable.just(null)
            }
            .flatMap { mAccountManager.fetchChannels("true") }
            .flatMap { mAccountManager.fetchChannelMembers(channelId) }
            .flatMap { mAccountManager.fetchChannelHashtag(channelId) }
            .flatMap { mAccountManager.fetchStickers() }
            .flatMap {
                val baseUrl = mPreferencesHelper.getBaseUrl()
                mAccountManager.fetchAdminSetting(baseUrl)
            }
            .flatMap { mAccountManager.getSnooze() }
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.e(TAG, "fetchData() success: ")
            }, {
                Log.e(TAG, "fetchData() failed: ", it)
                if (it is ApiException && it.error == 504) {
                    EventBus.getDefault().post(GuestEvent.disable())
                }
            })
    }

    private fun pair() {
        mPreferencesHelper.getAccount() ?: return

        // toBlocking makes subscribe wait until pairing completes, so doWork does not return until
        // the result handler has run.
        Observable.defer { mAccountManager.pair() }
            .toBlocking()
            .subscribe({
                when (it) {
                    SnsFlowHelper.PairResult.AlreadyPaired -> {
                        // When already paired, a key exchange starts only if no SAS share key is
                        // stored yet.
                        if (mPreferencesHelper.getSasShareKey().isEmpty()) sasKeyExchange()
                    }
                    SnsFlowHelper.PairResult.PairSuccess -> {
                        sasKeyExchange()
                    }
                    SnsFlowHelper.PairResult.PairFailed -> {
                        SyLog.e("pair unsuccess")
                    }
                }
            }, {
                SyLog.e("pair fail " + it)
            })
    }

    private fun sasKeyExchange() {
        // Replaces the executor when a previous success has shut it down, so later exchanges can
        // still be submitted.
        if (exchangeService.isShutdown) exchangeService = Executors.newSingleThreadExecutor()
        // Exchanges queue one at a time on the single thread. shutdownNow after a success stops
        // any exchanges still waiting in the queue, while a failure leaves the executor running.
        exchangeService.execute {
            mAccountManager.sasKeyExchange()
                .subscribe({
                    android.util.Log.d(TAG, "sasKeyExchange() success!")
                    exchangeService.shutdownNow()
                }) { Log.e(TAG, "sasKeyExchange() failed: ", it) }
        }
    }
}
