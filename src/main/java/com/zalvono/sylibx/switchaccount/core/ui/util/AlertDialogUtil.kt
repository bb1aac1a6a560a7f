/*
 * Asks the user to confirm removing an account record; confirmCallBack runs only when the remove
 * button is pressed, and because the dialog cannot be cancelled, cancel is the other exit.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.zalvono.sylibx.switchaccount.R

object AlertDialogUtil {

    fun showConfirmRemoveRecordAlertDialog(activity: AppCompatActivity, confirmCallBack: () -> Unit) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.str_logout_and_remove_title)
                .setMessage(R.string.str_logout_and_remove_desc)
                .setPositiveButton(R.string.str_remove_account) { _, _ ->
                    confirmCallBack.invoke()
                }
                .setNegativeButton(R.string.str_cancel, null)
                .setCancelable(false)
                .show()
    }
}
