/*
 * Shows alert dialogs through a retained framework DialogFragment and reports button clicks,
 * dismissal and cancellation to a caller. Builder packs the request code, cancelable flag, title,
 * message and button texts into the fragment's arguments Bundle, and hands the data map, callbacks
 * and FragmentManager straight to fields; callers then call show() on the result. When the dialog
 * is created, a DialogProvider (the parent fragment, else the activity) may supply its own
 * AlertDialog, and buildAlertDialog is the fallback. While the fragment is started, it listens on
 * the default EventBus and opens the activity class stored in the data map when a "click"
 * CertificateSpanEvent arrives.
 */
package com.zalvono.sylib.sycertificatemanager.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.sylib.sycertificatemanager.eventbus.CertificateSpanEvent;
import com.zalvono.sylib.sycertificatemanager.ui.fragment.CertificateInfoFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlertDialogHelper {
    private static final String TAG = AlertDialogHelper.class.getSimpleName();

    /**
     * Values passed as buttonType to ClickCallbacks.onDialogButtonClicked, one for each of the
     * three AlertDialog buttons.
     */
    static final int TYPE_POSITIVE = 0;
    static final int TYPE_NEGATIVE = 1;
    static final int TYPE_NEUTRAL = 2;

    /**
     * Keys into the fragment's arguments Bundle, which Builder.build writes and onCreateDialog and
     * buildAlertDialog read back.
     */
    private static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";
    private static final String ARG_IS_CANCELLABLE = "ARG_IS_CANCELLABLE";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT";
    private static final String ARG_NEGATIVE_BUTTON_TEXT = "ARG_NEGATIVE_BUTTON_TEXT";
    private static final String ARG_NEUTRAL_BUTTON_TEXT = "ARG_NEUTRAL_BUTTON_TEXT";
    /**
     * Used both as the default request code and as the fallback when the Bundle lacks one;
     * onCreateDialog drops the callbacks when it sees this value.
     */
    private static final int REQUEST_CODE_NONE = -1;

    /**
     * Marker type that lets one field hold any mix of the sub-interfaces. Each event checks
     * instanceof, so a listener receives only the events whose interfaces it implements.
     */
    public interface Callbacks {}

    public interface ClickCallbacks extends Callbacks {
        void onDialogButtonClicked(int requestCode, int buttonType,
                                   HashMap<String, Object> dataBundle);
    }

    public interface DismissCallbacks extends Callbacks {
        void onDialogDismiss(int requestCode, HashMap<String, Object> dataBundle);
    }

    public interface CancelCallbacks extends Callbacks {
        void onDialogCanceled(int requestCode, HashMap<String, Object> dataBundle);
    }

    public interface FullCallbacks extends ClickCallbacks, DismissCallbacks, CancelCallbacks {}

    /**
     * Handle returned by Builder.build. AlertFragment accepts only the framework FragmentManager
     * overload; the androidx one throws.
     */
    public interface IAlertFragment {
        void show();
        void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager);
        void setFragmentManager(FragmentManager fragmentManager);
        void setData(HashMap<String, Object> dataBundle);
    }

    /**
     * Lets a parent fragment or activity supply its own dialog for a request code. Returning null
     * falls back to the default dialog. Buttons on a supplied dialog do not reach ClickCallbacks,
     * because only buildAlertDialog wires those listeners.
     */
    public interface DialogProvider {
        AlertDialog getDialog(int requestCode, HashMap<String, Object> dataBundle);
    }

    public static class AlertFragment extends DialogFragment implements IAlertFragment {

        /**
         * mData and mCallbacks live only in fields and not in the arguments Bundle, so they
         * survive recreation only because the instance is retained in onAttach.
         */
        private int mRequestCode = REQUEST_CODE_NONE;
        private Callbacks mCallbacks;
        private DialogProvider mProvider;
        private FragmentManager mFragmentManager;
        private AlertDialog mDialog;
        private HashMap<String,Object> mData;

        /**
         * Clearing mDialog and mProvider on each attach makes a retained instance rebuild its
         * dialog against the new host. A DialogProvider parent fragment takes precedence over the
         * activity.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mDialog = null;
            mProvider = null;

            if (getParentFragment() instanceof DialogProvider) {
                mProvider = (DialogProvider) getParentFragment();
            } else if (activity instanceof DialogProvider) {
                mProvider = (DialogProvider) activity;
            }

            // Retaining the instance keeps the data map and callbacks across configuration
            // changes.
            setRetainInstance(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle argBundle = getArguments();
            // Assumes arguments were set, as Builder.build does; with a null Bundle this call
            // throws. For a Builder made without a request code, mRequestCode is -1 and the
            // callbacks are discarded, so no click, dismiss or cancel reaches the caller.
            mRequestCode = argBundle.getInt(ARG_REQUEST_CODE, REQUEST_CODE_NONE);
            if (mRequestCode == REQUEST_CODE_NONE)
                mCallbacks = null;

            if (mProvider != null) {
                mDialog = mProvider.getDialog(mRequestCode, mData);
            }

            if (mDialog == null)
                mDialog = buildAlertDialog(getActivity(), argBundle, mData, mRequestCode, mCallbacks);

            // A missing flag reads as true. When it is false, touches outside the dialog and the
            // back key both stop dismissing it, the second through setCancelable below.
            if (!argBundle.getBoolean(ARG_IS_CANCELLABLE, true))
                mDialog.setCanceledOnTouchOutside(false);

            setCancelable(argBundle.getBoolean(ARG_IS_CANCELLABLE, true));

            // Removes any cancel or dismiss listeners that a provider's dialog may carry when
            // returned.
            mDialog.setOnCancelListener(null);
            mDialog.setOnDismissListener(null);
            return mDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Registration is paired with onStop, so span events are handled only while the
            // fragment is started.
            EventBus.getDefault().register(this);
            TextView messageTextView = mDialog.findViewById(android.R.id.message);
            // findViewById returns null when the dialog layout has no standard message view, for
            // example a custom provider dialog. Setting the movement method lets clickable spans
            // in a CharSequence message respond to taps.
            if (messageTextView != null) {
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void onDestroyView() {
            // On a retained fragment the dialog is torn down with the view during a configuration
            // change. Clearing its dismiss message keeps that teardown from triggering onDismiss,
            // which would remove the fragment and fire DismissCallbacks.
            Dialog dialog = getDialog();
            if (dialog != null && getRetainInstance())
                dialog.setDismissMessage(null);

            super.onDestroyView();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // AlertDialog buttons dismiss the dialog after their click listener runs, so this
            // follows any ClickCallbacks call. The same map instance given to setData is passed
            // back.
            super.onDismiss(dialog);
            if (mCallbacks instanceof DismissCallbacks)
                ((DismissCallbacks) mCallbacks).onDialogDismiss(mRequestCode, mData);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mCallbacks instanceof CancelCallbacks)
                ((CancelCallbacks) mCallbacks).onDialogCanceled(mRequestCode, mData);
        }

        @Override
        public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
            throw new RuntimeException("Require app version of FragmentManager");
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        @Override
        public void setData(HashMap<String, Object> dataBundle) {
            mData = dataBundle;
        }

        public void setCallbacks(Callbacks callbacks) {
            mCallbacks = callbacks;
        }

        /**
         * Requires setFragmentManager to have been called first. If the FragmentManager rejects
         * the transaction with an IllegalStateException, the error is only logged and no dialog
         * appears.
         */
        @Override
        public void show() {
            if (mFragmentManager == null)
                throw new RuntimeException("FragmentManager is not set yet");

            try {
                show(mFragmentManager, AlertFragment.class.getSimpleName());
            } catch (IllegalStateException exception) {
                Log.e(TAG, "show AlertSupportFragment fail");
            }
        }

        /**
         * Runs on the main thread. It returns silently unless the action is "click", the activity
         * is alive, and the data map holds the manager activity class. Every key copied below is
         * optional, but its value must be a String because each one is cast before it is put.
         */
        @SuppressWarnings({"unused", "MethodMissingSuper"})
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(CertificateSpanEvent event) {
            if (!"click".equals(event.action)) {
                return;
            }

            Activity activity = getActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            if (mData == null) {
                return;
            }

            if (!mData.containsKey(CertificateInfoFragment.ARGS_CERTIFICATE_MANAGE_ACTIVITY_CLASS)) {
                return;
            }

            Class managerActivityClass = (Class)mData.get(CertificateInfoFragment.ARGS_CERTIFICATE_MANAGE_ACTIVITY_CLASS);

            Intent intent = new Intent(activity, managerActivityClass);

            if (mData.containsKey(CertificateInfoFragment.ARGS_COMMON_NAME)) {
                intent.putExtra(CertificateInfoFragment.ARGS_COMMON_NAME, (String)mData.get(CertificateInfoFragment.ARGS_COMMON_NAME));
            }
            if (mData.containsKey(CertificateInfoFragment.ARGS_AUTHORITHY)) {
                intent.putExtra(CertificateInfoFragment.ARGS_AUTHORITHY, (String)mData.get(CertificateInfoFragment.ARGS_AUTHORITHY));
            }
            if (mData.containsKey(CertificateInfoFragment.ARGS_EXPIRE_AT)) {
                intent.putExtra(CertificateInfoFragment.ARGS_EXPIRE_AT, (String)mData.get(CertificateInfoFragment.ARGS_EXPIRE_AT));
            }
            if (mData.containsKey(CertificateInfoFragment.ARGS_FINGERPRINT_SHA256)) {
                intent.putExtra(CertificateInfoFragment.ARGS_FINGERPRINT_SHA256, (String)mData.get(CertificateInfoFragment.ARGS_FINGERPRINT_SHA256));
            }
            if (mData.containsKey(CertificateInfoFragment.ARGS_FINGERPRINT_SHA1)) {
                intent.putExtra(CertificateInfoFragment.ARGS_FINGERPRINT_SHA1, (String)mData.get(CertificateInfoFragment.ARGS_FINGERPRINT_SHA1));
            }
            if (mData.containsKey(CertificateInfoFragment.ARGS_USER_INPUT_ADDRESS)) {
                intent.putExtra(CertificateInfoFragment.ARGS_USER_INPUT_ADDRESS, (String)mData.get(CertificateInfoFragment.ARGS_USER_INPUT_ADDRESS));
            }
            // These two extras are set unconditionally, whatever the data map holds.
            intent.putExtra("show_single_certificate_info", true);
            intent.putExtra(CertificateInfoFragment.ARGS_CAN_REMOVE, false);
            activity.startActivity(intent);
        }
    }

    public static class Builder {

        private Context mContext;
        private int mRequestCode;
        private boolean mCancellable;
        private String mTitle;
        private CharSequence mMessage;
        private String mPositiveButton;
        private String mNegativeButton;
        private String mNeutralButton;
        private HashMap<String, Object> mData;
        private Callbacks mCallbacks;
        private androidx.fragment.app.FragmentManager mSupportFragmentManager;
        private FragmentManager mAppFragmentManager;

        /**
         * Uses request code -1, which means any callbacks set on this builder are later dropped in
         * onCreateDialog.
         */
        public Builder(Context context) {
            this(context, REQUEST_CODE_NONE);
        }

        /**
         * The dialog is cancelable unless setCancelable(false) is called.
         */
        public Builder(Context context, int requestCode) {
            mCancellable = true;
            mContext = context;
            mRequestCode = requestCode;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The resource is resolved right away with the builder's Context, and the fragment
         * receives only the resulting string.
         */
        public Builder setTitle(int resId) {
            mTitle = mContext.getString(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            mPositiveButton = mContext.getString(resId);
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegativeButton = text;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            mNegativeButton = mContext.getString(resId);
            return this;
        }

        public Builder setNeutralButton(String text) {
            mNeutralButton = text;
            return this;
        }

        public Builder setNeutralButton(int resId) {
            mNeutralButton = mContext.getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancellable = cancelable;
            return this;
        }

        /**
         * The map is stored by reference and reaches the fragment, the button listeners and every
         * callback as the same instance.
         */
        public Builder setData(HashMap<String, Object> dataBundle) {
            mData = dataBundle;
            return this;
        }

        public Builder setCallBack(Callbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        /**
         * Each overload clears the other manager field, so the last call decides which manager
         * build uses.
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
         * The two FragmentManager checks run first, so a builder with neither or both managers set
         * never produces a fragment. The manager set is handed on; AlertFragment accepts only the
         * framework one, so a support manager fails here rather than later in show().
         */
        public IAlertFragment build() {
            if (mSupportFragmentManager == null && mAppFragmentManager == null)
                throw new RuntimeException("need to set FragmentManager before build");
            if (mSupportFragmentManager != null && mAppFragmentManager != null)
                throw new RuntimeException("FragmentManager is ambiguous");

            androidx.fragment.app.FragmentManager supportFragmentManger = mSupportFragmentManager;

            Bundle arguments = new Bundle();
            arguments.putInt(ARG_REQUEST_CODE, mRequestCode);
            arguments.putBoolean(ARG_IS_CANCELLABLE, mCancellable);
            arguments.putString(ARG_TITLE, mTitle);
            arguments.putCharSequence(ARG_MESSAGE, mMessage);
            arguments.putString(ARG_POSITIVE_BUTTON_TEXT, mPositiveButton);
            arguments.putString(ARG_NEGATIVE_BUTTON_TEXT, mNegativeButton);
            arguments.putString(ARG_NEUTRAL_BUTTON_TEXT, mNeutralButton);
            AlertFragment fragment = new AlertFragment();
            fragment.setArguments(arguments);
            if (supportFragmentManger != null)
                fragment.setFragmentManager(supportFragmentManger);
            else
                fragment.setFragmentManager(mAppFragmentManager);
            fragment.setData(mData);
            fragment.setCallbacks(mCallbacks);
            return fragment;
        }
    }

    /**
     * Builds the fallback dialog from the arguments Bundle. A button is added only when its text
     * is non-null, so a builder with no button texts yields a dialog without buttons. Each
     * listener captures requestCode, data and callbacks, and reports its own TYPE_ value, for
     * example TYPE_NEGATIVE (1) for the negative button.
     */
    private static AlertDialog buildAlertDialog(Context context,
                                                Bundle argBundle,
                                                final HashMap<String, Object> data,
                                                final int requestCode,
                                                final Callbacks callbacks) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(argBundle.getString(ARG_TITLE));
        builder.setMessage(argBundle.getCharSequence(ARG_MESSAGE));
        // This mirrors the flag the fragment also applies with setCancelable, so both the dialog
        // and the fragment agree on back-key behaviour.
        builder.setCancelable(argBundle.getBoolean(ARG_IS_CANCELLABLE, true));

        if (argBundle.getString(ARG_POSITIVE_BUTTON_TEXT) != null)
            builder.setPositiveButton(
                    argBundle.getString(ARG_POSITIVE_BUTTON_TEXT),
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The instanceof check also covers a null callbacks value, which is
                            // what onCreateDialog passes when the request code is -1.
                            if (callbacks instanceof ClickCallbacks)
                                ((ClickCallbacks) callbacks).onDialogButtonClicked(requestCode, TYPE_POSITIVE, data);
                        }
                    });
        if (argBundle.getString(ARG_NEGATIVE_BUTTON_TEXT) != null)
            builder.setNegativeButton(
                    argBundle.getString(ARG_NEGATIVE_BUTTON_TEXT),
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callbacks instanceof ClickCallbacks)
                                ((ClickCallbacks) callbacks).onDialogButtonClicked(requestCode, TYPE_NEGATIVE, data);
                        }
                    });
        if (argBundle.getString(ARG_NEUTRAL_BUTTON_TEXT) != null)
            builder.setNeutralButton(
                    argBundle.getString(ARG_NEUTRAL_BUTTON_TEXT),
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callbacks instanceof ClickCallbacks)
                                ((ClickCallbacks) callbacks).onDialogButtonClicked(requestCode, TYPE_NEUTRAL, data);
                        }
                    });

        return builder.create();
    }
}
