/*
 * Dialog that collects a channel name, purpose, visibility and encryption choice, then asks the
 * presenter to create the channel with the users loaded from the ids in the arguments. The name
 * field drives the done item through afterInputChanged. create reads the form and shows a progress
 * dialog, which createSuccess, showError or the passphrase cancel callbacks hide. A
 * NoKeyPairException opens a child passphrase dialog, and its success calls create again. Turning
 * encryption on asks the presenter to check the users. showNoPublicKeyUsers together with
 * onDialogButtonClicked lets the user either drop the listed users or turn encryption back off.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.databinding.FragmentCreateChannelBinding;
import com.zalvono.dschat.ui.mvpview.CreateChannelMvpView;
import com.zalvono.dschat.ui.presenter.NamedCreatePresenter;
import com.zalvono.dschat.util.AlertDialogFragment;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Dialog for creating a channel: name, purpose, public or private, encryption, and optionally the
 * users to invite (given as ids, e.g. when a conversation becomes a channel).
 */
public class NamedCreateFragment extends BaseDialogFragment implements CreateChannelMvpView,
        CreatePassphraseFragment.Callbacks, PassphraseFragment.Callbacks, AlertDialogFragment.ClickCallbacks {

    private static final String TAG = "NamedCreateFragment";
    private static final String ARG_USER_IDS = "userIds";
    private static final String ARG_PRIVATE = "isPrivate";
    private static final String ARG_ENCRYPT = "enableEncrypt";
    /**
     * Request code that links the no-public-key alert's button clicks to onDialogButtonClicked.
     */
    private static final int REQUEST_NO_PUBLIC_KEY = 1000;

    public interface Callbacks {
        void onCreateNamed(int channelId);
    }

    @Inject NamedCreatePresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;

    private FragmentCreateChannelBinding mBinding;
    private Callbacks mCallbacks;
    private ProgressDialog mProgressDialog;
    /**
     * Users to invite. showUsers and showEmpty refill it, and confirming the no-public-key alert
     * trims it; create sends a copy.
     */
    private final List<User> mUsers = new ArrayList<>();
    /**
     * Set only while the no-public-key alert is open and cleared after either button, so a click
     * with no pending alert is ignored.
     */
    private List<User> mNoPublicKeyUsers;

    public static NamedCreateFragment newInstance() {
        return new NamedCreateFragment();
    }

    public static NamedCreateFragment newInstance(List<Integer> userIds, boolean isPrivate, boolean enableEncrypt) {
        NamedCreateFragment fragment = new NamedCreateFragment();
        Bundle args = new Bundle();
        // The ids are copied into an ArrayList because Bundle stores integer lists only as
        // ArrayList<Integer>.
        args.putIntegerArrayList(ARG_USER_IDS, new ArrayList<>(userIds));
        args.putBoolean(ARG_PRIVATE, isPrivate);
        args.putBoolean(ARG_ENCRYPT, enableEncrypt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked second, so it wins over the activity.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCreateChannelBinding.inflate(inflater, container, false);
        mPresenter.attachView(this);

        mBinding.toolbar.setNavigationOnClickListener(v -> {
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mBinding.toolbar.inflateMenu(R.menu.menu_create_channel);
        mBinding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.done) {
                create();
            }
            return true;
        });
        mBinding.title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                afterInputChanged(s);
            }
        });

        Bundle args = getArguments();
        // Without arguments both flags are false, so the no-argument newInstance opens a public,
        // unencrypted form.
        boolean isPrivate = args != null && args.getBoolean(ARG_PRIVATE);
        boolean enableEncrypt = args != null && args.getBoolean(ARG_ENCRYPT);
        mBinding.privateChannel.setChecked(isPrivate);
        // Encryption is offered only where the server allows it, and only for private channels.
        mBinding.encrypt.setVisibility(mPreferencesHelper.allowEncryption() ? View.VISIBLE : View.GONE);
        mBinding.encrypt.setEnabled(isPrivate);
        // E.g. isPrivate and enableEncrypt both true but encryption not allowed leaves the box
        // unchecked; all three must hold for it to start checked.
        mBinding.encrypt.setChecked(isPrivate && enableEncrypt && mPreferencesHelper.allowEncryption());
        // Unchecking private also unchecks encrypt, so encryption never stays on for a public
        // channel; checking private again only re-enables the box.
        mBinding.privateChannel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mBinding.encrypt.setEnabled(isChecked);
            if (!isChecked) {
                mBinding.encrypt.setChecked(false);
            }
        });
        // Attached after the initial setChecked, so a box checked from the arguments does not
        // trigger checkEncryptMembers. Turning encryption off, including from the alert's cancel,
        // does nothing here.
        mBinding.encrypt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPresenter.checkEncryptMembers(getUserIds());
            }
        });
        // Hidden until showMembers has at least one user to list.
        mBinding.membersLayout.setVisibility(View.GONE);

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Cancelling the progress dialog with back cancels the presenter's work registered as
        // "createNamed".
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel("createNamed"));

        mPresenter.observeSelf();
        // With no ids in the arguments, loadMembers gets an empty list.
        mPresenter.loadMembers(getUserIds());
        // Validates the initial text once, so done starts disabled for an empty name.
        afterInputChanged(mBinding.title.getText());
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mBinding = null;
    }

    /**
     * Returns the argument ids, or a new empty list when there are no arguments or no id list.
     */
    private List<Integer> getUserIds() {
        Bundle args = getArguments();
        List<Integer> ids = args != null ? args.getIntegerArrayList(ARG_USER_IDS) : null;
        return ids != null ? ids : new ArrayList<>();
    }

    /**
     * Strips a typed newline and enables "done" only for a non-empty, valid name without spaces.
     */
    private void afterInputChanged(Editable title) {
        // Deleting the newline re-enters the title watcher, so validation also runs on the
        // shortened text.
        if (title.length() > 0 && title.charAt(title.length() - 1) == '\n') {
            title.delete(title.length() - 1, title.length());
        }
        boolean enable = true;
        String titleStr = title.toString();
        if (titleStr.length() == 0) {
            enable = false;
            mBinding.titleInputLayout.setError(null);
        } else if (!ChatUtil.validateChannelName(titleStr) || titleStr.contains(" ")) {
            enable = false;
            mBinding.titleInputLayout.setError(getString(R.string.error_invalid_name));
        } else {
            mBinding.titleInputLayout.setError(null);
        }
        MenuItem item = mBinding.toolbar.getMenu().findItem(R.id.done);
        if (item != null) {
            item.setEnabled(enable);
        }
    }

    private void create() {
        // Guards calls that arrive after onDestroyView, such as create from a passphrase callback.
        if (mBinding == null) return;
        String name = mBinding.title.getText().toString();
        String purpose = mBinding.description.getText().toString();
        // Visibility is sent as the string "private" or "public".
        String type = mBinding.privateChannel.isChecked() ? "private" : "public";
        boolean encrypt = mBinding.encrypt.isChecked();
        // Passes a copy so later changes to mUsers do not reach the request.
        mPresenter.createChannel(name, purpose, type, encrypt, new ArrayList<>(mUsers));
        mProgressDialog.show();
    }

    //region CreateChannelMvpView
    @Override
    public void showUsers(List<User> users) {
        // Replaces rather than merges; a null list clears the members.
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
        showMembers();
    }

    @Override
    public void showSelf(User user) {
    }

    @Override
    public void showEmpty() {
        mUsers.clear();
        showMembers();
    }

    @Override
    public void showError(Throwable t) {
        // The progress dialog is hidden for every error, including a missing key pair after which
        // create will run again.
        mProgressDialog.hide();
        if (t instanceof NoKeyPairException) {
            // Without a key pair the user sets up a passphrase first; with one, unlocks it. Both
            // lead back to create().
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            Base64ChatKeyPair keyPair = ((NoKeyPairException) t).base64KeyPair();
            if (Base64ChatKeyPair.noPublicKey(keyPair)) {
                ft.add(CreatePassphraseFragment.newInstance(), "CreatePassphraseFragment");
            } else {
                ft.add(PassphraseFragment.newInstance(), "PassphraseFragment");
            }
            // commitAllowingStateLoss lets the passphrase dialog be added even if the error
            // arrives after the state has been saved.
            ft.commitAllowingStateLoss();
        } else {
            ErrorUtil.showError(getContext(), t);
        }
    }

    @Override
    public void showNoPublicKeyUsers(List<User> users) {
        FragmentActivity activity = getActivity();
        // Nothing is shown without an activity or with no users, so mNoPublicKeyUsers is set only
        // when an alert actually opens.
        if (activity == null || users == null || users.isEmpty()) {
            return;
        }
        mNoPublicKeyUsers = new ArrayList<>(users);
        new AlertDialogFragment.Builder(activity, REQUEST_NO_PUBLIC_KEY)
                .setTitle(R.string.error)
                .setMessage(getString(R.string.error_no_passphrase_desc, users.size(), getString(R.string.str_ok)))
                .setPositiveButton(R.string.str_ok)
                .setNegativeButton(R.string.str_cancel)
                .setCancelable(false)
                .build()
                .show(getChildFragmentManager(), "NoPublicKeyUsers");
    }

    @Override
    public void createSuccess(int channelId) {
        mProgressDialog.hide();
        // Without a callback the channel is still created and this dialog still closes.
        if (mCallbacks != null) {
            mCallbacks.onCreateNamed(channelId);
        }
        dismiss();
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
    }
    //endregion

    /**
     * Users without a public key cannot get the channel key: OK leaves them out (and tells them
     * to set up a passphrase), cancel turns encryption off again.
     */
    @Override
    public void onDialogButtonClicked(int requestCode, int buttonType) {
        // Ignores other request codes and any click when no alert is pending.
        if (requestCode != REQUEST_NO_PUBLIC_KEY || mNoPublicKeyUsers == null) {
            return;
        }
        if (buttonType == AlertDialogFragment.TYPE_POSITIVE) {
            List<Integer> ids = new ArrayList<>();
            for (User user : mNoPublicKeyUsers) {
                ids.add(user.userId());
                // Relies on User equality to find the matching entry in mUsers; a user not found
                // there is skipped.
                mUsers.remove(user);
            }
            // The ids of every dropped user go to the presenter, even those that were not in
            // mUsers.
            mPresenter.notifyEncrypt(ids);
            showMembers();
        } else if (mBinding != null) {
            // Unchecking encrypt does not re-run the member check, because that listener acts only
            // when the box is checked.
            mBinding.encrypt.setChecked(false);
        }
        mNoPublicKeyUsers = null;
    }

    /**
     * Shows the members as display names joined with ", ", e.g. two users as "A, B", or hides the
     * row when there are none.
     */
    private void showMembers() {
        if (mBinding == null) return;
        if (mUsers.isEmpty()) {
            mBinding.membersLayout.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (User user : mUsers) {
            names.add(ChatUtil.displayUserName(user));
        }
        mBinding.members.setText(TextUtils.join(", ", names));
        mBinding.membersLayout.setVisibility(View.VISIBLE);
    }

    //region passphrase callbacks
    @Override
    public void createSuccess() {
        // Passphrase setup finished: create runs again with the form as it is now.
        create();
    }

    @Override
    public void createCancel() {
        // Cancelling leaves the form open and only hides the progress dialog.
        mProgressDialog.hide();
    }

    @Override
    public void decryptSuccess() {
        // Unlock succeeded: create runs again with the current form values.
        create();
    }

    @Override
    public void decryptCancel() {
        mProgressDialog.hide();
    }
    //endregion
}
