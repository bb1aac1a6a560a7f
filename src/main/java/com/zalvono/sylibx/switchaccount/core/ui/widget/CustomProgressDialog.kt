/*
 * Wraps an AlertDialog that shows a progress layout with a message. Chained setters only record
 * settings, and show applies them to a freshly inflated view. The cancel listener and cancelable
 * flag go straight into a builder that is reused on every show. The message, touch-outside flag
 * and indeterminate flag are kept in fields. Each show dismisses any earlier dialog and builds a
 * new one, and does nothing further when the activity is finishing or destroyed.
 */
package com.zalvono.sylibx.switchaccount.core.ui.widget

import android.app.Activity
import android.content.DialogInterface
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.switchaccount.R

class CustomProgressDialog constructor(private val activity: Activity) {

    private var mDialog: AlertDialog? = null
    private var progressBar: ProgressBar? = null
    private var messageView: TextView? = null
    /**
     * Reused across shows, so a listener or cancelable flag set once stays in effect for every
     * later dialog.
     */
    private val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertDialogStyle_sa)
    private var message: String = ""
    private var mCancelOnTouchOutside = true
    private var mIsIndeterminate = false

    fun show() {
        // Closes the previous dialog so repeated shows never stack windows.
        mDialog?.dismiss()

        // Showing a dialog for an activity that is finishing or destroyed can fail, so in that
        // case mDialog stays as it was.
        if (!activity.isDestroyed && !activity.isFinishing) {
            val view = activity.layoutInflater
                .inflate(R.layout.dialog_progress, null)

            val messageView = view.findViewById<TextView>(R.id.message)
            messageView.text = message
            this.messageView = messageView

            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.isIndeterminate = mIsIndeterminate
            this.progressBar = progressBar

            builder.setView(view)

            // The touch-outside flag is applied to the created dialog instead of the builder,
            // which has no matching setter.
            mDialog = builder.create().also {
                it.setCanceledOnTouchOutside(mCancelOnTouchOutside)
                it.show()
            }
        }
    }

    /**
     * Leaves mDialog set, so getDialog still returns the closed dialog and a later show can build
     * a new one.
     */
    fun dismiss() {
        mDialog?.dismiss()
    }

    /**
     * The string is resolved at once but reaches the screen only on the next show, not in a dialog
     * already showing.
     */
    fun setMessage(msgRes: Int): CustomProgressDialog {
        message = activity.getString(msgRes)
        return this
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener): CustomProgressDialog {
        builder.setOnCancelListener(listener)
        return this
    }

    fun setCanceledOnTouchOutside(enable: Boolean): CustomProgressDialog {
        mCancelOnTouchOutside = enable
        return this
    }

    fun setCancelable(enable: Boolean): CustomProgressDialog {
        builder.setCancelable(enable)
        return this
    }

    fun setIndeterminate(indeterminate: Boolean): CustomProgressDialog {
        mIsIndeterminate = indeterminate
        return this
    }

    /**
     * Returns null before the first successful show.
     */
    fun getDialog(): AlertDialog? {
        return mDialog
    }
}
