/*
 * Dialog with a passphrase field and a confirm field. One text watcher strips a trailing newline
 * from either field and revalidates both. OK sends the passphrase to the presenter, which answers
 * through updateSuccess, ending in callback and dismiss, or showError, which leaves the dialog
 * open for another try. Cancel and back report updatePasscodeCancel instead.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.databinding.FragmentForgetPasscodeBinding;
import com.zalvono.dschat.ui.mvpview.ForgetPasscodeMvpView;
import com.zalvono.dschat.ui.presenter.ForgetPasscodePresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.TextInputUtil;

import javax.inject.Inject;

/**
 * Dialog for a user who forgot the passphrase: a new passphrase replaces the key pair, so
 * earlier encrypted messages can no longer be read. The result goes to the passphrase dialog
 * that opened it.
 */
public class ForgetPasscodeFragment extends BaseDialogFragment implements ForgetPasscodeMvpView {

    private static final String TAG = ForgetPasscodeFragment.class.getSimpleName();

    public interface Callbacks {
        void updatePasscodeSuccess();

        void updatePasscodeCancel();
    }

    @Inject ForgetPasscodePresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;

    private FragmentForgetPasscodeBinding mBinding;
    private Callbacks mCallbacks;

    public static ForgetPasscodeFragment newInstance() {
        return new ForgetPasscodeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked after the activity, so it wins when both implement
        // Callbacks. When neither does, mCallbacks stays null and results are dropped.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = FragmentForgetPasscodeBinding.inflate(getLayoutInflater());
        mPresenter.attachView(this);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Enter appends '\n' as the last character, and this removes it. The delete fires
                // this watcher again, and that second pass finds no newline and only rechecks. A
                // newline elsewhere in the text is left alone.
                if (e.length() > 0 && e.charAt(e.length() - 1) == '\n') {
                    e.delete(e.length() - 1, e.length());
                }
                checkInput();
            }
        };
        // Both fields share one watcher, so a change to either one revalidates the pair.
        mBinding.passcode.addTextChangedListener(watcher);
        mBinding.confirm.addTextChangedListener(watcher);

        // OK gets its listener in onStart, so a click does not close the dialog before the
        // server answers.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.btn_forgot_password)
                .setView(mBinding.getRoot())
                .setPositiveButton(R.string.str_ok, null)
                .setNegativeButton(R.string.str_cancel, (dialogInterface, i) -> cancel())
                .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                    // Acts only on key-up of back, and consumes it. Cancel is reported before the
                    // dialog is dismissed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        cancel();
                        dismiss();
                        return true;
                    }
                    return false;
                }).create();
        // With outside touches off, the dialog closes only through Cancel, back or a successful
        // update.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart has shown the dialog by now, so getButton returns the real OK button.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Sends only the passphrase field; the confirm field takes part only through
            // checkInput.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v ->
                    mPresenter.updatePasscode(mBinding.passcode.getText().toString()));
            // Validates once here as well, because the fields may already hold text before any
            // change fires the watcher.
            checkInput();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    private void checkInput() {
        TextInputUtil.checkInput(mBinding.passcodeLayout, mBinding.confirmLayout,
                mBinding.passcode, mBinding.confirm, this);
    }

    private void cancel() {
        if (mCallbacks != null) {
            mCallbacks.updatePasscodeCancel();
        }
    }

    @Override
    public void updateSuccess() {
        if (mCallbacks != null) {
            mCallbacks.updatePasscodeSuccess();
        }
        // Dismisses only after the callback has run.
        dismiss();
    }

    @Override
    public void showError(Throwable t) {
        ErrorUtil.showError(getContext(), t);
    }

    @Override
    public void showEmpty() {
    }
}
