/*
 * Implements the provider interface on top of Google Play services and Firebase Cloud Messaging.
 * startPushService first checks Play services with no user interaction, then asks Firebase for the
 * registration token asynchronously. On success the token goes out through PushCallbackUtil and
 * the current time is saved in preferences. On failure the error report includes that saved time
 * and the app signature. checkPushServiceAvailable is the check bound to an activity, and it can
 * show Google's resolution dialog.
 */
package com.zalvono.sylibx.pushutil.global.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.zalvono.sylibx.pushutil.common.ServiceProviderType
import com.zalvono.sylibx.pushutil.common.internal.PushCallbackUtil
import com.zalvono.sylibx.pushutil.common.internal.ServiceProviderHelper
import com.zalvono.sylibx.pushutil.common.internal.Util
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * INTERNAL USE ONLY
 */
object FcmProvider : ServiceProviderHelper.IfProvider {
    private const val TAG = "FcmProvider"
    private const val KEY__LAST_TOKEN_SUCCESS_TIME = "last_token_success_time"
    /**
     * Request code passed to the Play services error dialog.
     */
    private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    /**
     * The English locale keeps the saved timestamp's digits and format independent of the device
     * language.
     */
    @SuppressLint("ConstantLocale")
    private val tokenSuccessTimeDateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH
    )

    override fun getServiceProviderType(): ServiceProviderType {
        return ServiceProviderType.FCM
    }

    /**
     * Returns true only for SUCCESS. For a user-resolvable code it shows the dialog, if one is
     * returned, and still returns false, so the caller must check again after the user acts. Any
     * other code is reported as an unsupported device.
     */
    override fun checkPushServiceAvailable(activity: Activity): Boolean {
        val api = GoogleApiAvailability.getInstance()
        val code = api.isGooglePlayServicesAvailable(activity)
        if (code == ConnectionResult.SUCCESS) {
            return true
        } else if (api.isUserResolvableError(code)) {
            val d = api.getErrorDialog(activity, code, PLAY_SERVICES_RESOLUTION_REQUEST)
            d?.show()
        } else {
            PushCallbackUtil.onErrorMessage(TAG, "This device is not supported.")
        }
        return false
    }

    @SuppressLint("ApplySharedPref")
    override fun startPushService(context: Context) {
        // Falls back to the given context when it has no application context.
        val ctx = context.applicationContext ?: context
        if (!supportPushNotification((ctx))) {
            return
        }
        // The listener runs after startPushService has returned, so results and failures reach the
        // app only through PushCallbackUtil and are never thrown to the caller.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) {
                // The failure path gets the original context rather than ctx, and task.exception
                // may be null here.
                onFetchingTokenFailed(context, task.exception)
                return@addOnCompleteListener
            }

            val token = task.result
            if (token == null) {
                onFetchingTokenFailed(context, IllegalStateException("Task result is null."))
                return@addOnCompleteListener
            }

            // The timestamp is written only after a token arrives, so it always holds the time of
            // the last successful fetch.
            PushCallbackUtil.onReceiveRegisterToken(ctx, token)
            val curTime = tokenSuccessTimeDateFormat.format(Date())
            Util.getPreference((ctx)).edit()
                .putString(KEY__LAST_TOKEN_SUCCESS_TIME, curTime).apply()
        }
    }

    /**
     * Reads the saved success time, which is "none" if no fetch has ever succeeded, and the
     * signature from Util.getApplicationSignature. It sends both with the exception as one error
     * event.
     */
    private fun onFetchingTokenFailed(context: Context, exception: Exception?) {
        val lastTokenSuccessTime = Util.getPreference(context).getString(
            KEY__LAST_TOKEN_SUCCESS_TIME, "none"
        )
        val appSha1 = Util.getApplicationSignature(context)
        PushCallbackUtil.onErrorMessage(
            TAG,
            "Fetching FCM registration token failed. Last success time = " + lastTokenSuccessTime + ". SHA-1 = " + appSha1,
            exception
        )
    }

    override fun stopPushService(context: Context) {
    }

    /**
     * A quiet version of checkPushServiceAvailable: it shows no dialog and reports no error, so
     * startPushService does nothing on a device whose Play services are not ready.
     */
    private fun supportPushNotification(context: Context): Boolean {
        val ctx: Context = context.applicationContext ?: context
        val api = GoogleApiAvailability.getInstance()
        val code = api.isGooglePlayServicesAvailable(ctx)
        return code == ConnectionResult.SUCCESS
    }
}
