/*
 * Builds an AlertDialog from a Bundle of arguments for dialog fragments based on either the
 * platform or the androidx Fragment class. It sends button clicks, custom-view creation and
 * dismissal to a callbacks object chosen in onAttach, tagging each event with the request code
 * from the arguments. onAttach must run before onCreateDialog, and onDialogDismiss reports through
 * whatever callbacks are left after onCreateDialog.
 */
package com.zalvono.dschat.ui.fragment.compat

import android.app.Activity
import android.app.Dialog
import android.app.Fragment
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvono.dschat.util.AlertDialogFragment

class AlertCompatFragmentHelper {

    private var mCallbacks: AlertDialogFragment.Callbacks? = null

    // -1 means no request code was given
    private var mRequestCode = -1

    fun onAttach(fragment: Fragment?, context: Context) {
        internalOnAttach(fragment as? AlertDialogFragment.Callbacks, context)
    }

    fun onAttach(fragment: androidx.fragment.app.Fragment?, context: Context) {
        internalOnAttach(fragment as? AlertDialogFragment.Callbacks, context)
    }

    private fun internalOnAttach(parentCallBacks: AlertDialogFragment.Callbacks?, context: Context) {
        // The given fragment takes priority; the context is used only when the fragment does not
        // implement Callbacks, and it is an error if neither does.
        mCallbacks = parentCallBacks
            ?: (context as? AlertDialogFragment.Callbacks
                ?: throw ClassCastException("$context must implement ${AlertDialogFragment.TAG}.Callbacks"))
    }

    fun onCreateDialog(arguments: Bundle?, attachActivity: Activity?): Dialog? {
        return arguments?.run {
            mRequestCode = getInt("ARG_REQUEST_CODE", -1)
            // Without a request code the callbacks are dropped for good, so no clicks, view
            // creation or dismissal are reported for this dialog.
            if (mRequestCode == -1) {
                this@AlertCompatFragmentHelper.mCallbacks = null
            }
            val callbacks = this@AlertCompatFragmentHelper.mCallbacks

            attachActivity?.let {
                buildAlertDialog(
                    activity = it,
                    args = this,
                    requestCode = mRequestCode,
                    clickCallbacks = callbacks as? AlertDialogFragment.ClickCallbacks,
                    customViewCallbacks = callbacks as? AlertDialogFragment.CustomViewCallbacks
                )
            }?.also {
                // Any cancel or dismiss listener on the new dialog is cleared.
                it.setCanceledOnTouchOutside(getBoolean("ARG_IS_CANCELLABLE", true))
                it.setOnCancelListener(null)
                it.setOnDismissListener(null)
            }
        }
    }

    private fun buildAlertDialog(
        activity: Activity,
        args: Bundle,
        requestCode: Int,
        clickCallbacks: AlertDialogFragment.ClickCallbacks?,
        customViewCallbacks: AlertDialogFragment.CustomViewCallbacks?
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(args.getString("ARG_TITLE"))
            .setMessage(args.getString("ARG_MESSAGE"))
            .setCancelable(args.getBoolean("ARG_IS_CANCELLABLE", true))

        val layoutRes = args.getInt("ARG_LAYOUT_RES")
        // A layout resource whose value is anything other than Int.MIN_VALUE is inflated and
        // handed to the view callback before the dialog is created.
        if (layoutRes != Int.MIN_VALUE) {
            val dialogView = View.inflate(activity, layoutRes, null)
            builder.setView(dialogView)
            customViewCallbacks?.onDialogViewCreated(requestCode, dialogView)
        }

        fun setButton(
            setButtonMethod: (CharSequence, DialogInterface.OnClickListener) -> AlertDialog.Builder,
            text: String?,
            requestCode: Int,
            type: Int,
            callbacks: AlertDialogFragment.ClickCallbacks?
        ) {
            // A null label leaves that button off the dialog.
            text ?: return

            setButtonMethod(text) { _, _ ->
                callbacks?.onDialogButtonClicked(requestCode, type)
            }
        }

        // Clicks report their button type as 0 for positive, 1 for negative and 2 for neutral,
        // together with the request code.
        setButton(
            builder::setPositiveButton,
            args.getString("ARG_POSITIVE_BUTTON_TEXT"),
            requestCode,
            0,
            clickCallbacks
        )
        setButton(
            builder::setNegativeButton,
            args.getString("ARG_NEGATIVE_BUTTON_TEXT"),
            requestCode,
            1,
            clickCallbacks
        )
        setButton(
            builder::setNeutralButton,
            args.getString("ARG_NEUTRAL_BUTTON_TEXT"),
            requestCode,
            2,
            clickCallbacks
        )

        return builder.create()
    }

    /**
     * Reports the dismissal only when the callbacks also implement DismissCallbacks and were not
     * cleared for a missing request code.
     */
    fun onDialogDismiss() {
        (mCallbacks as? AlertDialogFragment.DismissCallbacks)?.onDialogDismiss(mRequestCode)
    }
}
