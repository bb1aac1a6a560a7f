/*
 * Fetches a channel's posts in the background, subject to the user's preview settings. fetchPost
 * enqueues an Intent carrying the channel id, and onHandleWork injects dependencies and calls
 * fetchServerPostIfNecessary. That method checks network type, preview mode and a skip flag before
 * asking the account manager for posts on the io scheduler. An ApiException sets the skip flag,
 * which blocks later fetches for as long as it stays set.
 */
package com.zalvono.dschat.data.service

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.ConnectionStateManager
import com.zalvono.dschat.data.exception.ApiException
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.ext.getOrDefaultExt
import com.zalvono.dschat.util.LoggerUtil
import java.util.Locale
import javax.inject.Inject
import rx.Observable
import rx.schedulers.Schedulers

class PostPreviewService : BaseService() {

    companion object {

        private const val COUNT = 40
        private const val ACTION_FETCH_POST = "post"

        fun fetchPost(context: Context, channelId: Int) {
            val intent = Intent(context, PostPreviewService::class.java)
            intent.action = ACTION_FETCH_POST
            intent.putExtra("key_channel_id", channelId)

            // Uses its own job id, separate from the one the notification action service enqueues
            // under.
            JobIntentService.enqueueWork(context, PostPreviewService::class.java, 10116, intent)
        }
    }

    @Inject lateinit var mAccountManager: AccountManager
    @Inject lateinit var mConnectionStateManager: ConnectionStateManager
    @Inject lateinit var mPreferencesHelper: PreferencesHelper

    override fun onHandleWork(intent: Intent) {
        if (TextUtils.isEmpty(intent.action)) {
            return
        }
        val component = serviceComponent
        if (component == null) {
            stopSelf()
            return
        }
        component.inject(this)

        // A missing extra reads as channel 0, which is still passed on to the fetch.
        val channelId = intent.getIntExtra("key_channel_id", 0)
        if (intent.action == ACTION_FETCH_POST) {
            fetchServerPostIfNecessary(channelId)
        }
    }

    private fun fetchServerPostIfNecessary(channelID: Int) {
        // A null network type ends the fetch. ONLY_WIFI then also needs
        // ConnectivityManager.TYPE_WIFI, while WIFI_AND_OTHER accepts any type.
        val networkType = mConnectionStateManager.currentNetworkType ?: return
        val previewMode = mPreferencesHelper.postPreviewMode
        val skipPreview = mPreferencesHelper.skipPostPreview
        if (previewMode == PreviewMode.CLOSE) {
            return
        } else if (previewMode == PreviewMode.ONLY_WIFI && networkType != ConnectivityManager.TYPE_WIFI) {
            return
        }
        if (skipPreview) return
        Observable.defer {
            // COUNT, 40, is passed in both count arguments, and the emitted posts are discarded
            // here.
            mAccountManager.fetchServerPostsAndReset(-1, channelID, COUNT, COUNT)
        }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { posts -> },
                        {
                            // Only an ApiException sets the skip flag, so after one such error no
                            // further fetch runs until the flag is cleared. Other errors are just
                            // logged.
                            if (it is ApiException) {
                                mPreferencesHelper.setSkipPostPreview(true)
                            }
                            LoggerUtil.e("PostPreviewService fetchServerPostIfNecessary() failed: ", it)
                        }
                )
    }

    enum class PreviewMode {
        CLOSE, ONLY_WIFI, WIFI_AND_OTHER;

        companion object {

            private val map = PreviewMode.values().associateBy(PreviewMode::name)
            @JvmStatic
            fun fromName(name: String?): PreviewMode {
                // Upper-casing with Locale.ENGLISH keeps the match stable under locales such as
                // Turkish, whose case rules change the letter i. A null or unknown name falls back
                // to ONLY_WIFI, so "wifi_and_other" gives WIFI_AND_OTHER and "x" gives ONLY_WIFI.
                return map.getOrDefaultExt(name?.uppercase(Locale.ENGLISH), ONLY_WIFI)
            }
        }
    }
}
