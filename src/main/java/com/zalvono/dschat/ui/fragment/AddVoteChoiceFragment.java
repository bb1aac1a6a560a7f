/*
 * Dialog that asks for the title of a new vote choice on a post, rejects titles already in use and
 * hands the title to AddVoteChoicePresenter. onCreate reads the post id and existing names and
 * builds a progress dialog, onCreateDialog binds the views and attaches the presenter, and onStart
 * takes over the OK button. The presenter reports back through onAddOptionSuccess or showError,
 * and both hide the progress dialog. Cancelling the progress dialog cancels the request.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.mvpview.AddVoteChoiceMvpView;
import com.zalvono.dschat.ui.presenter.AddVoteChoicePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import javax.inject.Inject;

public class AddVoteChoiceFragment extends BaseDialogFragment
        implements AddVoteChoiceMvpView {
    private static final String TAG = "AddVoteChoiceFragment";

    @Inject
    AddVoteChoicePresenter mPresenter;

    TextInputLayout mTitleInputLayout;

    EditText mTitleView;

    private ProgressDialog mProgressDialog;
    private Button mOkButton;
    private long mPostId;
    /**
     * Existing choice names; a typed title equal to any of them disables OK.
     */
    private String[] mNames;

    public static AddVoteChoiceFragment newInstance(long postId, String[] names) {
        AddVoteChoiceFragment fragment = new AddVoteChoiceFragment();

        Bundle args = new Bundle();
        args.putLong("postId", postId);
        args.putStringArray("names", names);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPostId = args.getLong("postId");
            mNames = args.getStringArray("names");
        }

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Cancelling the progress dialog, for example with back, asks the presenter to stop the
        // request under this tag while the input dialog stays open.
        mProgressDialog.setOnCancelListener(dialogInterface -> {
            mPresenter.cancel("create_vote_option");
        });
    }

    @Override
    public Dialog onCreateDialog(final Bundle args) {
        View view = View.inflate(getContext(), R.layout.fragment_add_vote_option, null);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The OK listener is null here and replaced in onStart, because a builder listener would
        // close the dialog on every tap, before the request finishes.
        AlertDialog dialog = builder.setTitle(R.string.add_an_option)
                .setView(view)
                .setPositiveButton(R.string.str_ok, null)
                .setNegativeButton(R.string.str_cancel, null)
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and getButton only returns the button after that.
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        mOkButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Matches the field's text when the dialog is shown; later changes go through
        // afterInputChanged.
        mOkButton.setEnabled(mTitleView.getText() != null && mTitleView.getText().length() > 0);
        mOkButton.setOnClickListener(view -> {
            String title = mTitleView.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                addOption(title);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // Detaching stops presenter results from reaching views that unbind is about to clear.
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    public void afterInputChanged(Editable input) {
        // The button is only touched while the dialog is showing; before that, mOkButton may not
        // be set yet.
        if (getDialog() != null && getDialog().isShowing()) {
            String title = input.toString();
            if (title.length() == 0) {
                mTitleInputLayout.setError(null);
                mOkButton.setEnabled(false);
            }
            else {
                // The comparison is exact and case-sensitive: with names {"Yes","No"}, typing No
                // shows the error and disables OK, while no is accepted.
                for (String name : mNames) {
                    if (TextUtils.equals(title, name)) {
                        mTitleInputLayout.setError(getContext().getString(R.string.duplicate_choice));
                        mOkButton.setEnabled(false);
                        return;
                    }
                }
                mTitleInputLayout.setError(null);
                mOkButton.setEnabled(true);
            }
        }
        else {
            Log.d(TAG, "dialog is not showing");
        }
    }

    @Override
    public void onAddOptionSuccess(String response) {
        mProgressDialog.hide();
        // Dismissal happens only on success; showError leaves the dialog open so the title can be
        // sent again.
        dismiss();
    }

    @Override
    public void showError(Throwable e) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void addOption(String title) {
        mProgressDialog.show();
        mPresenter.createVoteOption(mPostId, title);
    }
}
