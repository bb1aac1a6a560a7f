/*
 * Dialog for entering and confirming a new passcode, which is handed to ChangePasscodePresenter
 * when OK is tapped. An edit in either field strips a trailing newline and reruns
 * TextInputUtil.checkInput on both fields, and OK starts out disabled. The presenter answers
 * through changeSuccess or showError. Success or cancel is reported to the Callbacks found in
 * onAttach, where a parent fragment is preferred over the activity.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.ChangePasscodeMvpView;
import com.zalvono.dschat.ui.presenter.ChangePasscodePresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.TextInputUtil;

import javax.inject.Inject;

public class ChangePasscodeFragment extends BaseDialogFragment implements
        ChangePasscodeMvpView {
    private static final String TAG = "ChangePasscodeFragment";

    @Inject
    ChangePasscodePresenter mPresenter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    TextInputLayout mPasscodeInputLayout;
    EditText mPasscodeText;
    TextInputLayout mConfirmInputLayout;
    EditText mConfirmText;

    private Callbacks mCallbacks;

    public static ChangePasscodeFragment newInstance() {
        return new ChangePasscodeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }

        // Checked after the context, so a parent fragment that implements Callbacks overrides a
        // host activity that does too.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) parentFragment;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_change_passcode, null);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme);
        AlertDialog dialog = builder.setTitle(R.string.password)
                .setView(view)
                .setPositiveButton(R.string.str_ok, null)
                .setNegativeButton(R.string.str_cancel, (dialogInterface, which) -> {
                    // Cancel reports changeCancel, and the AlertDialog then closes by itself.
                    if (mCallbacks != null) {
                        mCallbacks.changeCancel();
                    }
                })
                .setOnKeyListener((dialogInterface, i, keyEvent) -> {
                    // With callbacks set, back is consumed on both down and up, but only the up
                    // event reports the cancel and dismisses, so the report happens once. Without
                    // callbacks, false is returned and back cancels the dialog in the default way.
                    if (i == KeyEvent.KEYCODE_BACK && mCallbacks != null) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            mCallbacks.changeCancel();
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                })
                .create();

        // Touches outside are ignored, so the dialog can only be left through Cancel, back or
        // success.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // Replacing the button's listener after show keeps the dialog open after OK, so it
            // stays up when the passcode is wrong; it closes in changeSuccess.
            d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                String passcode = mPasscodeText.getText().toString();
                mPresenter.changePassphrase(passcode);
            });
            // Disabled first, then checkInput judges what the fields already contain.
            d.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            checkInput();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    public void afterPasscodeChanged(Editable s) {
        // Deleting from the Editable inside afterTextChanged fires the watcher again; the second
        // pass finds no trailing newline and stops. Only the last character is checked, so "12\n"
        // becomes "12".
        if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            // Delete the enter.
            s.delete(s.length() - 1, s.length());
        }
        checkInput();
    }

    public void afterConfirmChanged(Editable s) {
        // Same newline handling as the passcode field.
        if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            // Delete the enter.
            s.delete(s.length() - 1, s.length());
        }
        checkInput();
    }

    private void checkInput() {
        TextInputUtil.checkInput(
                mPasscodeInputLayout,
                mConfirmInputLayout,
                mPasscodeText,
                mConfirmText,
                this
        );
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void changeSuccess() {
        // The callbacks learn of the success before the dialog is dismissed.
        if (mCallbacks != null) {
            mCallbacks.changeSuccess();
        }
        dismiss();
    }

    @Override
    public void showError(Throwable e) {
        // Other errors go to the shared ErrorUtil display. In both cases the passcode dialog stays
        // open.
        if (e instanceof ChatSodiumException) {
            // Wrong passcode
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_invalid_passphrase)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        } else {
            ErrorUtil.showError(getContext(), e);
        }
    }

    /**
     * Implemented by the host activity or parent fragment. changeCancel is called from both the
     * Cancel button and back, and changeSuccess once the presenter confirms the change.
     */
    public interface Callbacks {
        void changeSuccess();
        void changeCancel();
    }
}
