/*
 * Builds two progress dialogs for the given activity at construction and exposes show and hide
 * calls for each. The first can be canceled but not by an outside touch, and it forwards each
 * cancel to whichever listener is set at that moment. The second cannot be canceled and has no
 * cancel listener. release dismisses both and drops the listener.
 */
package com.zalvono.sylibx.switchaccount.core.manager

import android.app.Activity
import android.content.DialogInterface
import com.zalvono.sylibx.switchaccount.R
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog

class ProgressDialogManager(val activity: Activity) {
    private lateinit var mProgressDialog: CustomProgressDialog
    private lateinit var mLogoutProgressDialog: CustomProgressDialog

    private var mDialogCancelListener: DialogInterface.OnCancelListener? = null

    init {
        // Both lateinit dialogs are assigned here, so every public method can use them without an
        // initialization check.
        initProgressDialog(activity)
        initLogoutProgressDialog(activity)
    }

    fun showProgressDialog() = mProgressDialog.show()
    fun hideProgressDialog() = mProgressDialog.dismiss()

    fun showLogoutProgressDialog() = mLogoutProgressDialog.show()
    fun hideLogoutProgressDialog() = mLogoutProgressDialog.dismiss()

    fun release() {
        mProgressDialog.dismiss()
        mLogoutProgressDialog.dismiss()
        mDialogCancelListener = null
    }

    fun setProgressDialogCancelListener(listener: DialogInterface.OnCancelListener?) {
        mDialogCancelListener = listener
    }

    private fun initProgressDialog(activity: Activity) {
        mProgressDialog = CustomProgressDialog(activity).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)

            // default to display indeterminate progress dialog
            setIndeterminate(true)
            setMessage(R.string.connecting)

            // The field is read when the cancel happens, not when this lambda is created, so a
            // listener set later still gets called; when it is null, a cancel notifies no one.
            setOnCancelListener { di ->
                mDialogCancelListener?.onCancel(di)
            }
        }
    }

    private fun initLogoutProgressDialog(activity: Activity) {
        mLogoutProgressDialog = CustomProgressDialog(activity).apply {
            // With no cancel listener and cancel disabled, this dialog closes only through a
            // dismiss call.
            setCancelable(false)
            setCanceledOnTouchOutside(false)

            // default to display indeterminate progress dialog
            setIndeterminate(true)
            setMessage(R.string.processing)
        }
    }

    fun getCustomProgressDialogManager(): CustomProgressDialog = mProgressDialog
    fun getLogoutCustomProgressDialogManager(): CustomProgressDialog = mLogoutProgressDialog
}
