package com.zalvono.dschat.util

import android.content.Context
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.sylibx.pushutil.common.PushCallbackHelper
import javax.inject.Inject

/**
 * Handles push callbacks while an account is signed in.
 */
class PushCallBack @Inject constructor(private val mContext: Context, private val mPreferencesHelper: PreferencesHelper) : PushCallbackHelper.Callback() {

    /**
     * Messages that arrive while nobody is signed in are dropped.
     */
    override fun onReceiveMessage(message: String) {
        // Only handle the message when a user is logged in.
        if (mPreferencesHelper.account != null) {
            FcmNotificationUtils.notifyReceivedMessage(mContext, message)
        }
    }

    /**
     * The token is not registered while signed out, so no notifications are set up for an absent
     * account.
     */
    override fun onReceiveRegisterToken(context: Context, token: String) {
        // Only register the token when a user is logged in.
        if (mPreferencesHelper.account != null) {
            FcmNotificationUtils.registerFcmService(context, token)
        }
    }
}
