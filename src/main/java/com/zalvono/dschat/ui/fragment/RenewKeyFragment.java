/*
 * Shows a passphrase dialog that renews the key pair through RenewKeyPresenter. The typed
 * passphrase goes to mPresenter.renewKey while a non-cancelable progress dialog blocks the screen.
 * The presenter answers through renewSuccess or showError. The outcome, or a cancel by button or
 * back key, reaches the host through Callbacks. The presenter is attached in onCreateDialog and
 * detached in onDestroyView, so results only reach this view between those two calls.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.databinding.DialogEnterPasswordBinding;
import com.zalvono.dschat.ui.mvpview.RenewKeyMvpView;
import com.zalvono.dschat.ui.presenter.RenewKeyPresenter;
import com.zalvono.dschat.util.ErrorUtil;

import javax.inject.Inject;

/**
 * Dialog that renews the encryption key pair. The current passphrase is asked for, because the
 * new private key is stored encrypted with it.
 */
public class RenewKeyFragment extends BaseDialogFragment implements RenewKeyMvpView {

    private static final String TAG = RenewKeyFragment.class.getSimpleName();

    /**
     * Implemented by the hosting activity or parent fragment. renewKeyCancel runs for the Cancel
     * button and the back key. renewKeySuccess runs before the dialog dismisses itself.
     */
    public interface Callbacks {
        void renewKeySuccess();

        void renewKeyCancel();
    }

    @Inject RenewKeyPresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;

    private DialogEnterPasswordBinding mBinding;
    private Callbacks mCallbacks;
    /**
     * Created in onCreateDialog and shown while renewKey runs. It is hidden by renewSuccess or
     * showError, and dismissed in onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    public static RenewKeyFragment newInstance() {
        return new RenewKeyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        // The parent fragment is checked after the context, so if both implement Callbacks the
        // parent fragment wins. If neither does, mCallbacks stays null and every callback call
        // below is skipped.
        Fragment parent = getParentFragment();
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DialogEnterPasswordBinding.inflate(getLayoutInflater());
        // Attached before the dialog exists, so results of renewKey can reach renewSuccess or
        // showError.
        mPresenter.attachView(this);
        mBinding.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Only the last character is checked. For example, "abc\n" becomes "abc". Deleting
                // it fires afterTextChanged again, and that second pass finds no newline and only
                // updates the button.
                if (e.length() > 0 && e.charAt(e.length() - 1) == '\n') {
                    e.delete(e.length() - 1, e.length());
                }
                // Re-evaluated on every edit so OK stays disabled while the field is empty.
                updatePositiveButton();
            }
        });

        mProgressDialog = new ProgressDialog(requireContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));

        // OK gets its listener in onStart, so a wrong passphrase keeps the dialog open.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.pref_renew_key)
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.str_ok, null)
                .setNegativeButton(R.string.str_cancel, (dialogInterface, i) -> cancel())
                .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                    // Both the down and the up event of a back press reach this listener. Acting
                    // on ACTION_UP alone calls cancel() once per press. Other keys, and the down
                    // event, return false.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        cancel();
                        return true;
                    }
                    return false;
                }).create();
        // Outside touches don't close the dialog, so Cancel and back, which both report
        // renewKeyCancel, are the ways to leave without renewing.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog() can return null, so the button wiring is skipped then.
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // Shown before the request starts so the field and buttons can't be used while the
                // presenter works. The dialog itself stays open until renewSuccess dismisses it.
                mProgressDialog.show();
                mPresenter.renewKey(mBinding.password.getText().toString());
            });
            // Sets the initial enabled state, since afterTextChanged has not run yet for an
            // untouched field.
            updatePositiveButton();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // Dismissed here so the progress window doesn't outlive the fragment's view.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void updatePositiveButton() {
        AlertDialog dialog = (AlertDialog) getDialog();
        // afterTextChanged can fire before the dialog is shown, when getButton still returns null,
        // so both null checks are needed.
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mBinding.password.length() > 0);
        }
    }

    private void cancel() {
        if (mCallbacks != null) {
            mCallbacks.renewKeyCancel();
        }
    }

    @Override
    public void renewSuccess() {
        mProgressDialog.hide();
        if (mCallbacks != null) {
            mCallbacks.renewKeySuccess();
        }
        // The host is told first, then this dialog closes.
        dismiss();
    }

    @Override
    public void showError(Throwable t) {
        mProgressDialog.hide();
        // Decrypting the old key with a wrong passphrase fails in sodium.
        if (t instanceof ChatSodiumException) {
            // The renew dialog stays open behind this message because the OK listener never
            // dismisses it, so the user can correct the passphrase and try again.
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_invalid_passphrase)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        } else {
            // Any other failure is passed to the app's shared error display.
            ErrorUtil.showError(getContext(), t);
        }
    }

    /**
     * Has no empty state to show.
     */
    @Override
    public void showEmpty() {
    }
}
