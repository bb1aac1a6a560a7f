/*
 * Turns notification actions (reply, snooze, finishing an app update) into queued background work
 * and carries each out through the account manager. The companion helpers pack the action and the
 * channel, post and thread ids into an Intent and enqueue it, and onHandleWork injects the
 * dependencies, unpacks the extras and dispatches on the action. Reply and snooze run as RxJava
 * chains on the io scheduler and end by posting a result notification through
 * PushNotificationUtils, so the user sees an outcome on success and on failure. Injection must
 * happen before any injected field is read.
 */
package com.zalvono.dschat.data.service

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.core.app.JobIntentService
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.job.SnoozeJob
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.util.AppUpdateManager
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.PushNotificationUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.schedulers.Schedulers

class NotificationActionService : BaseService() {

    companion object {

        val TAG: String = NotificationActionService::class.java.simpleName

        /**
         * Action strings are matched in onHandleWork, and an action that is none of these three is
         * ignored there.
         */
        const val ACTION_REPLY = "reply"
        const val ACTION_SNOOZE = "snooze"
        const val ACTION_COMPLETE_UPDATE = "complete_update"

        @JvmStatic
        fun snooze(context: Context, channelId: Int, postId: Long, threadId: Long) {
            val intent = Intent(context, NotificationActionService::class.java)
            intent.action = ACTION_SNOOZE
            intent.putExtra("key_channel_id", channelId)
            intent.putExtra("key_post_id", postId)
            intent.putExtra("key_thread_id", threadId)

            // All three helpers enqueue under the same job id, as JobIntentService expects one id
            // per service class. The ids travel as extras so the result notification can point
            // back at the original post and thread.
            JobIntentService.enqueueWork(context, NotificationActionService::class.java, 10114, intent)
        }

        @JvmStatic
        fun reply(context: Context, channelId: Int, postId: Long, threadId: Long, sequence: CharSequence) {
            val intent = Intent(context, NotificationActionService::class.java)
            intent.action = ACTION_REPLY
            intent.putExtra("key_channel_id", channelId)
            intent.putExtra("key_post_id", postId)
            intent.putExtra("key_thread_id", threadId)
            // The reply text stays a CharSequence here and is turned into a String only when the
            // post is created or the result is shown.
            intent.putExtra("key_text_reply", sequence)

            JobIntentService.enqueueWork(context, NotificationActionService::class.java, 10114, intent)
        }

        @JvmStatic
        fun completeUpdate(context: Context) {
            val intent = Intent(context, NotificationActionService::class.java)
            intent.action = ACTION_COMPLETE_UPDATE

            JobIntentService.enqueueWork(context, NotificationActionService::class.java, 10114, intent)
        }
    }

    @Inject lateinit var mAccountManager: AccountManager
    @Inject lateinit var mPreferencesHelper: PreferencesHelper
    @Inject lateinit var mContext: Context
    @Inject lateinit var mAppUpdateManager: AppUpdateManager

    override fun onHandleWork(intent: Intent) {
        // An empty action is dropped before injection, so nothing below runs for it.
        if (TextUtils.isEmpty(intent.action)) {
            return
        }
        // Without a component the lateinit fields would stay unset, so the service stops instead
        // of failing on first access.
        val component = serviceComponent
        if (component == null) {
            stopSelf()
            return
        }
        component.inject(this)

        // Absent extras read as 0 or an empty string. Reply treats channel 0 or empty text as
        // nothing to send, while snooze still passes the zeros on to its result notification.
        val channelId = intent.getIntExtra("key_channel_id", 0)
        val postId = intent.getLongExtra("key_post_id", 0)
        val threadId = intent.getLongExtra("key_thread_id", 0)
        val replyText: CharSequence = intent.getCharSequenceExtra("key_text_reply") ?: ""

        when (intent.action) {
            ACTION_REPLY -> reply(channelId, postId, threadId, replyText)
            ACTION_SNOOZE -> setSnooze(channelId, postId, threadId)
            ACTION_COMPLETE_UPDATE -> mAppUpdateManager.completeUpdate()
        }
    }

    private fun setSnooze(channelId: Int, postId: Long, threadId: Long) {
        // Snooze length is fixed at one hour, which is 3,600,000 ms.
        val snoozeTime = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)
        Observable.defer { mAccountManager.setSnooze(snoozeTime) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { newSnoozeTime ->
                            if (newSnoozeTime > 0) {
                                // Only a positive value from the account manager is stored and
                                // starts the wake-up job. The job is scheduled with the local
                                // one-hour length, not the returned value, and the success
                                // notification is shown either way.
                                mPreferencesHelper.setSnooze(newSnoozeTime)
                                SnoozeJob.schedule(snoozeTime)
                            }
                            showSnoozeResult(true, channelId, postId, threadId)
                        },
                        { throwable ->
                            Log.e(TAG, "setSnooze() failed: ", throwable)
                            showSnoozeResult(false, channelId, postId, threadId)
                        }
                )
    }

    private fun reply(channelId: Int, postId: Long, threadId: Long, replyText: CharSequence) {
        // Channel 0 is the default for a missing extra, so it and empty text end the reply
        // silently, with no result notification.
        if (channelId == 0 || TextUtils.isEmpty(replyText)) {
            return
        }

        // Posting takes two steps: a local temp post is created first, then sent to the server in
        // createServerPostAndViewChannel. A failure at either step shows the failed-reply
        // notification.
        Observable.defer { mAccountManager.createTempPost(channelId, threadId, replyText.toString(), "normal") }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { tmpPost -> createServerPostAndViewChannel(tmpPost, channelId, postId, threadId, replyText) },
                        {
                            showReplyResult(false, channelId, postId, threadId, replyText.toString())
                            LoggerUtil.e("createTempPost() failed: ", it)
                        }
                )
    }

    private fun createServerPostAndViewChannel(tmpPost: Post, channelId: Int, postId: Long, threadId: Long, replyText: CharSequence) {
        Observable.defer { mAccountManager.createServerPost(tmpPost) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { post ->
                            viewChannel(channelId)
                            // Success needs a non-null post whose state() is 0, and the channel is
                            // marked viewed before this check whatever that state is.
                            showReplyResult(post != null && post.state() == 0, channelId, postId, threadId, replyText.toString())
                        },
                        {
                            showReplyResult(false, channelId, postId, threadId, replyText.toString())
                            LoggerUtil.e("createServerPost() failed: ", it)
                        }
                )
    }

    private fun viewChannel(channelId: Int) {
        // Any result is discarded and a failure is only logged, so this step never changes the
        // reply notification.
        Observable.defer { mAccountManager.viewChannel(channelId, true) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {},
                        {
                            LoggerUtil.e("viewChannel() failed: ", it)
                        }
                )
    }

    private fun showSnoozeResult(isSuccess: Boolean, channelId: Int, postId: Long, threadId: Long) {
        PushNotificationUtils.showNotificationSnoozeResult(mContext, isSuccess, channelId, postId, threadId)
    }

    private fun showReplyResult(isSuccess: Boolean, channelId: Int, postId: Long, threadId: Long, message: String) {
        PushNotificationUtils.showNotificationReplyResult(mContext, isSuccess, channelId, postId, threadId, message)
    }

}
