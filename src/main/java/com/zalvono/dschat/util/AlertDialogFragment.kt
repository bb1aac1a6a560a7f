/*
 * Collects dialog settings through a fluent Builder and packs them into a Bundle of arguments for
 * either AlertFragment or AlertSupportFragment. The ARG_ keys are the contract between this
 * Builder and the fragments that read them back. Listeners receive the request code through the
 * Callbacks sub-interfaces. Setters can be called in any order before build() or buildOld(). Each
 * setter overwrites its earlier value, and each resource overload resolves its string at once
 * through the context.
 */
package com.zalvono.dschat.util

import android.content.Context
import android.os.Bundle
import android.view.View

import com.zalvono.dschat.ui.fragment.AlertFragment
import com.zalvono.dschat.ui.fragment.AlertSupportFragment

object AlertDialogFragment {
    val TAG: String = AlertDialogFragment::class.java.simpleName

    /**
     * Default request code when the caller gives none; it is stored in the arguments like any
     * other code.
     */
    const val REQUEST_CODE_NONE = -1

    /**
     * Button type codes, one for each kind of dialog button, as passed to onDialogButtonClicked.
     */
    const val TYPE_POSITIVE = 0
    const val TYPE_NEGATIVE = 1
    const val TYPE_NEUTRAL = 2

    const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
    const val ARG_TITLE = "ARG_TITLE"
    const val ARG_MESSAGE = "ARG_MESSAGE"
    const val ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT"
    const val ARG_NEGATIVE_BUTTON_TEXT = "ARG_NEGATIVE_BUTTON_TEXT"
    const val ARG_NEUTRAL_BUTTON_TEXT = "ARG_NEUTRAL_BUTTON_TEXT"
    const val ARG_LAYOUT_RES = "ARG_LAYOUT_RES"
    const val ARG_IS_CANCELLABLE = "ARG_IS_CANCELLABLE"

    /**
     * A marker type with no members. Each sub-interface below adds one callback, so a listener
     * implements only the ones it needs.
     */
    interface Callbacks

    interface ClickCallbacks : Callbacks {
        fun onDialogButtonClicked(requestCode: Int, buttonType: Int)
    }

    interface DismissCallbacks : Callbacks {
        fun onDialogDismiss(requestCode: Int)
    }

    interface CustomViewCallbacks : Callbacks {
        fun onDialogViewCreated(requestCode: Int, view: View)
    }

    class Builder @JvmOverloads constructor(private val mContext: Context, private val mRequestCode: Int = REQUEST_CODE_NONE) {
        private var mTitle: String? = null
        private var mMessage: String? = null
        private var mPositiveButton: String? = null
        private var mNegativeButton: String? = null
        private var mNeutralButton: String? = null
        /**
         * Stays null until setView is called; getBuilderArguments turns null into Int.MIN_VALUE
         * because a Bundle int cannot hold null.
         */
        private var mLayoutRes: Int? = null
        /**
         * Dialogs are cancellable unless setCancelable(false) is called.
         */
        private var mCancellable: Boolean = true

        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        /**
         * Resolves the resource now, so only the text reaches the arguments, not the id.
         */
        fun setTitle(resId: Int): Builder {
            mTitle = mContext.getString(resId)
            return this
        }

        fun setMessage(message: String): Builder {
            mMessage = message
            return this
        }

        fun setMessage(resId: Int): Builder {
            mMessage = mContext.getString(resId)
            return this
        }

        fun setPositiveButton(text: String): Builder {
            mPositiveButton = text
            return this
        }

        fun setPositiveButton(resId: Int): Builder {
            mPositiveButton = mContext.getString(resId)
            return this
        }

        fun setNegativeButton(text: String): Builder {
            mNegativeButton = text
            return this
        }

        fun setNegativeButton(resId: Int): Builder {
            mNegativeButton = mContext.getString(resId)
            return this
        }

        fun setNeutralButton(text: String): Builder {
            mNeutralButton = text
            return this
        }

        fun setNeutralButton(resId: Int): Builder {
            mNeutralButton = mContext.getString(resId)
            return this
        }

        fun setView(layoutRes: Int): Builder {
            this.mLayoutRes = layoutRes
            return this
        }

        fun setCancelable(cancellable: Boolean): Builder {
            mCancellable = cancellable
            return this
        }

        @SuppressWarnings("deprecation")
        fun buildOld(): AlertFragment {
            val fragment = AlertFragment()
            fragment.arguments = getBuilderArguments()
            return fragment
        }

        fun build(): AlertSupportFragment {
            val fragment = AlertSupportFragment()
            fragment.arguments = getBuilderArguments()
            return fragment
        }

        /**
         * Makes a fresh Bundle on each call, so one Builder can produce several fragments that do
         * not share arguments. Unset strings are stored as null.
         */
        private fun getBuilderArguments(): Bundle {
            val bundle = Bundle()
            bundle.putInt(ARG_REQUEST_CODE, mRequestCode)
            bundle.putInt(ARG_LAYOUT_RES, mLayoutRes ?: Int.MIN_VALUE)
            bundle.putBoolean(ARG_IS_CANCELLABLE, mCancellable)
            bundle.putString(ARG_TITLE, mTitle)
            bundle.putString(ARG_MESSAGE, mMessage)
            bundle.putString(ARG_POSITIVE_BUTTON_TEXT, mPositiveButton)
            bundle.putString(ARG_NEGATIVE_BUTTON_TEXT, mNegativeButton)
            bundle.putString(ARG_NEUTRAL_BUTTON_TEXT, mNeutralButton)
            return bundle
        }
    }
}
