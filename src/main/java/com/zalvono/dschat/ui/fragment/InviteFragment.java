/*
 * Dialog that lists users, filters them by typed text and collects the chosen ones in a horizontal
 * strip before inviting them to one channel. showChannel records whether the channel is encrypted;
 * that flag goes to the list adapter's filter and passcode info. The adapters report back through
 * the Callbacks methods: onSelectUser adds to the strip, and onRemoveUser and onUnselectUser take
 * users out. The invite menu item is enabled only while the strip is non-empty. invite hands the
 * strip's users to the presenter and shows a cancellable progress dialog, which inviteSuccess or
 * showError hides.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.mvpview.InviteMvpView;
import com.zalvono.dschat.ui.presenter.InvitePresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;
import com.zalvono.dschat.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Dialog for inviting users who are not yet members into a channel. Picks collect in a
 * horizontal strip; in an encrypted channel only users with a passphrase can be picked.
 */
public class InviteFragment extends BaseDialogFragment implements InviteMvpView,
        MembersAdapter.Callbacks, InviteAdapter.Callbacks {

    private static final String TAG = "InviteFragment";

    @Inject InvitePresenter mPresenter;
    @Inject MembersAdapter mAdapter;
    @Inject InviteAdapter mSelectedAdapter;
    @Inject ApiManager mApiManager;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private AutoCompleteTextView mFilterView;
    private RecyclerView mSelectedView;
    private ProgressDialog mProgressDialog;

    /**
     * Read from the arguments in onCreate; it stays 0 if the dialog was created without arguments.
     */
    private int mChannelId;
    /**
     * False until showChannel's posted runnable runs, so any filtering before that uses false.
     */
    private boolean mEncrypt;

    public static InviteFragment newInstance(int channelId) {
        InviteFragment fragment = new InviteFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invite, container, false);
        mToolbar = root.findViewById(R.id.toolbar);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mFilterView = root.findViewById(R.id.filter);
        mSelectedView = root.findViewById(R.id.selected);

        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(v -> {
            View view = v.getRootView();
            // Navigation sends a synthetic back press (down, then up) to the root view, so it is
            // handled as if the back key were pressed.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mToolbar.inflateMenu(R.menu.menu_named_invite);
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.invite) {
                invite();
            }
            // Returns true for every item, so any other menu id is consumed without action.
            return true;
        });
        // Invite starts disabled; the first onSelectUser enables it.
        setInviteEnabled(false);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        mSelectedView.setAdapter(mSelectedAdapter);
        mSelectedView.addItemDecoration(new SpaceItemDecoration(getContext(), 0, 14));
        // The strip stays hidden while it is empty; onSelectUser shows it.
        mSelectedView.setVisibility(View.GONE);

        mAdapter.bind(this);
        mSelectedAdapter.bind(this);

        mFilterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed newline is dropped; the filter is a single line.
                if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
                    s.delete(s.length() - 1, s.length());
                }
                // Runs on every change with the current mEncrypt value. Deleting a trailing
                // newline above re-enters this watcher, so the filter runs once more on the
                // shortened text.
                mAdapter.filter(s.toString(), mEncrypt);
            }
        });
        WidgetUtil.addTextClearButton(mFilterView);

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        // Back cancels the progress dialog, which cancels the presenter's SUB_INVITE work; a touch
        // outside does not.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel(InvitePresenter.SUB_INVITE));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The channel decides whether only users with a passphrase may be invited; its members
        // are left out of the list.
        mPresenter.queryChannel(mChannelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // Dismissed here because onCreateView builds a new progress dialog for each view.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void setInviteEnabled(boolean enabled) {
        // findItem returns null if the menu lacks the item, and then nothing changes.
        MenuItem item = mToolbar.getMenu().findItem(R.id.invite);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    private void invite() {
        // Copies the strip's users so that later edits to the strip cannot change the list handed
        // to the presenter.
        List<User> users = new ArrayList<>(mSelectedAdapter.getUsers());
        // With an empty strip nothing is sent and no progress dialog appears.
        if (users.isEmpty()) {
            return;
        }
        mPresenter.invite(mChannelId, users, false);
        mProgressDialog.show();
    }

    //region InviteMvpView
    @Override
    public void showUsers(List<User> users) {
        if (users != null) {
            // Users are appended to what the adapter already holds; a null list is ignored.
            mAdapter.addAll(users);
        }
    }

    @Override
    public void showChannel(Channel channel) {
        if (channel == null) return;
        // Delivered off the main thread by the presenter.
        mRecyclerView.post(() -> {
            // The flag and the adapter are updated together on the UI thread, so a filter pass
            // from the watcher never sees one changed without the other.
            mEncrypt = channel.encrypted();
            mAdapter.setShowPassCodeInfo(mEncrypt);
        });
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError(Throwable t) {
        // hide keeps the dialog for the next invite attempt; onDestroyView dismisses it.
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), t);
    }

    @Override
    public void inviteSuccess() {
        mProgressDialog.hide();
        // On success the whole invite dialog closes.
        dismiss();
    }
    //endregion

    //region MembersAdapter.Callbacks, InviteAdapter.Callbacks
    @Override
    public void onSelectUser(User user) {
        mSelectedAdapter.add(user);
        mSelectedView.setVisibility(View.VISIBLE);
        // Scrolls to the strip's last position, e.g. position 2 once it holds three users.
        mSelectedView.smoothScrollToPosition(mSelectedAdapter.getItemCount() - 1);
        setInviteEnabled(true);
    }

    @Override
    public void onRemoveUser(User user) {
        // Removes by user id rather than by object identity.
        mSelectedAdapter.remove(user.userId());
        // Only a strip emptied by this removal hides itself and disables invite.
        if (mSelectedAdapter.getUsers().isEmpty()) {
            mSelectedView.setVisibility(View.GONE);
            setInviteEnabled(false);
        }
    }

    @Override
    public void onUnselectUser(User user) {
        // Takes the user out of the strip first, then clears that user's selection in the main
        // list as well.
        onRemoveUser(user);
        mAdapter.unSelect(user);
    }

    @Override
    public void onRestoreInvitedUsers(List<User> users) {
    }

    @Override
    public void onShowUserProfile(User user) {
    }

    @Override
    public void onRescueUser(User user) {
    }
    //endregion
}
