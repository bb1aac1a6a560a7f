/*
 * Validates a passcode and its confirmation inside a dialog fragment, setting the error text on
 * each layout. The positive button is enabled only when the passcode is long enough and both
 * fields match. The file also hides some input controls when the screen is a BubbleActivity.
 */
package com.zalvono.dschat.util

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.zalvono.dschat.R
import com.zalvono.dschat.ui.activity.BubbleActivity

object TextInputUtil {

    private const val PASSCODE_MIN_LENGTH = 8

    @JvmStatic
    fun checkInput(passcodeInputLayout: TextInputLayout, confirmInputLayout: TextInputLayout,
                   passcodeText: EditText, confirmText: EditText, dialogFragment: DialogFragment) {

        val passcodeStr = passcodeText.text
        val confirmStr = confirmText.text

        // An empty field shows no error. Lengths from 1 to 7 show the minimum-length message; for
        // example, 5 characters shows the error and 8 clears it.
        if (passcodeStr.length >= 1 && passcodeStr.length < PASSCODE_MIN_LENGTH) {
            passcodeInputLayout.error = dialogFragment.getString(R.string.error_min_input_length_required,
                    PASSCODE_MIN_LENGTH.toString())
        } else {
            passcodeInputLayout.error = null
        }

        // The mismatch error appears only after something has been typed into the confirmation
        // field.
        if (confirmStr.isNotEmpty() && !TextUtils.equals(passcodeStr, confirmStr)) {
            confirmInputLayout.error = dialogFragment.getString(R.string.error_password_confirm_unequal)
        } else {
            confirmInputLayout.error = null
        }

        // If the fragment's dialog is null, only the error texts are updated.
        val dialog = dialogFragment.dialog as AlertDialog?
        if (dialog != null) {
            // An empty confirmation shows no error but still keeps the button disabled, because
            // the two texts must be equal.
            val enablePositiveBtn = passcodeStr.length >= PASSCODE_MIN_LENGTH && TextUtils.equals(passcodeStr, confirmStr)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = enablePositiveBtn
        }
    }

    /**
     * Only hides the four views. Outside a BubbleActivity they are left as they are and are not
     * made visible again.
     */
    @JvmStatic
    fun hideInputSectionItemsInBubbleActivity(activity: Activity, cameraView: ImageView, recordView: ImageView, voteView: ImageView, scheduleSendView: ImageView) {
        if (activity is BubbleActivity) {
            cameraView.visibility = View.GONE
            recordView.visibility = View.GONE
            voteView.visibility = View.GONE
            scheduleSendView.visibility = View.GONE
        }
    }
}
