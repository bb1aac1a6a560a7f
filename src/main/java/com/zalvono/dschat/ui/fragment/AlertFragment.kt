/*
 * Shows an alert through the platform DialogFragment and passes its lifecycle to an
 * AlertCompatFragmentHelper. The helper gets the parent fragment and context on attach, builds the
 * dialog from the arguments and activity, and is told after the framework has handled a dismissal.
 * tryShow wraps show so callers get a Boolean instead of an exception.
 */
package com.zalvono.dschat.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import com.zalvono.dschat.ui.fragment.compat.AlertCompatFragmentHelper

class AlertFragment : DialogFragment() {
    private val mHelper = AlertCompatFragmentHelper()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A null context returns from onAttach after super has run, so the helper is then never
        // attached.
        mHelper.onAttach(parentFragment, context ?: return)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null from the helper falls back to the framework's plain Dialog.
        return mHelper.onCreateDialog(arguments, activity) ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        mHelper.onDialogDismiss()
    }

    /**
     * True only when show ran without throwing; a null or finishing activity, or a rejected show,
     * yields false.
     */
    fun tryShow(activity: Activity?, fragmentManager: FragmentManager) : Boolean {
        if (activity != null && !activity.isFinishing) {
            // show() may throw IllegalStateException
            try {
                show(fragmentManager, TAG)
                return true
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Show() failed", e)
            }
        }
        return false
    }

    companion object {
        private const val TAG = "AlertFragment"
    }
}
