/*
 * Runs the same alert flow as the platform variant, but on BaseDialogFragment with an androidx
 * FragmentManager. The AlertCompatFragmentHelper receives the parent fragment and context on
 * attach, supplies the dialog from arguments and activity, and hears of each dismissal. The
 * context here is non-null, so the helper is always attached.
 */
package com.zalvono.dschat.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.zalvono.dschat.ui.fragment.compat.AlertCompatFragmentHelper

class AlertSupportFragment : BaseDialogFragment() {
    private val mHelper = AlertCompatFragmentHelper()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mHelper.onAttach(parentFragment, context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the helper returns null, the base class builds a plain Dialog instead.
        return mHelper.onCreateDialog(arguments, activity) ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mHelper.onDialogDismiss()
    }

    /**
     * A false result means nothing is showing: the activity was null or finishing, or show threw
     * and the error was logged.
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
        private const val TAG = "AlertSupportFragment"
    }
}
