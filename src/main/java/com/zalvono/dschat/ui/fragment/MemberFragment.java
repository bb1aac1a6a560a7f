/*
 * Shows the members of one channel in a dialog-style fragment and lets users with the right
 * privileges invite or remove them. The channel id comes from the arguments. Once the view exists,
 * the presenter loads, observes and fetches members and calls back showUsers, showBrokenUsers and
 * showChannel. showChannel uses the channel type and the user's privileges to decide whether the
 * invite row and the edit menu appear. Edit mode swaps the toolbars, hides the invite row and
 * shows selection boxes; the kick action sends the selected users to the presenter and waits for
 * kickSuccess, and the selected ids survive recreation through the saved state.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.mvpview.MemberMvpView;
import com.zalvono.dschat.ui.presenter.MemberPresenter;
import com.zalvono.dschat.util.NavigationController;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

/**
 * fragment for member management
 */
public class MemberFragment extends BaseDialogFragment implements MemberMvpView, MembersAdapter.Callbacks {
    /**
     * Bundle key for the selected user ids; written only while edit mode is shown, and read back
     * in restoreCheckedUsers.
     */
    private static final String SELECTED_USER_IDS_KEY = "userIds";

    @Inject
    MemberPresenter mPresenter;
    Toolbar mToolbar;
    Toolbar mEditToolbar;
    RecyclerView mRecyclerView;
    FrameLayout mInviteLayout;
    AutoCompleteTextView mFilterView;

    /**
     * Read from the arguments in onCreate; stays 0 if no arguments were set.
     */
    private int mChannelId;
    private ProgressDialog mProgressDialog;
    private Set<Integer> mSavedCheckUser;
    /**
     * Invite row visibility captured when edit mode starts and put back when it ends; it starts as
     * VISIBLE.
     */
    private int mInviteVisibility = View.VISIBLE;

    @Inject
    MembersAdapter mAdapter;

    /**
     * The id goes in the arguments bundle so the fragment gets it back when the system recreates
     * it.
     */
    public static MemberFragment newInstance(int channelId) {
        MemberFragment fragment = new MemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the style and theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getInt("channelId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved only in edit mode, and its presence in the bundle is what makes
        // restoreCheckedUsers re-enter edit mode.
        if (mEditToolbar.getVisibility() == View.VISIBLE) {
            ArrayList<Integer> userIds = new ArrayList<>();
            for (User user : mAdapter.getSelected()) {
                userIds.add(user.userId());
            }
            outState.putIntegerArrayList(SELECTED_USER_IDS_KEY, userIds);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members, container, false);
        ButterKnife.bind(this, view);

        // Attached before onViewCreated starts the presenter calls that report back to this view.
        mPresenter.attachView(this);

        // Navigation up sends a back key down and up through the root view, so it is handled like
        // a press of the back key.
        mToolbar.setNavigationOnClickListener(v -> {
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });

        mEditToolbar.setNavigationOnClickListener(v -> hideEditMode());

        mProgressDialog = new ProgressDialog(getContext());
        // The dialog can be cancelled with back but not by touching outside it; cancelling asks
        // the presenter to cancel the kickMembers request.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel("kickMembers"));

        // Selection boxes start hidden; showEditMode turns them on.
        mAdapter.showSelect(false);
        mAdapter.bind(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        // Channel id 1 gets no invite row here; showChannel also keeps the row hidden for a public
        // channel with id 1.
        if (mChannelId == 1) {
            mInviteLayout.setVisibility(View.GONE);
        }

        // Runs after the adapter and views are set up, because it passes the saved ids to the
        // adapter and may switch to edit mode, which changes the toolbars and the invite row.
        restoreCheckedUsers(savedInstanceState);

        WidgetUtil.addTextClearButton(mFilterView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.loadMembers(mChannelId);
        mPresenter.observeDBChannel(mChannelId);
        mPresenter.fetchMembers(mChannelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and the progress dialog dismissed before ButterKnife clears
        // the view fields.
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // customize onBackKeyDown event for using edit toolbar
        return new Dialog(getActivity(), this.getTheme()) {
            @Override
            public void onBackPressed() {
                // In edit mode, back only leaves edit mode; otherwise the dialog handles back as
                // usual.
                if (mEditToolbar.getVisibility() == View.VISIBLE) {
                    hideEditMode();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    public void onInvite() {
        UDCHelper.recordAddMember("list");
        FragmentManager fm = getChildFragmentManager();
        InviteFragment invite = InviteFragment.newInstance(mChannelId);
        invite.show(fm, "InviteFragment");
    }

    public void afterFilterChanged(Editable text) {
        // strip a trailing newline from the filter text
        int lastIndex = text.length() - 1;
        // Example: "ann\n" becomes "ann"; deleting from the Editable fires the watcher again,
        // which then finds no newline and filters with "ann".
        if (text.length() > 0 && text.charAt(lastIndex) == '\n') {
            text.delete(lastIndex, lastIndex + 1);
        }

        String filterText = text.toString();
        mAdapter.filter(filterText);
    }

    @Override
    public void showEmpty() {}

    @Override
    public void showUsers(List<User> users) {
        // A null list changes nothing; an empty list is passed to the adapter but leaves the title
        // as it was, while 12 users give the members label followed by " (12)".
        if (users == null) return;

        if (mAdapter != null) {
            mAdapter.addAll(users);
        }

        if (!users.isEmpty()) {
            mToolbar.setTitle(String.format(Locale.getDefault(), "%s (%d)", getString(R.string.members), users.size()));
        }
    }

    @Override
    public void showBrokenUsers(List<Integer> users) {
        if (mAdapter != null) {
            mAdapter.setBrokenUsers(users);
        }
    }

    @Override
    public void showChannel(final Channel channel, User user) {
        if (channel == null) return;

        // Channel types not listed here leave the invite row and both menus as they are.
        switch (channel.type()) {
            case "anonymous":
            case "synobot":
            case "chatbot":
                mInviteLayout.setVisibility(View.GONE);
                break;
            case "public":
                if (channel.channelId() != 1 && user.hasPrivilege("channel_invite")) {
                    mInviteLayout.setVisibility(View.VISIBLE);
                } else {
                    mInviteLayout.setVisibility(View.GONE);
                }
                break;
            case "private":
                if (user.hasPrivilege("channel_invite")) {
                    mInviteLayout.setVisibility(View.VISIBLE);
                } else {
                    mInviteLayout.setVisibility(View.GONE);
                }
                // In edit mode (also one restored before this ran) the row stays hidden, and the
                // value just set is the one leaving edit mode puts back.
                if (mEditToolbar.getVisibility() == View.VISIBLE) showEditMode();

                // Clearing before inflating keeps repeated showChannel calls from adding the edit
                // item twice; without channel_kick the menu stays empty, so edit mode cannot be
                // entered from it.
                mToolbar.getMenu().clear();
                if (user.hasPrivilege("channel_kick")) {
                    mToolbar.inflateMenu(R.menu.menu_members);
                    mToolbar.setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.edit) {
                            edit();
                        }
                        return true;
                    });
                }

                mEditToolbar.getMenu().clear();
                // The edit menu is rebuilt whatever the privileges; updateKickMenuStatus then
                // enables kick only when a user is selected.
                mEditToolbar.inflateMenu(R.menu.menu_members_edit);
                mEditToolbar.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.kick) {
                        List<User> users = mAdapter.getSelected();
                        mPresenter.kickMembers(mChannelId, users);

                        // The progress dialog stays up until kickSuccess hides it or the user
                        // cancels it.
                        mProgressDialog.show();
                    }
                    return true;
                });
                updateKickMenuStatus();
                break;
        }
    }

    @Override
    public void kickSuccess() {
        // After a kick the adapter is reset and the members are reloaded before edit mode is left;
        // the dialog is only hidden here and is dismissed in onDestroyView.
        mProgressDialog.hide();
        mAdapter.reset();
        mPresenter.loadMembers(mChannelId);
        hideEditMode();
    }

    @Override
    public void onSelectUser(User user) {
        updateKickMenuStatus();
    }

    @Override
    public void onShowUserProfile(User user) {
        if (user == null) return;
        NavigationController.showDialogFragment(getChildFragmentManager(), ProfileFragment.newInstance(user.userId()));
    }

    @Override
    public void onRemoveUser(User user) {
        updateKickMenuStatus();
    }

    @Override
    public void onRescueUser(User user) {
        // The rescue request is sent only after the user confirms.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirm_rescue)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> mPresenter.rescueMember(mChannelId, user.userId()))
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    @Override
    public void onRestoreInvitedUsers(List<User> users) {

    }

    /**
     * Kick is enabled when at least one user is selected; findItem gives null until the edit menu
     * has been inflated, which only the private branch of showChannel does.
     */
    private void updateKickMenuStatus() {
        List<User> selected = mAdapter.getSelected();
        MenuItem kickMenu = mEditToolbar.getMenu().findItem(R.id.kick);
        if (kickMenu != null) {
            kickMenu.setEnabled(!selected.isEmpty());
        }
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // commitAllowingStateLoss lets the removal go ahead even after the state has been saved.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void edit() {
        showEditMode();
    }

    private void showEditMode() {
        mToolbar.setVisibility(View.GONE);
        mEditToolbar.setVisibility(View.VISIBLE);
        // Captured before the row is hidden so hideEditMode can restore it; this is how
        // showChannel refreshes the saved value while edit mode is already shown.
        mInviteVisibility = mInviteLayout.getVisibility();
        mInviteLayout.setVisibility(View.GONE);
        mAdapter.showSelect(true);
    }

    private void hideEditMode() {
        mToolbar.setVisibility(View.VISIBLE);
        mEditToolbar.setVisibility(View.GONE);
        // Leaving edit mode puts the invite row back to how it was before edit mode began.
        mInviteLayout.setVisibility(mInviteVisibility);
        mAdapter.showSelect(false);
    }

    private void restoreCheckedUsers(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<Integer> userIds = savedInstanceState.getIntegerArrayList(SELECTED_USER_IDS_KEY);
            // No saved list means the fragment was not in edit mode when its state was saved.
            if (userIds == null) return;

            // Example: saved ids [3, 7, 7] become the set {3, 7}, which the adapter uses to
            // pre-check those users, and then edit mode is turned back on.
            HashSet<Integer> savedCheckUser = new HashSet<>(userIds);
            mSavedCheckUser = savedCheckUser;
            mAdapter.setSavedCheckedUser(savedCheckUser);
            showEditMode();
        }
    }
}
