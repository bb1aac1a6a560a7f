/*
 * Shows a one-button error dialog saying a URL is invalid; OK only dismisses it, and the dialog is
 * returned so callers can dismiss it themselves.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.zalvono.sylibx.switchaccount.R

object DialogUtil {

    /**
     * Show url error dialog.
     *
     * @param activity Current activity.
     */
    fun showInValidUrlDialog(activity: Activity): AlertDialog {
        return AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.str_invalid_url)
                .setPositiveButton(R.string.str_ok, null)
                .show()
    }

}
