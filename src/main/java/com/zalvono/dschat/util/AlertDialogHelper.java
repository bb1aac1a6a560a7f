/*
 * Builds alert dialogs hosted in a retained DialogFragment and reports button clicks, dismissals
 * and cancels back to the host, tagged with a request code. Builder packs the title, message,
 * button texts, cancelable flag and request code into fragment arguments. It returns the platform
 * AlertFragment or the androidx AlertSupportFragment, depending on which FragmentManager was set.
 * When attached, the fragment binds to its parent fragment or activity as Callbacks and,
 * optionally, as DialogProvider. onCreateDialog then either takes the provider's dialog or builds
 * one from the arguments. The data map set on the Builder is handed unchanged to every callback.
 */
package com.zalvono.dschat.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dschat.ui.fragment.BaseDialogFragment;

import java.util.HashMap;

public class AlertDialogHelper {

    /**
     * Used in log output and in the message of the exception thrown when the host lacks Callbacks.
     */
    private static final String TAG = AlertDialogHelper.class.getSimpleName();

    /**
     * With this request code, onCreateDialog drops the callbacks, so no click, dismiss or cancel
     * is reported.
     */
    public static final int REQUEST_CODE_NONE = -1;
    /**
     * These values are passed as the which argument of onDialogButtonClicked. They are this
     * class's own constants, not DialogInterface's button constants.
     */
    public static final int TYPE_POSITIVE = 0;
    public static final int TYPE_NEGATIVE = 1;
    public static final int TYPE_NEUTRAL = 2;

    /**
     * Bundle keys that carry the Builder's settings to onCreateDialog. Because they live in the
     * fragment arguments, they survive recreation of the fragment.
     */
    private static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";
    private static final String ARG_IS_CANCELLABLE = "ARG_IS_CANCELLABLE";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT";
    private static final String ARG_NEGATIVE_BUTTON_TEXT = "ARG_NEGATIVE_BUTTON_TEXT";
    private static final String ARG_NEUTRAL_BUTTON_TEXT = "ARG_NEUTRAL_BUTTON_TEXT";

    /**
     * Each button is added only when its text is non-null, so a Builder that sets no buttons
     * produces a dialog with none. The listeners capture requestCode, data and callbacks at build
     * time. A click is reported only if callbacks implements ClickCallbacks. For example, with
     * request code 5, pressing the negative button calls onDialogButtonClicked(5, TYPE_NEGATIVE,
     * data). The dialog is cancelable unless the arguments say otherwise.
     */
    private static AlertDialog buildAlertDialog(
            Context context,
            Bundle arguments,
            final HashMap<String, Object> data,
            final int requestCode,
            final Callbacks callbacks) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(arguments.getString(ARG_TITLE));
        builder.setMessage(arguments.getString(ARG_MESSAGE));
        builder.setCancelable(arguments.getBoolean(ARG_IS_CANCELLABLE, true));

        if (arguments.getString(ARG_POSITIVE_BUTTON_TEXT) != null) {
            builder.setPositiveButton(
                    arguments.getString(ARG_POSITIVE_BUTTON_TEXT),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callbacks instanceof ClickCallbacks) {
                                ((ClickCallbacks)callbacks).onDialogButtonClicked(
                                        requestCode,
                                        TYPE_POSITIVE,
                                        data
                                );
                            }
                        }
                    }
            );
        }

        if (arguments.getString(ARG_NEGATIVE_BUTTON_TEXT) != null) {
            builder.setNegativeButton(
                    arguments.getString(ARG_NEGATIVE_BUTTON_TEXT),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callbacks instanceof ClickCallbacks) {
                                ((ClickCallbacks)callbacks).onDialogButtonClicked(
                                        requestCode,
                                        TYPE_NEGATIVE,
                                        data
                                );
                            }
                        }
                    }
            );
        }

        if (arguments.getString(ARG_NEUTRAL_BUTTON_TEXT) != null) {
            builder.setNeutralButton(
                    arguments.getString(ARG_NEUTRAL_BUTTON_TEXT),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callbacks instanceof ClickCallbacks) {
                                ((ClickCallbacks)callbacks).onDialogButtonClicked(
                                        requestCode,
                                        TYPE_NEUTRAL,
                                        data
                                );
                            }
                        }
                    }
            );
        }

        return builder.create();
    }

    /**
     * Variant for the platform android.app.DialogFragment. It only accepts the platform
     * FragmentManager.
     */
    public static class AlertFragment extends DialogFragment implements IAlertFragment {

        /**
         * mProvider and mCallbacks point at the host and are re-bound in every onAttach. mData and
         * mRequestCode are kept across recreation because the instance is retained.
         */
        private DialogProvider mProvider;
        private AlertDialog mDialog;
        private int mRequestCode = REQUEST_CODE_NONE;
        private Callbacks mCallbacks;
        private FragmentManager mFragmentManager;
        private HashMap<String, Object> mData;

        /**
         * Resetting mDialog here means that after the host is recreated, a new dialog is obtained
         * for the new context rather than reusing one built for the old host.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            mDialog = null;
            mCallbacks = null;
            mProvider = null;

            // A parent fragment takes priority over the activity, so a dialog shown from a child
            // fragment manager reports to that fragment.
            if (getParentFragment() instanceof Callbacks) {
                mCallbacks = (Callbacks) getParentFragment();
            } else if (activity instanceof Callbacks) {
                mCallbacks = (Callbacks) activity;
            }

            // The host must implement at least the Callbacks marker, even if it wants no events;
            // otherwise attaching fails here.
            if (mCallbacks == null) {
                throw new ClassCastException(activity.toString()
                        + " must implement " + TAG + ".Callbacks");
            }

            // A provider is optional. Without one, onCreateDialog always builds the dialog from
            // the arguments.
            if (getParentFragment() instanceof DialogProvider) {
                mProvider = (DialogProvider) getParentFragment();
            } else if (activity instanceof DialogProvider) {
                mProvider = (DialogProvider) activity;
            }

            // Keep the fragment across configuration changes such as rotation.
            setRetainInstance(true);
        }

        /**
         * Order matters here: the request code is read first, then the provider is asked, and
         * buildAlertDialog is used only when the provider returns null. The cancelable settings
         * below also apply to a dialog from the provider.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();

            mRequestCode = arguments.getInt(ARG_REQUEST_CODE, REQUEST_CODE_NONE);
            // Clearing the callbacks here also silences onDismiss and onCancel, because they check
            // mCallbacks before reporting.
            if (mRequestCode == REQUEST_CODE_NONE) {
                mCallbacks = null;
            }

            if (mProvider != null) {
                mDialog = mProvider.getDialog(mRequestCode, mData);
            }

            if (mDialog == null) {
                mDialog = buildAlertDialog(getActivity(), arguments, mData, mRequestCode, mCallbacks);
            }

            // A non-cancelable dialog must also ignore touches outside it. setCancelable on the
            // fragment then controls back-press cancelling.
            if (!arguments.getBoolean(ARG_IS_CANCELLABLE, true)) {
                mDialog.setCanceledOnTouchOutside(false);
            }

            setCancelable(arguments.getBoolean(ARG_IS_CANCELLABLE, true));

            // Cancel and dismiss are handled by the fragment itself
            mDialog.setOnCancelListener(null);
            mDialog.setOnDismissListener(null);

            return mDialog;
        }

        /**
         * For a retained fragment, the dismiss message is cleared so that dismissing the dialog
         * while the view is torn down, as during rotation, sends no dismiss message. This keeps
         * the fragment from treating teardown as a real dismissal.
         */
        @Override
        public void onDestroyView() {
            Dialog dialog = getDialog();
            if (dialog != null && getRetainInstance()) {
                dialog.setDismissMessage(null);
            }
            super.onDestroyView();
        }

        /**
         * The host is notified only if it implements DismissCallbacks and a request code was
         * given. The event carries the same request code and data as the click callbacks.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (mCallbacks instanceof DismissCallbacks) {
                ((DismissCallbacks) mCallbacks).onDialogDismiss(
                        mRequestCode,
                        mData
                );
            }
        }

        /**
         * Fires when the dialog is cancelled, for example by the back key while cancelable. The
         * host is notified only if it implements CancelCallbacks.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mCallbacks instanceof CancelCallbacks) {
                ((CancelCallbacks) mCallbacks).onDialogCanceled(
                        mRequestCode,
                        mData
                );
            }
        }

        // method of IAlertFragment

        @Override
        public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
            // This variant rejects the androidx manager, so a mismatch fails immediately instead
            // of at show time.
            throw new RuntimeException("Require app version of FragmentManager");
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        @Override
        public void setData(HashMap<String, Object> data) {
            mData = data;
        }

        /**
         * setFragmentManager must be called first; Builder.build does that. An
         * IllegalStateException from show, such as one raised after the host has saved its state,
         * is logged and swallowed, so the dialog silently does not appear.
         */
        @Override
        public void show() {
            if (mFragmentManager == null) {
                throw new RuntimeException("FragmentManager is not set yet");
            }

            try {
                show(mFragmentManager, AlertFragment.class.getSimpleName());
            } catch (IllegalStateException e) {
                Log.e(TAG, "show AlertSupportFragment fail");
            }
        }
    }

    /**
     * Same flow as AlertFragment, but built on BaseDialogFragment and the androidx
     * FragmentManager. onAttach receives a Context, which is checked for Callbacks and
     * DialogProvider after the parent fragment.
     */
    public static class AlertSupportFragment extends BaseDialogFragment implements IAlertFragment {

        private DialogProvider mProvider;
        private AlertDialog mDialog;
        private int mRequestCode = REQUEST_CODE_NONE;
        private Callbacks mCallbacks;
        private androidx.fragment.app.FragmentManager mFragmentManager;
        private HashMap<String, Object> mData;

        /**
         * Bindings to the host are reset and re-resolved on every attach, so a recreated host
         * replaces the old one. A host without Callbacks throws.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            mDialog = null;
            mCallbacks = null;
            mProvider = null;

            if (getParentFragment() instanceof Callbacks) {
                mCallbacks = (Callbacks) getParentFragment();
            } else if (context instanceof Callbacks) {
                mCallbacks = (Callbacks) context;
            }

            if (mCallbacks == null) {
                throw new ClassCastException(context.toString()
                        + " must implement " + TAG + ".Callbacks");
            }

            if (getParentFragment() instanceof DialogProvider) {
                mProvider = (DialogProvider) getParentFragment();
            } else if (context instanceof DialogProvider) {
                mProvider = (DialogProvider) context;
            }

            // Keep the fragment across configuration changes such as rotation.
            setRetainInstance(true);
        }

        /**
         * Uses the provider's dialog if one is returned, otherwise builds one with getContext.
         * Request code REQUEST_CODE_NONE turns off all callbacks, and cancelable settings apply to
         * both kinds of dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();

            mRequestCode = arguments.getInt(ARG_REQUEST_CODE, REQUEST_CODE_NONE);
            if (mRequestCode == REQUEST_CODE_NONE) {
                mCallbacks = null;
            }

            if (mProvider != null) {
                mDialog = mProvider.getDialog(mRequestCode, mData);
            }

            if (mDialog == null) {
                mDialog = buildAlertDialog(getContext(), arguments, mData, mRequestCode, mCallbacks);
            }

            if (!arguments.getBoolean(ARG_IS_CANCELLABLE, true)) {
                mDialog.setCanceledOnTouchOutside(false);
            }

            setCancelable(arguments.getBoolean(ARG_IS_CANCELLABLE, true));

            // Cancel and dismiss are handled by the fragment itself
            mDialog.setOnCancelListener(null);
            mDialog.setOnDismissListener(null);

            return mDialog;
        }

        /**
         * Clears the dismiss message of a retained dialog so that tearing down the view does not
         * count as a user dismissal.
         */
        @Override
        public void onDestroyView() {
            Dialog dialog = getDialog();
            if (dialog != null && getRetainInstance()) {
                dialog.setDismissMessage(null);
            }
            super.onDestroyView();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (mCallbacks instanceof DismissCallbacks) {
                ((DismissCallbacks) mCallbacks).onDialogDismiss(
                        mRequestCode,
                        mData
                );
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mCallbacks instanceof CancelCallbacks) {
                ((CancelCallbacks) mCallbacks).onDialogCanceled(
                        mRequestCode,
                        mData
                );
            }
        }

        // method of IAlertFragment

        @Override
        public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
            // The only accepted manager for this variant; the platform overload below throws.
            mFragmentManager = fragmentManager;
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            throw new RuntimeException("Require support version of FragmentManager");
        }

        @Override
        public void setData(HashMap<String, Object> data) {
            mData = data;
        }

        /**
         * Throws if no manager was set. A failed show caused by an IllegalStateException is only
         * logged.
         */
        @Override
        public void show() {
            if (mFragmentManager == null) {
                throw new RuntimeException("FragmentManager is not set yet");
            }

            try {
                show(mFragmentManager, AlertSupportFragment.class.getSimpleName());
            } catch (IllegalStateException e) {
                Log.e(TAG, "show AlertSupportFragment fail");
            }
        }
    }

    /**
     * Collects dialog settings and, in build, creates the matching fragment. Resource-id setters
     * resolve strings immediately through mContext, so the context must be non-null when they are
     * called.
     */
    public static class Builder {
        private String mTitle;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean mCancellable = true;
        private String mMessage;
        private String mPositiveButton;
        private String mNegativeButton;
        private String mNeutralButton;
        private Context mContext;
        /**
         * The one-argument constructor keeps this default, which gives a dialog that reports no
         * events to the host.
         */
        private int mRequestCode = REQUEST_CODE_NONE;
        private androidx.fragment.app.FragmentManager mSupportFragmentManager;
        private FragmentManager mAppFragmentManager;
        private HashMap<String, Object> mData;

        public Builder(Context context) {
            this(context, REQUEST_CODE_NONE);
        }

        public Builder(Context context, int requestCode) {
            mContext = context;
            mRequestCode = requestCode;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int resId) {
            mTitle = mContext.getString(resId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setPositiveButton(String buttonText) {
            mPositiveButton = buttonText;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            mPositiveButton = mContext.getString(resId);
            return this;
        }

        public Builder setNegativeButton(String buttonText) {
            mNegativeButton = buttonText;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            mNegativeButton = mContext.getString(resId);
            return this;
        }

        public Builder setNeutralButton(String buttonText) {
            mNeutralButton = buttonText;
            return this;
        }

        public Builder setNeutralButton(int resId) {
            mNeutralButton = mContext.getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancellable) {
            mCancellable = cancellable;
            return this;
        }

        public Builder setData(HashMap<String, Object> data) {
            mData = data;
            return this;
        }

        /**
         * Setting one kind of manager clears the other, so the last call decides which fragment
         * variant build returns.
         */
        public Builder setFragmentManger(androidx.fragment.app.FragmentManager fragmentManager) {
            mSupportFragmentManager = fragmentManager;
            mAppFragmentManager = null;
            return this;
        }

        public Builder setFragmentManger(FragmentManager fragmentManager) {
            mAppFragmentManager = fragmentManager;
            mSupportFragmentManager = null;
            return this;
        }

        /**
         * Throws if no manager was set. Otherwise it returns AlertSupportFragment for an androidx
         * manager and AlertFragment for a platform one, with arguments, manager and data already
         * set, so the caller only needs to call show. For example, new Builder(ctx,
         * 5).setMessage("Hi").setPositiveButton("OK").setFragmentManger(supportFm).build().show()
         * shows an AlertSupportFragment that reports request code 5.
         */
        public IAlertFragment build() {
            if (mSupportFragmentManager == null && mAppFragmentManager == null) {
                throw new RuntimeException("need to set FragmentManager before build");
            } else if (mSupportFragmentManager != null && mAppFragmentManager != null) {
                throw new RuntimeException("FragmentManager is ambiguous");
            }

            boolean useSupportFragmentManager = mSupportFragmentManager != null;

            // Unset strings are stored as null. A null button text makes buildAlertDialog leave
            // that button out.
            Bundle arguments = new Bundle();
            arguments.putInt(ARG_REQUEST_CODE, mRequestCode);
            arguments.putBoolean(ARG_IS_CANCELLABLE, mCancellable);
            arguments.putString(ARG_TITLE, mTitle);
            arguments.putString(ARG_MESSAGE, mMessage);
            arguments.putString(ARG_POSITIVE_BUTTON_TEXT, mPositiveButton);
            arguments.putString(ARG_NEGATIVE_BUTTON_TEXT, mNegativeButton);
            arguments.putString(ARG_NEUTRAL_BUTTON_TEXT, mNeutralButton);

            if (useSupportFragmentManager) {
                AlertSupportFragment fragment = new AlertSupportFragment();
                fragment.setArguments(arguments);
                fragment.setFragmentManager(mSupportFragmentManager);
                fragment.setData(mData);
                return fragment;
            } else {
                AlertFragment fragment = new AlertFragment();
                fragment.setArguments(arguments);
                fragment.setFragmentManager(mAppFragmentManager);
                fragment.setData(mData);
                return fragment;
            }
        }
    }

    /**
     * Implemented by the host to supply its own dialog for a request code. Returning null falls
     * back to the dialog built from the Builder's settings. A supplied dialog has its cancel and
     * dismiss listeners cleared.
     */
    public interface DialogProvider {
        AlertDialog getDialog(int requestCode, HashMap<String, Object> data);
    }

    /**
     * Common handle for both fragment variants. Each variant accepts only the FragmentManager
     * overload matching its base class and throws on the other.
     */
    public interface IAlertFragment {
        void setFragmentManager(androidx.fragment.app.FragmentManager fm);
        void setFragmentManager(FragmentManager fm);
        void setData(HashMap<String, Object> data);
        void show();
    }

    /**
     * Marker that the host must implement for the fragment to attach. The sub-interfaces choose
     * which events are delivered.
     */
    public interface Callbacks {
    }

    public interface ClickCallbacks extends Callbacks {
        void onDialogButtonClicked(int requestCode, int which, HashMap<String, Object> data);
    }

    public interface DismissCallbacks extends Callbacks {
        void onDialogDismiss(int requestCode, HashMap<String, Object> data);
    }

    public interface CancelCallbacks extends Callbacks {
        void onDialogCanceled(int requestCode, HashMap<String, Object> data);
    }

    /**
     * Receives all three events: button clicks, dismissals and cancels.
     */
    public interface FullCallbacks extends ClickCallbacks, DismissCallbacks, CancelCallbacks {
    }
}
