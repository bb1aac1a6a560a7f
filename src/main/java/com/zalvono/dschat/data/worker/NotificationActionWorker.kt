/*
 * Runs notification actions in the background. The companion's snooze, reply and completeUpdate
 * each enqueue a one-time request whose input Data carries an action string and, for snooze and
 * reply, the channel, post and thread ids. doWork reads these back, injects dependencies through
 * the worker component and dispatches on the action. Snooze and reply start RxJava 1 chains on the
 * io scheduler that call AccountManager and then post a result notification through
 * PushNotificationUtils. The input keys written by the companion must match the keys read in
 * doWork.
 */
package com.zalvono.dschat.data.worker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.data.worker.component.WorkerComponentProvider
import com.zalvono.dschat.injection.component.IWorkerComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.dschat.util.AppUpdateManager
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.PushNotificationUtils
import com.zalvono.dschat.util.WorkManagerUtil
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Handles the snooze, reply and complete-update actions triggered from notifications.
 */
class NotificationActionWorker(
    private val mContext: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(mContext, workerParameters), IComponentProvider<ListenableWorker, IWorkerComponent> {

    /**
     * getComponent and injectComponentTo both delegate to this provider.
     */
    private val componentProvider = WorkerComponentProvider()

    @Inject
    lateinit var mAccountManager: AccountManager
    @Inject
    lateinit var mAppUpdateManager: AppUpdateManager
    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    /**
     * Fails only when the action is missing or empty or when no component is available; every
     * other path returns success, including an unknown action.
     */
    override suspend fun doWork(): Result {
        val action = inputData.getString(KEY_ACTION)
        if (action.isNullOrEmpty()) {
            return Result.failure()
        }

        val component = getComponent(this@NotificationActionWorker)
            ?: return Result.failure()

        // Injection must come before the dispatch, because the action branches read the lateinit
        // fields and would throw if they were unset.
        component.inject(this@NotificationActionWorker)

        // Missing ids default to 0. reply treats channel 0 as nothing to do, while snooze passes 0
        // on to the result notification.
        val channelId = inputData.getInt("key_channel_id", 0)
        val postId = inputData.getLong("key_post_id", 0)
        val threadId = inputData.getLong("key_thread_id", 0)
        // Snooze and completeUpdate carry no text, so they get an empty string here.
        val replyText = inputData.getString("key_text_reply") ?: ""
        when (action) {
            VALUE_ACTION_SNOOZE -> setSnooze(channelId, postId, threadId)
            VALUE_ACTION_REPLY -> reply(channelId, postId, threadId, replyText)
            VALUE_ACTION_COMPLETE_UPDATE -> mAppUpdateManager.completeUpdate()
            else -> {
            }
        }
        // Returned once the chosen action has started; the snooze and reply chains keep running on
        // the io scheduler and report through notifications, not through this Result.
        return Result.success()
    }

    override fun getComponent(bind: ListenableWorker): IWorkerComponent? {
        return componentProvider.getComponent(bind)
    }

    override fun injectComponentTo(bind: ListenableWorker) {
        componentProvider.injectComponentTo(bind)
    }

    /**
     * Snooze for 1 hour
     */
    private fun setSnooze(channelId: Int, postId: Long, threadId: Long) {
        // One hour becomes 3,600,000 milliseconds, used both for the server call and for
        // scheduling SnoozeWorker.
        val snoozeTime = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)
        // defer delays the AccountManager call until subscription, so it runs on the io thread
        // chosen by subscribeOn.
        Observable.defer<Long> { mAccountManager.setSnooze(snoozeTime) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { ret ->
                    if (ret > 0L) {
                        // Only a positive value returned by the call is stored and scheduled; zero
                        // or a negative value skips both steps.
                        mPreferencesHelper.setSnooze(ret)
                        SnoozeWorker.schedule(mContext, snoozeTime)
                    }
                    // Reported as success whenever the call emits, whether or not the returned
                    // value was positive.
                    showSnoozeResult(true, channelId, postId, threadId)
                },
                { throwable ->
                    Log.e(TAG, "setSnooze() failed: ", throwable)
                    // Any error from the call shows a failed snooze notification carrying the same
                    // ids.
                    showSnoozeResult(false, channelId, postId, threadId)
                })
    }

    /**
     * Create the temporary post, then create the server post.
     * Finally view the channel.
     */
    private fun reply(channelId: Int, postId: Long, threadId: Long, replyText: CharSequence) {
        // A reply with channel id 0 or empty text returns silently and shows no result
        // notification.
        if (channelId == 0) return
        if (TextUtils.isEmpty(replyText)) return
        // The temp post is created with the type "normal". Only its success leads on to the server
        // post; a failure shows a failed reply notification.
        Observable.defer<Post> { mAccountManager.createTempPost(channelId, threadId, replyText.toString(), "normal") }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { tmp -> createServerPostAndViewChannel(tmp, channelId, postId, threadId, replyText) },
                { throwable ->
                    showReplyResult(false, channelId, postId, threadId, replyText.toString())
                    LoggerUtil.e("createTempPost() failed: ", throwable)
                })
    }

    /**
     * Second step of reply: it sends the temp post to the server and, on an emission, marks the
     * channel viewed before showing the result.
     */
    private fun createServerPostAndViewChannel(
        tmpPost: Post,
        channelId: Int,
        postId: Long,
        threadId: Long,
        replyText: CharSequence
    ) {
        Observable.defer<Post?> { mAccountManager.createServerPost(tmpPost) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { serverPost ->
                    viewChannel(channelId)
                    // Success means a non-null post whose state() is 0; a null post or any other
                    // state shows a failed reply that still carries the original text.
                    showReplyResult(
                        serverPost?.state() == 0,
                        channelId,
                        postId,
                        threadId,
                        replyText.toString()
                    )
                },
                { throwable ->
                    showReplyResult(false, channelId, postId, threadId, replyText.toString())
                    LoggerUtil.e("createServerPost() failed: ", throwable)
                })
    }

    /**
     * Errors here are only logged and never change the reply result, which is shown right after
     * this call starts.
     */
    private fun viewChannel(channelId: Int) {
        Observable.defer<Channel?> { mAccountManager.viewChannel(channelId, true) }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { throwable -> LoggerUtil.e("viewChannel() failed: ", throwable) })
    }

    private fun showSnoozeResult(isSuccess: Boolean, channelId: Int, postId: Long, threadId: Long) {
        PushNotificationUtils.showNotificationSnoozeResult(mContext, isSuccess, channelId, postId, threadId)
    }

    private fun showReplyResult(
        isSuccess: Boolean,
        channelId: Int,
        postId: Long,
        threadId: Long,
        message: String
    ) {
        PushNotificationUtils.showNotificationReplyResult(mContext, isSuccess, channelId, postId, threadId, message)
    }

    companion object {
        private const val TAG = "NotificationActionWorker"
        /**
         * These tags label enqueued requests by action, while KEY_ACTION and the VALUE_ACTION_
         * strings form the input contract matched in doWork.
         */
        private const val TAG_COMPLETE_UPDATE = "NotificationActionWorkerCompleteUpdate"
        private const val TAG_REPLY = "NotificationActionWorkerReply"
        private const val TAG_SNOOZE = "NotificationActionWorkerSnooze"
        private const val KEY_ACTION = "action"
        private const val VALUE_ACTION_REPLY = "action_reply"
        private const val VALUE_ACTION_SNOOZE = "action_snooze"
        private const val VALUE_ACTION_COMPLETE_UPDATE = "action_complete_update"

        /**
         * The ids are passed through doWork to the snooze result notification; each call enqueues
         * a new request that is not unique.
         */
        @JvmStatic
        fun snooze(context: Context, channelId: Int, postId: Long, threadId: Long) {
            val workerData = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_SNOOZE)
                .putInt("key_channel_id", channelId)
                .putLong("key_post_id", postId)
                .putLong("key_thread_id", threadId)
                .build()
            val work = OneTimeWorkRequest.Builder(NotificationActionWorker::class.java)
                .addTag(TAG_SNOOZE)
                .setInputData(workerData)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(work)
        }

        @JvmStatic
        fun reply(
            context: Context,
            channelId: Int,
            postId: Long,
            threadId: Long,
            sequence: CharSequence
        ) {
            // The CharSequence is stored as a String because Data holds only primitives and
            // strings, so any text styling is lost.
            val workerData = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_REPLY)
                .putInt("key_channel_id", channelId)
                .putLong("key_post_id", postId)
                .putLong("key_thread_id", threadId)
                .putString("key_text_reply", sequence.toString())
                .build()
            val work = OneTimeWorkRequest.Builder(NotificationActionWorker::class.java)
                .addTag(TAG_REPLY)
                .setInputData(workerData)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(work)
        }

        @JvmStatic
        fun completeUpdate(context: Context) {
            // Carries only the action, so doWork's ids fall back to 0; this branch does not use
            // them.
            val workerData = Data.Builder()
                .putString(KEY_ACTION, VALUE_ACTION_COMPLETE_UPDATE)
                .build()
            val work = OneTimeWorkRequest.Builder(NotificationActionWorker::class.java)
                .addTag(TAG_COMPLETE_UPDATE)
                .setInputData(workerData)
                .build()
            WorkManagerUtil.getWorkManager(context).enqueue(work)
        }
    }
}
