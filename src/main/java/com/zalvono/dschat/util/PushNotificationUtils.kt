/*
 * Turns incoming push payloads into chat notifications, and later updates or removes them. Each
 * payload is parsed, decrypted and stored in an injected list of NotificationVo, shared under one
 * static read-write lock. The notification for the channel and thread of the list's first entry is
 * then built or rebuilt from the stored messages of that thread. On Android 11 and later it is a
 * messaging-style conversation with a shortcut, a person and bubble metadata; on older versions it
 * uses an inbox style. Companion functions build a fresh instance per call, which injects itself
 * in init, to clear notifications, report reply and snooze outcomes, and drop notifications that
 * fetched channel data marks as read.
 */
package com.zalvono.dschat.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.BubbleMetadata
import androidx.core.app.NotificationCompat.InboxStyle
import androidx.core.app.NotificationCompat.MessagingStyle
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zalvono.dschat.App
import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.DatabaseHelper
import com.zalvono.dschat.data.local.NotificationContent
import com.zalvono.dschat.data.local.NotificationGroup
import com.zalvono.dschat.data.local.NotificationHelper
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.MyAccount
import com.zalvono.dschat.data.receiver.NotificationReceiver
import com.zalvono.dschat.data.vo.chat.NotificationVo
import com.zalvono.dschat.data.vo.chat.SasEncryptVo
import com.zalvono.dschat.data.worker.ClearReadNotificationWorker
import com.zalvono.dschat.data.worker.PostPreviewWorker
import com.zalvono.dschat.data.worker.SyncWorker
import com.zalvono.dschat.injection.module.UserModule
import com.zalvono.dschat.ui.activity.BubbleActivity
import com.zalvono.dschat.ui.activity.MainActivity
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Collaborators arrive by field injection in init, not through the constructor. Each companion
 * call builds a new instance, so state shared between calls lives only in the injected list and
 * the static lock.
 */
@Singleton
class PushNotificationUtils(protected var mContext: Context) {
    companion object {
        /**
         * Caps how many stored messages of one channel and thread are drawn into the inbox or
         * messaging style. The unread count in the inbox title still counts all of them.
         */
        const val MAX_MESSAGE_COUNT_PER_NOTIFICATION = 5
        /**
         * Result key of the RemoteInput on the reply action; reading the typed reply out of the
         * result bundle needs this same key.
         */
        const val KEY_TEXT_REPLY = "key_text_reply"
        /**
         * Timeout in milliseconds, used only for the success notices of reply and snooze; failure
         * notices get no timeout.
         */
        private const val TIMEOUT = 5000L
        /**
         * Desired bubble height handed to BubbleMetadata.Builder.setDesiredHeight, which takes dp.
         */
        private const val BUBBLE_NOTIFICATION_HEIGHT = 600
        /**
         * Static, so every instance, including the short-lived ones the companion creates, locks
         * the same lock around the shared list.
         */
        private val VO_LIST_READ_WRITE_LOCK = ReentrantReadWriteLock()

        protected var TAG: String = PushNotificationUtils::class.java.simpleName

        /**
         * Drops the stored messages of one channel and thread and removes its posted notification.
         */
        @JvmStatic
        fun clearNotification(
            context: Context,
            channelId: Int,
            threadId: Long
        ) {
            PushNotificationUtils(context).clearNotification(channelId, threadId)
        }

        /**
         * Removes every notification through NotificationHelper and empties the stored message
         * list.
         */
        @JvmStatic
        fun clearAllNotification(context: Context) {
            PushNotificationUtils(context).clearAllNotification()
        }

        /**
         * Returns null when nothing is stored or posted. Otherwise the clearing has already been
         * subscribed internally; the returned Observable is cold, so subscribing to it again runs
         * the channel fetch a second time.
         */
        @JvmStatic
        fun fetchChannelsToClearReadNotification(context: Context): Observable<List<Channel>>? {
            return PushNotificationUtils(context).fetchChannelsToClearReadNotification()
        }

        /**
         * Same read-state check limited to one channel; the returned Observable is dropped because
         * the internal subscription does the clearing.
         */
        @JvmStatic
        fun fetchSingleChannelToClearReadNotification(context: Context, channelId: Int) {
            PushNotificationUtils(context).fetchSingleChannelToClearReadNotification(channelId)
        }

        /**
         * Replaces the thread's notification with a notice about the reply outcome; see
         * showReplyResult.
         */
        @JvmStatic
        fun showNotificationReplyResult(
            context: Context,
            isSuccess: Boolean,
            channelId: Int,
            postId: Long,
            threadId: Long,
            message: String
        ) {
            PushNotificationUtils(context)
                .showReplyResult(isSuccess, channelId, postId, threadId, message)
        }

        @JvmStatic
        fun showNotificationSnoozeResult(
            context: Context,
            isSuccess: Boolean,
            channelId: Int,
            postId: Long,
            threadId: Long
        ) {
            PushNotificationUtils(context)
                .showSnoozeResult(isSuccess, channelId, postId, threadId)
        }
    }

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var shortcutManager: ChatShortcutManager

    @Inject
    lateinit var databaseHelper: DatabaseHelper

    @Inject
    lateinit var notificationHelper: NotificationHelper

    /**
     * Stored messages, kept in the timestamp order of sortNotificationVoListByTimestamp. Every
     * access goes through readNotificationVoListSafely or writeNotificationVoListSafely.
     */
    @Inject
    lateinit var notificationVoList: MutableList<@JvmSuppressWildcards NotificationVo>

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var accountManager: AccountManager

    private val mVoListReadWriteLock = VO_LIST_READ_WRITE_LOCK

    /**
     * When no push component exists yet, one is created from the account stored in preferences.
     * This lets injection work even if no component has been set up elsewhere. If the component is
     * still null afterwards, injection is skipped and the lateinit fields stay unset.
     */
    init {
        val app = App.getInstance(mContext)
        if (app.pushComponent == null) {
            val account = PreferencesHelper(mContext, Gson()).getAccount()
            app.createPushComponent(UserModule(mContext, account))
        }
        app.pushComponent?.inject(this)
    }

    /**
     * Nothing is shown while the app is in the foreground, when no account is stored, or when the
     * JSON is malformed or lacks extraData. A malformed payload yields null from the catch and
     * then stops at the extraData check.
     */
    internal fun notifyReceivedMessage(messageString: String) {
        val vo: NotificationVo? = try {
            gson.fromJson(messageString, NotificationVo::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        val account: MyAccount? = preferencesHelper.getAccount()
        if (App.getInstance(mContext).isForeground || account == null || vo?.extraData == null) {
            return
        }
        // Stops without storing the payload when checkSasKey yields an empty string.
        if (!addNotificationVoToListIfNecessary(vo!!)) {
            return
        }
        // After the insert and sort, index 0 is the first entry in timestamp order. That need not
        // be vo: if another stored entry sorts ahead of it, that entry's channel and thread are
        // rebuilt instead.
        val first = readNotificationVoListSafely { it[0] }
        val message = first.message
        // For a message like "[Team] hello" this gives "[Team]", and the body below becomes
        // "hello". With no bracket prefix it is empty, and substringAfter("") keeps the whole
        // message.
        val channelNameFromMessage =
            getChannelNameFromMessage(message)
        val extraData = first.extraData ?: return
        val channelId = extraData.channelId
        val postId = extraData.postId
        val threadId = extraData.threadId
        // Computed on every API level. Only the pre-R branch uses the style, but the title is the
        // notification title in both branches.
        val (inboxStyle, title) =
            getInboxStyleAndTitle(channelId, threadId, channelNameFromMessage)
        val body = message.substringAfter(channelNameFromMessage).trim()
        val contentPendingIntent =
            getContentPendingIntent(channelId, postId, threadId)
        val notificationContent = NotificationContent(title, body, contentPendingIntent)
        val notificationGroup = NotificationGroup("com.zalvono.dschat_group")
        // The delete intent carries channel and thread ids for the receiver; the snooze action
        // also carries the post id.
        var currentNotificationBuilder =
            NotificationHelper.newNotificationBuilder(
                mContext,
                notificationContent,
                notificationGroup
            )
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setAutoCancel(true)
            .setDeleteIntent(getContentDeleteIntent(channelId, threadId))
                .addAction(
                    0,
                    mContext.getString(R.string.notification_snooze_label),
                    getSnoozePendingIntent(channelId, postId, threadId)
                )

        // On Android 11 and later the notification is set up as a conversation. If the channel
        // query fails or emits nothing, the method returns before show, so nothing is posted,
        // although the message stays stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Blocks the calling thread until the query emits; errors map to null.
            val channel: Channel? =
                accountManager.queryChannel(channelId)
                    .onErrorReturn { null }
                    .toBlocking()
                    .firstOrDefault(null)
            channel ?: return
            // A channel without a name gets a built display name first, so the shortcut, the
            // person and the bubble icon receive a labelled channel.
            val existingChannel = if (channel.name().isNullOrEmpty()) {
                channel.newBuilder()
                    .name(ChatShortcutManager.getChannelDisPlayName(channel))
                    .build()
            } else {
                channel
            }

            val channelUsersIDList = getChannelUsersIDExcludeSelf(existingChannel)
            shortcutManager.addDynamicShortCuts(channelUsersIDList, existingChannel)
            val channelPerson = getChannelPerson(channelUsersIDList, existingChannel)
            // The shortcut id is the channel id as text. Android links the notification to a
            // conversation only when it matches the id of a published shortcut.
            currentNotificationBuilder
                .addPerson(channelPerson.uri)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setShortcutId(channelId.toString())
                .setBubbleMetadata(
                    getBubbleMetaData(
                        channelUsersIDList,
                        existingChannel,
                        postId,
                        threadId
                    )
                )
                .setStyle(
                    getMessageStyle(
                        channelPerson,
                        channelId,
                        threadId,
                        channelNameFromMessage
                    )
                )
        } else {
            currentNotificationBuilder
                .setStyle(inboxStyle)
        }

        // Reply is offered only for unencrypted channels that exist locally. For chat bots, the
        // bot must also exist, have an outgoing URL, and be neither deleted nor disabled.
        if (supportReplyAction(channelId)) {
            currentNotificationBuilder =
                currentNotificationBuilder.addAction(
                    getReplyAction(
                        channelId,
                        postId,
                        threadId
                    )
                )
        }

        // Every method here builds the tag from the same channel and thread pair. Showing,
        // clearing and the status-bar lookup therefore all address the same notification for that
        // pair.
        val tag = NotificationTag(channelId, threadId)
        notificationHelper.show(currentNotificationBuilder, tag.id, tag.name, getClearAllPendingIntent())

        PostPreviewWorker.fetchPost(mContext, channelId)

        ClearReadNotificationWorker.schedule(mContext)
    }

    /**
     * Uses the channel's own member list when it is non-null; otherwise it does a blocking member
     * fetch. In that fetch an error or no result gives an empty list. Both paths remove the
     * current user's id and keep null entries.
     */
    private fun getChannelUsersIDExcludeSelf(channel: Channel) =
        channel.members()?.filter { it == null || it != preferencesHelper.myUserId }
            ?: accountManager.fetchChannelMembers(channel.channelId())
                .onErrorReturn { null }
                .toBlocking()
                .firstOrDefault(null)?.userIds()
                ?.filter { it == null || it != preferencesHelper.myUserId } ?: emptyList()

    /**
     * Keeps the stored order, so take(n) returns the first n matches in timestamp order. A count
     * of 0 or less returns every match; for example, 7 matches with count 5 give the first 5.
     */
    private fun getFilteredNotificationVoList(
        channelId: Int,
        threadId: Long,
        takeLatestCount: Int = 0
    ): List<NotificationVo> {
        return readNotificationVoListSafely { list ->
            list.filter {
                it.extraData?.channelId == channelId && it.extraData?.threadId == threadId
            }.run {
                if (takeLatestCount <= 0) this else this.take(takeLatestCount)
            }
        }
    }

    /**
     * Adds at most five messages in reversed stored order. Each one is stamped with the current
     * time and attributed to the channel person, not to its sender.
     */
    private fun getMessageStyle(
        channelPerson: Person,
        channelId: Int,
        threadId: Long,
        channelNameFromMessage: String
    ): MessagingStyle {
        val messagingStyle =
            MessagingStyle(channelPerson)

        val notificationVoList =
            getFilteredNotificationVoList(channelId, threadId, MAX_MESSAGE_COUNT_PER_NOTIFICATION)
        for (vo in notificationVoList.asReversed()) {
            val body: String = vo.message.substringAfter(channelNameFromMessage).trim()
            messagingStyle.addMessage(
                body,
                System.currentTimeMillis(),
                channelPerson
            )
        }
        return messagingStyle
    }

    /**
     * The bubble opens BubbleActivity with channel, post and thread ids. Its ACTION_VIEW makes
     * getPendingIntent create the pending intent mutable.
     */
    private fun getBubbleMetaData(
        uids: List<Int?>,
        channel: Channel,
        postId: Long,
        threadId: Long
    ): BubbleMetadata {
        val pendingIntent = getPendingIntent(
            PendingIntent::getActivity,
            Intent(mContext, BubbleActivity::class.java)
                .putExtra("channelId", channel.channelId())
                .putExtra("postId", postId)
                .putExtra("threadId", threadId)
                .setAction(Intent.ACTION_VIEW)
        )
        return BubbleMetadata.Builder(
            pendingIntent,
            AvatarUtil.getChannelIconCompat(channel, uids, accountManager, mContext)
        )
            .setDesiredHeight(BUBBLE_NOTIFICATION_HEIGHT)
            .build()
    }

    /**
     * The person stands for the whole channel, with its display name and the same icon the bubble
     * uses.
     */
    private fun getChannelPerson(
        uids: List<Int?>,
        channel: Channel
    ): Person {
        return Person.Builder()
            .setName(channel.displayName())
            .setIcon(AvatarUtil.getChannelIconCompat(channel, uids, accountManager, mContext))
            .build()
    }

    /**
     * Matches only at the start: a bracketed part followed by one whitespace character. The greedy
     * .+ reaches the last "]" that has whitespace after it, so "[A] [B] hi" gives "[A] [B]".
     */
    private fun getChannelNameFromMessage(message: String): String {
        val matcher = Pattern.compile("^\\[.+\\]\\s").matcher(message)
        return if (matcher.find()) {
            matcher.group().trimEnd()
        } else ""
    }

    private fun supportReplyAction(channelId: Int): Boolean {
        // Blocking local query; a channel that is not in the database gets no reply action.
        val channel = databaseHelper.queryChannel(channelId)
            .toBlocking().firstOrDefault(null) ?: return false

        if (channel.encrypted()) return false

        if (!channel.isChatBot()) return true

        val chatBot = databaseHelper
            .queryChatBot(channel)
            .toBlocking()
            .firstOrDefault(null) ?: return false

        return chatBot.hasChatBotOutgoingUrl() && !chatBot.isDeleted() && !chatBot.isDisabled()
    }

    /**
     * Matches are collected under the read lock and removed under the write lock as two separate
     * holds. Only the collected entries are removed; anything added in between stays.
     */
    private fun clearNotification(
        channelId: Int,
        threadId: Long
    ) {
        val notificationVoSet = readNotificationVoListSafely { list ->
            list.filter {
                it.extraData?.channelId == channelId && it.extraData?.threadId == threadId
            }.toSet()
        }

        writeNotificationVoListSafely { it.removeAll(notificationVoSet) }

        val tag = NotificationTag(channelId, threadId)
        notificationHelper.clear(tag.id, tag.name)
    }

    private fun clearAllNotification() {
        notificationHelper.clearAll()
        writeNotificationVoListSafely { it.clear() }
    }

    /**
     * Reads each posted notification's tag back as NotificationTag JSON, skipping blank tags.
     */
    private fun getStatusBarNotificationsTag() =
        mutableListOf<NotificationTag>().apply {
            for (notification in notificationHelper.getStatusBarNotificationList()) {
                if (!notification.tag.isNullOrBlank()) {
                    try {
                        add(gson.fromJson(notification.tag, NotificationTag::class.java))
                    } catch (e: JsonSyntaxException) {
                        // Tags that are not NotificationTag JSON are skipped
                    }
                }
            }
        }

    /**
     * Channel ids come from both the stored messages and the posted notifications. A posted
     * notification with no stored message is therefore still checked. Duplicates are removed
     * before the single fetch.
     */
    private fun fetchChannelsToClearReadNotification(): Observable<List<Channel>>? {
        val channelIdListToFetch = mutableListOf<Int>().apply {
            addAll(readNotificationVoListSafely { vos -> vos.map { it.extraData.channelId } })
            val statusBarNotificationsTag = getStatusBarNotificationsTag()
            addAll(statusBarNotificationsTag.map { it.channelId })
        }
        return internalFetchChannelsToClearReadNotification(
            channelIdListToFetch.distinct()
        )
    }

    private fun fetchSingleChannelToClearReadNotification(channelId: Int) {
        internalFetchChannelsToClearReadNotification(listOf(channelId))
    }

    /**
     * A channel missing from the fetched list is never cleared. For threadId 0 the result is true
     * only when unread() is 0. For any other thread it is true when the thread id is not a key of
     * unreadThreadMap(). For example, thread 42 is kept with map {42: 3} and cleared with {7: 1}.
     */
    private fun shouldClearNotification(
        channelId: Int,
        threadId: Long,
        channelList: List<Channel>
    ): Boolean {
        val matchedChannel =
            channelList.firstOrNull { it.channelId() == channelId } ?: return false

        return if (threadId == 0L && matchedChannel.unread() == 0 || threadId != 0L) {
            if (threadId == 0L || !matchedChannel
                    .unreadThreadMap()
                    .containsKey(threadId)
            ) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Returns null without fetching when both the stored list and the status bar are empty.
     * Otherwise it subscribes at once: defer starts the fetch only on subscription, which runs on
     * the io scheduler, and the result is handled on the main thread.
     */
    private fun internalFetchChannelsToClearReadNotification(channelIdList: List<Int>): Observable<List<Channel>>? {
        if (readNotificationVoListSafely { it.isEmpty() }
            && notificationHelper.getStatusBarNotificationList().isEmpty() ) {

            return null
        }

        val channelListObservable = Observable.defer {
            accountManager.fetchChannels(channelIdList)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        // Errors are only logged, so nothing is cleared when the fetch fails.
        channelListObservable.subscribe(
            { channelList: List<Channel> ->
                mutableSetOf<NotificationVo>().apply {
                    readNotificationVoListSafely { vos ->
                        for (vo in vos) {
                            val channelId =
                                vo.extraData.channelId
                            val threadId =
                                vo.extraData.threadId
                            if (shouldClearNotification(
                                    channelId,
                                    threadId,
                                    channelList
                                )
                            ) add(vo)
                        }
                    }

                    // Here this is the set being built by apply, not the instance; the matches
                    // found under the read lock are removed under a separate write-lock hold.
                    writeNotificationVoListSafely { it.removeAll(this) }

                    // Posted notifications are checked by their parsed tags against the same
                    // channel list, so one with no stored message can still be cleared.
                    for (tag in getStatusBarNotificationsTag()) {
                        if (shouldClearNotification(
                                tag.channelId,
                                tag.threadId,
                                channelList
                            )
                        ) notificationHelper.clear(tag.id, tag.name)
                    }
                }
            },
            { e: Throwable ->
                Log.e(TAG, "internalFetchChannelToClearReadNotification() failed: ", e)
            }
        )

        return channelListObservable
    }

    /**
     * On success the notice has a timeout and no tap action. On failure it has no timeout and a
     * tap that opens the conversation in MainActivity. The thread's stored messages and
     * notification are cleared first, and the notice is posted under the same tag.
     */
    private fun showReplyResult(
        isSuccess: Boolean,
        channelId: Int,
        postId: Long,
        threadId: Long,
        message: String
    ) {
        val title: String
        val body: String
        val timeout: Long?
        val pendingIntent: PendingIntent?
        if (isSuccess) {
            title = mContext.getString(R.string.notification_reply_success)
            body = message
            timeout = TIMEOUT
            pendingIntent = null
        } else {
            title = mContext.getString(R.string.notification_reply_fail)
            body = message
            timeout = null
            pendingIntent = getContentPendingIntent(channelId, postId, threadId)
        }
        val notificationContent = NotificationContent(title, body, pendingIntent)
        val notificationGroup = NotificationGroup("com.zalvono.dschat_group")
        val builder = NotificationHelper.newNotificationBuilder(
            mContext,
            notificationContent,
            notificationGroup,
            timeout
        )
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)

        clearNotification(channelId, threadId)

        val tag = NotificationTag(channelId, threadId)
        notificationHelper.show(builder, tag.id, tag.name, getClearAllPendingIntent())
    }

    /**
     * Follows showReplyResult, with fixed success texts and a null body on failure; unlike it, no
     * badge icon type is set.
     */
    private fun showSnoozeResult(
        isSuccess: Boolean,
        channelId: Int,
        postId: Long,
        threadId: Long
    ) {
        val title: String
        val body: String?
        val timeout: Long?
        val pendingIntent: PendingIntent?
        if (isSuccess) {
            title = mContext.getString(R.string.notification_snooze_success)
            body = mContext.getString(R.string.notification_snooze_success_content)
            timeout = TIMEOUT
            pendingIntent = null
        } else {
            title = mContext.getString(R.string.notification_snooze_fail)
            body = null
            timeout = null
            pendingIntent = getContentPendingIntent(channelId, postId, threadId)
        }
        val notificationContent = NotificationContent(title, body, pendingIntent)
        val notificationGroup = NotificationGroup("com.zalvono.dschat_group")
        val builder = NotificationHelper.newNotificationBuilder(
            mContext,
            notificationContent,
            notificationGroup,
            timeout
        )
        clearNotification(channelId, threadId)

        val tag = NotificationTag(channelId, threadId)
        notificationHelper.show(builder, tag.id, tag.name, getClearAllPendingIntent())
    }

    /**
     * Check sas sharekey exist or not
     * @return  content-if sas sharekey exist and Decrypt(content) success
     */
    private fun checkSasKey(
        initMsg: String,
        encryptedData: String?,
        sasShareKey: String
    ): String {
        var retMsg: String
        retMsg = initMsg
        // With both key and payload present, the payload is decoded from Base64 (NO_WRAP) into a
        // SasEncryptVo JSON, whose function, ciphertext and nonce go to the decryption. If the
        // decryption gives null or empty, or the key or payload is missing, initMsg is kept and
        // SyncWorker is asked for a key exchange. Nothing here catches a Base64 or JSON failure,
        // so it propagates to the caller.
        if (!TextUtils.isEmpty(sasShareKey) && !TextUtils.isEmpty(encryptedData)) {
            val decodedData = Base64.decode(
                encryptedData!!.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )
            val tmpStr = String(decodedData, StandardCharsets.UTF_8)
            val sasEncryptVo = gson.fromJson(tmpStr, SasEncryptVo::class.java)
            val content = ChatSodiumUtil.decryptNotification(
                sasEncryptVo.function,
                sasEncryptVo.ciphertext,
                sasEncryptVo.nonce,
                sasShareKey
            )
            if (!content.isNullOrEmpty()) {
                retMsg = content
            } else {
                SyncWorker.exchangeKeyWithSas(mContext)
            }
        } else {
            SyncWorker.exchangeKeyWithSas(mContext)
        }
        return retMsg
    }

    /**
     * The decrypted text, or the raw text when decryption did not apply, must be non-empty for the
     * message to be stored. Insertion at the front and the re-sort run within one write-lock hold,
     * so readers never see the list unsorted.
     */
    private fun addNotificationVoToListIfNecessary(notificationVo: NotificationVo): Boolean {
        val content = notificationVo.encryptedData
        val key = preferencesHelper.getSasShareKey()
        val msg = notificationVo.rawData
        val data = checkSasKey(msg, content, key)
        if (data.isEmpty()) {
            return false
        }

        notificationVo.message = data
        writeNotificationVoListSafely { list ->
            list.add(0, notificationVo)
            sortNotificationVoListByTimestamp(list)
        }
        // Above should be atomic

        return true
    }

    private fun sortNotificationVoListByTimestamp(
        voList: MutableList<NotificationVo>
    ) {
        // sortWith is stable, so entries that compare equal keep their order. A new entry inserted
        // at index 0 therefore stays ahead of earlier entries with the same timestamp.
        voList.sortWith(Comparator { vo1, vo2 ->
            val timestamp1 = vo1?.extraData?.timestamp
            val timestamp2 = vo2?.extraData?.timestamp
            // Messages without a timestamp sort after those with one and keep their relative
            // order among themselves.
            if (timestamp1 != null && timestamp2 != null) {
                SortOrder.Descending.compareOrder(timestamp1, timestamp2)
            } else if (timestamp1 == null && timestamp2 == null) {
                0
            } else if (timestamp1 == null) {
                1
            } else {
                -1
            }
        })
    }

    /**
     * The action receives the live list, not a copy. filter and map in the callers build new lists
     * while the lock is held, so their results stay valid after it is released.
     */
    private fun <T> readNotificationVoListSafely(
        readLockAction: (List<NotificationVo>) -> T
    ): T {

        val readLock = mVoListReadWriteLock.readLock()
        readLock.lock()
        try {
            return readLockAction.invoke(notificationVoList)
        } finally {
            readLock.unlock()
        }
    }

    /**
     * ReentrantReadWriteLock cannot upgrade a read hold to a write hold, so the current thread's
     * read holds are released first. If the thread already holds the write lock, none are
     * released. Example: with one read hold, it unlocks once, runs the action under the write
     * lock, takes the read lock back, then releases the write lock, which is a permitted
     * downgrade.
     */
    private fun <T> writeNotificationVoListSafely(
        writeLockAction: (MutableList<NotificationVo>) -> T
    ): T {
        val readLock = mVoListReadWriteLock.readLock()
        val writeHoldCount: Int = mVoListReadWriteLock.writeHoldCount
        val readHoldCount = if (writeHoldCount == 0) mVoListReadWriteLock.readHoldCount else 0
        // Release the read lock but not write lock
        repeat(readHoldCount) { readLock.unlock() }

        // Convert to a write lock
        val writeLock = mVoListReadWriteLock.writeLock()
        writeLock.lock()
        return try {
            writeLockAction.invoke(notificationVoList)
        } finally {
            repeat(readHoldCount) { readLock.lock() }
            writeLock.unlock()
        }
    }

    /**
     * The title counts every stored message of the channel and thread, while the lines show at
     * most five, in reversed stored order. Example: 7 stored messages starting with "[Team] " give
     * the num_new_message string formatted with 7, followed by " | Team".
     */
    private fun getInboxStyleAndTitle(
        channelId: Int,
        threadId: Long,
        channelNameFromMessage: String
    ): Pair<InboxStyle, String> {
        val unreadCount = getFilteredNotificationVoList(channelId, threadId).size
        val inboxStyle = InboxStyle()
        val filteredVoList = getFilteredNotificationVoList(
            channelId,
            threadId,
            MAX_MESSAGE_COUNT_PER_NOTIFICATION
        )

        for (vo in filteredVoList.asReversed()) {
            val body: String = vo.message.substringAfter(channelNameFromMessage).trim()
            inboxStyle.addLine(body)
        }

        var title: String =
            mContext.getString(R.string.num_new_message, unreadCount)
        // Strips the brackets for the title, so "[Team]" becomes "Team"; an empty name adds
        // nothing to the title.
        val channelName = channelNameFromMessage.run {
            if (length > 0) removePrefix("[").removeSuffix("]") else this
        }
        if (channelName.isNotEmpty()) {
            title = "$title | $channelName"
        }
        inboxStyle.setBigContentTitle(title)
        return Pair(inboxStyle, title)
    }

    /**
     * The reply action carries a RemoteInput under KEY_TEXT_REPLY. Its broadcast uses action
     * "reply", which makes the pending intent mutable so the system can attach the typed text.
     */
    private fun getReplyAction(channelId: Int, postId: Long, threadId: Long): NotificationCompat.Action {
        val replyLabel: String = mContext.getString(R.string.notification_reply_label)
        val replyPendingIntent =
            getReplyPendingIntent(channelId, postId, threadId)
        val remoteInput = RemoteInput.Builder(KEY_TEXT_REPLY)
            .setLabel(replyLabel)
            .build()
        return NotificationCompat.Action.Builder(0, replyLabel, replyPendingIntent)
            .addRemoteInput(remoteInput)
            .build()
    }

    /**
     * Opens MainActivity with the stored account and the ids. FLAG_ACTIVITY_SINGLE_TOP delivers
     * the intent to an existing top instance instead of stacking a new one.
     */
    private fun getContentPendingIntent(
        channelId: Int,
        postId: Long,
        threadId: Long
    ): PendingIntent {
        val intent = Intent(mContext, MainActivity::class.java)
        val account = preferencesHelper.getAccount()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("account", account)
        intent.putExtra("channelId", channelId)
        intent.putExtra("postId", postId)
        intent.putExtra("threadId", threadId)

        return getPendingIntent(PendingIntent::getActivity, intent)
    }

    /**
     * Broadcasts "clear_all" to NotificationReceiver; it is handed to show alongside every
     * notification posted here.
     */
    private fun getClearAllPendingIntent(): PendingIntent {
        val intent = Intent(mContext, NotificationReceiver::class.java)
            .setAction("clear_all")
        return getPendingIntent(PendingIntent::getBroadcast, intent)
    }

    /**
     * Delete intent of message notifications: broadcasts "clear_one" with the channel and thread
     * ids under the receiver's extra keys.
     */
    private fun getContentDeleteIntent(
        channelId: Int,
        threadId: Long
    ): PendingIntent {
        val intent = Intent(mContext, NotificationReceiver::class.java)
            .setAction("clear_one")
            .putExtra("key_channel_id", channelId)
            .putExtra("key_thread_id", threadId)
        return getPendingIntent(PendingIntent::getBroadcast, intent)
    }

    /**
     * Snooze action: broadcasts "snooze" with channel, post and thread ids.
     */
    private  fun getSnoozePendingIntent(
        channelId: Int,
        postId: Long,
        threadId: Long
    ): PendingIntent {
        val intent = Intent(mContext, NotificationReceiver::class.java)
            .setAction("snooze")
            .putExtra("key_channel_id", channelId)
            .putExtra("key_post_id", postId)
            .putExtra("key_thread_id", threadId)
        return getPendingIntent(PendingIntent::getBroadcast, intent)
    }

    /**
     * Reply action target: broadcasts "reply" with channel, post and thread ids; the typed text is
     * added by the system through the RemoteInput.
     */
    private fun getReplyPendingIntent(
        channelId: Int,
        postId: Long,
        threadId: Long
    ): PendingIntent {
        val intent = Intent(mContext, NotificationReceiver::class.java)
            .setAction("reply")
            .putExtra("key_channel_id", channelId)
            .putExtra("key_post_id", postId)
            .putExtra("key_thread_id", threadId)
        return getPendingIntent(PendingIntent::getBroadcast, intent)
    }

    private fun getPendingIntent(
        pendingIntentSupplier: (Context, Int, Intent, Int) -> PendingIntent,
        intent: Intent
    ): PendingIntent {
        // Reply input and bubbles need a mutable intent
        val pendingIntentMutability = when (intent.action) {
            "reply", Intent.ACTION_VIEW -> PendingIntent.FLAG_MUTABLE
            else -> PendingIntent.FLAG_IMMUTABLE
        }
        // Each call uses a random request code, so pending intents from different calls do not
        // share an identity and earlier ones stay valid. FLAG_CANCEL_CURRENT only takes effect if
        // two request codes happen to collide for an equal intent.
        val flags = pendingIntentMutability or PendingIntent.FLAG_CANCEL_CURRENT

        return pendingIntentSupplier.run {
            invoke(mContext, UUID.randomUUID().hashCode(), intent, flags)
        }
    }
}
