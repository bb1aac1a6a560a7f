package com.zalvono.sylibx.login.ui.util

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalvono.sylibx.login.ui.OtpInputDialogFragment
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException

object OtpUtil {
    /**
     * For "code required" and "code wrong" the code is asked for (again); when the server demands
     * that the user first set up two-step sign-in, only the message is shown. Other errors are
     * ignored.
     */
    @JvmStatic
    fun handleOtpError(activity: FragmentActivity, throwable: Throwable?, isSupportTrustDevice: Boolean) {
        // No dialog is shown on a finishing activity. Throwables that are not WebApiException, and
        // non-OTP codes, are left to the caller.
        if (activity.isFinishing || throwable !is WebApiException || !throwable.webApiErrorCode.isOtpError()) {
            return
        }
        val message = throwable.getMessage(activity)
        // This is a plain AlertDialog, not the fragment, so it is not restored when the activity
        // is recreated.
        if (throwable.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_ENFORCED0) {
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        val fragmentManager = activity.supportFragmentManager
        // show() would throw once state is saved. The tag check keeps a second OTP dialog from
        // stacking when the error arrives twice.
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(OtpInputDialogFragment.TAG) != null) {
            return
        }
        val trustText = activity.getString(com.zalvono.sylibx.login.ui.R.string.trust_this_device)
        OtpInputDialogFragment.newInstance(message, trustText, isSupportTrustDevice)
            .show(fragmentManager, OtpInputDialogFragment.TAG)
    }
}
