/*
 * Asks for a passphrase in an alert dialog and hands it to a presenter to check. The presenter
 * answers through decryptSuccess, updatePasscodeSuccess or showError. Outcomes go to Callbacks
 * taken from the parent fragment, or else from the context. OK is wired in onStart instead of on
 * the builder, so a click checks the password without closing the dialog. Typed text survives
 * recreation through the saved-state bundle.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.activity.BubbleActivity;
import com.zalvono.dschat.ui.mvpview.PasscodeMvpView;
import com.zalvono.dschat.ui.presenter.PasscodePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import javax.inject.Inject;

public class PassphraseFragment extends BaseDialogFragment implements PasscodeMvpView, ForgetPasscodeFragment.Callbacks {

    public static final String TAG = PassphraseFragment.class.getSimpleName();

    @Inject
    PasscodePresenter mPresenter;
    @Inject
    ApiManager mApiManager;
    @Inject
    PreferencesHelper mPreferencesHelper;
    TextInputLayout mPasswordInputLayout;
    EditText mPasswordText;

    private Callbacks mCallbacks;

    public static PassphraseFragment newInstance() {
        return new PassphraseFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements Callbacks overrides the context. With neither,
        // mCallbacks stays null, and every use below checks for that.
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

        View view = View.inflate(getContext(), R.layout.fragment_passcode, null);
        ButterKnife.bind(this, view);

        // This restores the text saved under the same key in onSaveInstanceState.
        if (savedInstanceState != null) {
            String preResult = savedInstanceState.getString("passphrase", "");
            mPasswordText.setText(preResult);
        }

        mPresenter.attachView(this);

        AlertDialog.Builder builder =
            new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.password)
                .setView(view)
                .setPositiveButton(R.string.str_ok, null)
                .setNegativeButton(R.string.str_cancel, (di, i) -> {
                    if (mCallbacks != null) {
                        mCallbacks.decryptCancel();
                    }
                })
                .setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mCallbacks != null) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                mCallbacks.decryptCancel();
                                dismiss();
                            }
                            return true;
                        }
                    }
                    return false;
                });

        // The neutral button is added only under the same condition onStart checks, so getButton
        // there finds it.
        if (showForgetPassWordInDialog())
            builder.setNeutralButton(R.string.btn_forgot_password, null);

        AlertDialog dialog = builder.create();

        // Taps outside do not close the dialog, so it is left through Cancel, back or success.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getButton works only after the dialog is shown, which happens in super.onStart.
        // Replacing the click listener here keeps the dialog open when OK is pressed.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button ok = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            ok.setOnClickListener(v -> {
                String password = mPasswordText.getText().toString();
                mPresenter.checkPassword(password);
            });

            if (showForgetPassWordInDialog()) {
                Button forgetPassWord = alertDialog.getButton(Dialog.BUTTON_NEUTRAL);
                forgetPassWord.setOnClickListener(v -> {
                    ForgetPasscodeFragment fragment = ForgetPasscodeFragment.newInstance();
                    FragmentManager fm = getChildFragmentManager();
                    fm.beginTransaction().add(fragment, "ForgetPasscodeFragment").commit();
                });
            }
        }
    }

    /**
     * True only if the API named in the call supports version 2 and the host activity is not a
     * BubbleActivity. Both onCreateDialog and onStart use this check, so the button and its
     * listener stay in step.
     */
    private boolean showForgetPassWordInDialog() {
        return mApiManager.support("SYNO.Chat.User", 2) && !(getActivity() instanceof BubbleActivity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        String text = mPasswordText.getText().toString();
        outState.putString("passphrase", text);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    /**
     * Removes one trailing newline after each edit, so Enter adds no line break. For example,
     * "abc\n" becomes "abc". A newline inserted earlier in the text stays.
     */
    public void afterInputChanged(Editable editable) {
        if (editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n') {
            editable.delete(editable.length() - 1, editable.length());
        }
    }

    @Override
    public void decryptSuccess() {
        if (mCallbacks != null) {
            mCallbacks.decryptSuccess();
        }
        dismiss();
    }

    @Override
    public void updatePasscodeSuccess() {
        if (mCallbacks != null) {
            mCallbacks.decryptSuccess();
        }
        dismiss();
    }

    @Override
    public void updatePasscodeCancel() {
    }

    @Override
    public void showError(Throwable e) {
        FragmentActivity activity = getActivity();
        // A ChatSodiumException, when an activity is present, shows an invalid-passphrase alert
        // over this dialog, which stays open for another try. Any other error goes to ErrorUtil.
        if (e instanceof ChatSodiumException && activity != null) {
            new AlertDialog.Builder(activity).setTitle(R.string.error)
                .setMessage(R.string.error_invalid_passphrase)
                .setPositiveButton(R.string.str_ok, null).show();
        } else {
            ErrorUtil.showError(getContext(), e);
        }
    }

    @Override
    public void showEmpty() {

    }

    public interface Callbacks {
        void decryptSuccess();

        void decryptCancel();
    }
}
