/*
 * Prefetches a channel's server posts in the background when the preview settings allow it.
 * fetchPost queues a one-off job carrying the action and channel ID, and the worker checks the
 * action before injecting its managers. fetchServerPostIfNecessary then checks the current network
 * type, the stored PreviewMode and a skip flag before it starts an Rx fetch on the IO scheduler.
 * An API error from that fetch sets the skip flag, so later jobs return early while the flag stays
 * set.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import android.net.ConnectivityManager

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters

import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.ConnectionStateManager
import com.zalvono.dschat.data.exception.ApiException
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.worker.component.WorkerComponentProvider
import com.zalvono.dschat.injection.component.IWorkerComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.WorkManagerUtil

import java.util.Locale

import javax.inject.Inject

import kotlin.jvm.JvmStatic

import rx.Observable
import rx.schedulers.Schedulers

class PostPreviewWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters), IComponentProvider<ListenableWorker, IWorkerComponent> by WorkerComponentProvider() {

    @Inject
    lateinit var mAccountManager: AccountManager

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    @Inject
    lateinit var mConnectionStateManager: ConnectionStateManager

    override suspend fun doWork(): Result {
        val action = inputData.getString(KEY_ACTION)
        if (action.isNullOrEmpty()) return Result.failure()

        val component = getComponent(this) ?: return Result.failure()
        component.inject(this)

        when (action) {
            VALUE_ACTION_FETCH_POST -> {
                // A missing channel ID reads as 0.
                fetchServerPostIfNecessary(inputData.getInt(KEY_CHANNEL_ID, 0))
            }
        }
        return Result.success()
    }

    private fun fetchServerPostIfNecessary(channelID: Int) {
        // A null network type ends the method before any preference is read.
        val currNetworkType = mConnectionStateManager.getCurrentNetworkType() ?: return
        val mode = mPreferencesHelper.getPostPreviewMode()
        // && binds tighter than ||, so the Wi-Fi test applies only to ONLY_WIFI: ONLY_WIFI on a
        // non-Wi-Fi type returns, while WIFI_AND_OTHER on any non-null type goes on to fetch.
        if (mode == PreviewMode.CLOSE
            || mode == PreviewMode.ONLY_WIFI && currNetworkType != ConnectivityManager.TYPE_WIFI
            || mPreferencesHelper.getSkipPostPreview()
        ) {

            return
        }

        // defer delays the fetch call until subscription, so the call itself runs on the IO
        // scheduler rather than the worker's thread.
        Observable.defer {
            mAccountManager.fetchServerPostsAndReset(-1, channelID, COUNT, COUNT)
        }.subscribeOn(Schedulers.io())
            .subscribe({}, { e ->
                if (e is ApiException) {
                    mPreferencesHelper.setSkipPostPreview(true)
                }
                LoggerUtil.e("PostPreviewWorker fetchServerPostIfNecessary() failed: ", e)
            })
    }

    enum class PreviewMode {
        CLOSE,
        ONLY_WIFI,
        WIFI_AND_OTHER;

        companion object {
            private val map = entries.associateBy { it.name }

            @JvmStatic
            fun fromName(name: String?) = map.getOrDefault(name?.uppercase(Locale.ENGLISH), ONLY_WIFI)
        }
    }

    companion object {
        private const val TAG = "PostPreviewWorker"
        private const val KEY_ACTION = "action"
        private const val KEY_CHANNEL_ID = "key_channel_id"
        private const val VALUE_ACTION_FETCH_POST = "action_fetch_post"
        private const val COUNT = 40

        fun fetchPost(context: Context, channelId: Int) {
            val dataRequest = Data.Builder().putString(KEY_ACTION, VALUE_ACTION_FETCH_POST).putInt(KEY_CHANNEL_ID, channelId).build()
            WorkManagerUtil.getWorkManager(context).enqueue(OneTimeWorkRequest.Builder(PostPreviewWorker::class.java).addTag(TAG).apply { setInputData(dataRequest) }.build())
        }
    }
}
