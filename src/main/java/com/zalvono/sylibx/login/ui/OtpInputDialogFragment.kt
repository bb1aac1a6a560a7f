package com.zalvono.sylibx.login.ui

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks for the one-time code (and whether to trust this device); the hosting activity gets the
 * answer through [OtpDialogCallBack].
 */
class OtpInputDialogFragment : DialogFragment() {

    interface OtpDialogCallBack {
        fun onOtpTextInput(input: String, isTrust: Boolean)

        fun onOtpCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()
        // 20 dp converted to pixels for the current density. At density 2.0 this gives 40 px at
        // the sides and 20 px at the top.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            isSingleLine = true
        }
        val trust = CheckBox(context).apply {
            text = args.getString(ARG_TRUST_TEXT)
            // A hidden checkbox is GONE and takes no space. It is never checked, so isTrust then
            // arrives as false.
            visibility = if (args.getBoolean(ARG_SUPPORT_TRUST_DEVICE)) android.view.View.VISIBLE else android.view.View.GONE
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
            addView(input)
            addView(trust)
        }
        // This is set on the fragment, which applies it to its dialog. Back and outside taps do
        // nothing, so the host hears only through the two buttons.
        isCancelable = false
        // The host activity must implement OtpDialogCallBack, or both buttons just close the
        // dialog. The code is passed trimmed and may be empty.
        return AlertDialog.Builder(context)
            .setTitle(args.getString(ARG_MESSAGE))
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                (activity as? OtpDialogCallBack)?.onOtpTextInput(input.text.toString().trim(), trust.isChecked)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                (activity as? OtpDialogCallBack)?.onOtpCancel()
            }
            .create()
    }

    companion object {
        const val TAG = "OtpInputDialogFragment"
        private const val ARG_MESSAGE = "message"
        private const val ARG_TRUST_TEXT = "trust_text"
        private const val ARG_SUPPORT_TRUST_DEVICE = "support_trust_device"

        @JvmStatic
        fun newInstance(message: String, trustText: String, isSupportTrustDevice: Boolean): OtpInputDialogFragment {
            return OtpInputDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putString(ARG_TRUST_TEXT, trustText)
                    putBoolean(ARG_SUPPORT_TRUST_DEVICE, isSupportTrustDevice)
                }
            }
        }
    }
}
