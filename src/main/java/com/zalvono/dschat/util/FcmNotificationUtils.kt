package com.zalvono.dschat.util

import android.content.Context
import com.google.gson.Gson
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.worker.SyncWorker

/**
 * Entry for FCM events: token registration (which pairs the device with the server's push
 * service), received messages and clearing the message notifications.
 */
object FcmNotificationUtils {
    private const val TAG = "FcmNotificationUtils"

    /**
     * Stores the token; an unchanged token only re-pairs, a new one (or the first) starts a new
     * pairing. An empty token is dropped and the stored one kept.
     */
    @JvmStatic
    fun registerFcmService(context: Context, token: String?) {
        if (token.isNullOrEmpty()) {
            LoggerUtil.e("$TAG registerFcmService(): empty token")
            return
        }
        val preferencesHelper = PreferencesHelper(context.applicationContext, Gson())
        val oldToken = preferencesHelper.getFCMToken()
        preferencesHelper.setFCMToken(token)
        if (!oldToken.isNullOrEmpty() && oldToken == token) {
            SyncWorker.pair(context.applicationContext)
        } else {
            SyncWorker.initPair(context.applicationContext)
        }
    }

    /** [message] is the JSON of a NotificationVo (the "msg" field of the FCM data). */
    @JvmStatic
    fun notifyReceivedMessage(context: Context, message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        PushNotificationUtils(context.applicationContext).notifyReceivedMessage(message)
    }

    @JvmStatic
    fun clearNotification(context: Context) {
        PushNotificationUtils.clearAllNotification(context.applicationContext)
    }
}
