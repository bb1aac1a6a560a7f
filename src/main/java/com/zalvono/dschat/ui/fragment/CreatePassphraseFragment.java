/*
 * Shows a modal dialog where the user types a passphrase twice and submits it to the presenter.
 * onAttach picks the host that receives results, and onCreateDialog inflates the layout, binds the
 * views and attaches the presenter. onStart wires OK to send the first field's text. The presenter
 * answers through createSuccess or showError, while Cancel or Back reports createCancel to the
 * host. onDestroyView detaches the presenter and clears the bound views, undoing what
 * onCreateDialog set up.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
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
import com.zalvono.dschat.ui.mvpview.CreatePasscodeMvpView;
import com.zalvono.dschat.ui.presenter.CreatePasscodePresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.TextInputUtil;

import javax.inject.Inject;

public class CreatePassphraseFragment extends BaseDialogFragment implements CreatePasscodeMvpView {

	private static final String TAG = CreatePassphraseFragment.class.getSimpleName();
	/**
	 * It can stay null when neither the activity nor a parent fragment implements Callbacks, so
	 * every use checks it first.
	 */
	private Callbacks mCallbacks;
	/**
	 * This field and the next three are set by the view binder in onCreateDialog and cleared again
	 * in onDestroyView.
	 */
	TextInputLayout mPasscodeInputLayout;
	EditText mPasscodeText;
	TextInputLayout mConfirmInputLayout;
	EditText mConfirmText;

	@Inject
	CreatePasscodePresenter mPresenter;
	@Inject
	PreferencesHelper mPreferencesHelper;

	public interface Callbacks {
		void createSuccess();
		void createCancel();
	}

	/**
	 * Takes no arguments, so there is no state to restore from a bundle.
	 */
	public static CreatePassphraseFragment newInstance() {
		CreatePassphraseFragment fragment = new CreatePassphraseFragment();
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Callbacks) {
			mCallbacks = (Callbacks) context;
		}
		// The parent fragment is checked second, so when both it and the activity implement
		// Callbacks, the parent fragment receives the results.
		Fragment fragment = getParentFragment();
		if (fragment instanceof Callbacks) {
			mCallbacks = (Callbacks) fragment;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fragment_create_passcode, null);
		ButterKnife.bind(this, view);
		mPresenter.attachView(this);

		// OK gets a null listener here, and onStart replaces its click handler, so pressing OK
		// does not close the dialog on its own; only createSuccess dismisses it.
		AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
				.setTitle(R.string.password)
				.setView(view)
				.setPositiveButton(R.string.str_ok, null)
				.setNegativeButton(R.string.str_cancel, (dialogInterface, i) -> {
					if (mCallbacks != null) {
						mCallbacks.createCancel();
					}
				})
				.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
					// When a host is set, Back is consumed on both key down and key up but acts
					// only on ACTION_UP, so createCancel fires once per press; with no host it
					// returns false and normal back handling applies.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mCallbacks != null) {
							if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
								mCallbacks.createCancel();
								dismiss();
							}
							return true;
						}
					}
					return false;
				}).create();
		// Taps outside do nothing, so the user can leave only through Cancel or Back.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
				// Only the first field's text is passed; the confirm field is not sent.
				String str = mPasscodeText.getText().toString();
				mPresenter.createPasscode(str);
			});
			// OK starts disabled on every start; checkInput, run here and on text changes, decides
			// when to enable it.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			checkInput();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPresenter.detachView();
		ButterKnife.unbind(this);
	}

	/**
	 * Pressing Enter turns "abc" into "abc\n", and the newline is deleted to leave "abc". The
	 * delete on e runs the watcher again, and that second pass finds no newline and only rechecks
	 * the input. A newline in the middle of the text is kept.
	 */
	public void afterPasscodeChanged(Editable e) {
		// Drop a trailing newline so the passphrase stays on one line
		if (e.length() > 0 && e.charAt(e.length() - 1) == '\n') {
			e.delete(e.length() - 1, e.length());
		}
		checkInput();
	}

	public void afterConfirmChanged(Editable e) {
		// Drop a trailing newline so the passphrase stays on one line
		if (e.length() > 0 && e.charAt(e.length() - 1) == '\n') {
			e.delete(e.length() - 1, e.length());
		}
		checkInput();
	}

	/**
	 * Runs from onStart and after each edit of either field, and it needs the bound views to be
	 * present.
	 */
	private void checkInput() {
		TextInputUtil.checkInput(mPasscodeInputLayout, mConfirmInputLayout,
				mPasscodeText, mConfirmText, this);
	}

	@Override
	public void createSuccess() {
		if (mCallbacks != null) {
			mCallbacks.createSuccess();
		}

		dismiss();
	}

	@Override
	public void showError(Throwable e) {
		// A ChatSodiumException opens a separate dialog with an invalid passphrase message, and
		// the passphrase dialog stays open so the user can try again.
		if (e instanceof ChatSodiumException) {
			new AlertDialog.Builder(getContext())
					.setTitle(R.string.error)
					.setMessage(R.string.error_invalid_passphrase)
					.setPositiveButton(R.string.str_ok, null)
					.show();
		} else {
			ErrorUtil.showError(getContext(), e);
		}
	}

	@Override
	public void showEmpty() {

	}
}
