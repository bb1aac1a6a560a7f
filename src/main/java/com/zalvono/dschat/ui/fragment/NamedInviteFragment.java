/*
 * Shows a dialog where the user picks members to invite and hands their ids to the parent
 * fragment. Arguments from newInstance give a list of user ids to leave out, an animation flag and
 * an encryption flag, and onCreate reads them. onCreateView binds the views, attaches the
 * presenter, wires both adapters and restores any saved selection. onViewCreated then asks the
 * presenter for members, which it returns through showUsers and onRestoreInvitedUsers. Picks and
 * removals update the selected strip and the invite menu item, and invite reports the chosen ids
 * and closes the dialog.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.mvpview.NamedInviteMvpView;
import com.zalvono.dschat.ui.presenter.NamedInvitePresenter;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;
import com.zalvono.dschat.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class NamedInviteFragment extends BaseDialogFragment implements NamedInviteMvpView,
        MembersAdapter.Callbacks, InviteAdapter.Callbacks {

    private static final String TAG = "NamedInviteFragment";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.filter)
    AutoCompleteTextView mFilterView;

    @Bind(R.id.selected)
    RecyclerView mSelectedView;

    @Inject
    NamedInvitePresenter mPresenter;

    @Inject
    MembersAdapter mAdapter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Inject
    InviteAdapter mSelectedAdapter;

    private Callbacks mCallbacks;

    /**
     * Starts as the ids to leave out of the member list, and invite later overwrites it with the
     * chosen ids.
     */
    private List<Integer> mExceptUserIds = new ArrayList<>();

    /**
     * Ids that were selected before state was saved. It stays null when there is nothing to
     * restore, and ids are removed as their users are selected again.
     */
    private Set<Integer> mSavedCheckUser;

    private boolean mShowAnimation;

    private boolean mEncrypt;

    /**
     * Only a parent fragment can receive the result; onAttach does not look at the host activity.
     */
    public interface Callbacks {
        void onSelectUserIds(List<Integer> userIds, boolean isEncrypt);
    }

    public static NamedInviteFragment newInstance(List<Integer> exceptUserIds, boolean showAnimation, boolean isEncrypt) {
        NamedInviteFragment fragment = new NamedInviteFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("userIds", new ArrayList<>(exceptUserIds));
        args.putBoolean("showAnimation", showAnimation);
        args.putBoolean("encrypt", isEncrypt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment fragment = getParentFragment();
        // If the parent does not implement Callbacks, mCallbacks stays null and invite closes the
        // dialog without reporting anything.
        if (fragment != null && fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, which comes before onCreateDialog, so the style is set before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        if (args != null) {
            mExceptUserIds = args.getIntegerArrayList("userIds");
            mShowAnimation = args.getBoolean("showAnimation", false);
            mEncrypt = args.getBoolean("encrypt", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the selected user ids under "userIds". This is the state bundle, kept apart from
        // the arguments bundle that uses the same key for the excluded ids.
        ArrayList<Integer> userIds = new ArrayList<>();
        for (User user : mSelectedAdapter.getUsers()) {
            userIds.add(user.userId());
        }
        outState.putIntegerArrayList("userIds", userIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invite, container, false);
        ButterKnife.bind(this, root);

        // Attached here, before onViewCreated asks for members, and detached in onDestroyView.
        mPresenter.attachView(this);

        // Navigation icon acts as a back key press
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = v.getRootView();
                // Sends a key down and then a key up, so the view hierarchy gets a full back
                // press.
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });


        mToolbar.inflateMenu(R.menu.menu_named_invite);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final int itemId = menuItem.getItemId();
                if (itemId == R.id.invite) {
                    invite();
                }
                // Returns true for every item, so all menu clicks are consumed, not only invite.
                return true;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        mSelectedView.setAdapter(mSelectedAdapter);
        mSelectedView.addItemDecoration(new SpaceItemDecoration(getContext(), 0, 14));

        // Both adapters send selection events back through this fragment's callback methods.
        mAdapter.bind(this);
        mAdapter.setShowPassCodeInfo(true);
        mSelectedAdapter.bind(this);

        // Runs after the adapters are bound, so the members adapter can be given the saved ids.
        restoreCheckedUsers(savedInstanceState);

        WidgetUtil.addTextClearButton(mFilterView);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.loadMembersExcept(mExceptUserIds, mEncrypt);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (mShowAnimation) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
            }
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @OnTextChanged(value = R.id.filter, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterFilterChanged(Editable s) {
        // Drop a trailing newline entered in the filter field
        if (s.length() > 0 && s.charAt(s.length() - 1) == 10) {
            s.delete(s.length() - 1, s.length());
        }

        final String filter = s.toString();
        // Filters with the encryption flag, the same flag used when loading.
        mAdapter.filter(filter, mEncrypt);
    }

    @Override
    public void showUsers(List<User> users) {
        if (users != null) {
            // A null list is ignored and the adapter is left as it was.
            mAdapter.addAll(users);
        }

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onSelectUser(User user) {
        mSelectedAdapter.add(user);
        mSelectedView.setVisibility(View.VISIBLE);
        // The new user is the last item, so the strip scrolls to index count - 1.
        mSelectedView.smoothScrollToPosition(mSelectedAdapter.getItemCount() - 1);
        // Invite is enabled as soon as one user is selected.
        mToolbar.getMenu()
                .findItem(R.id.invite)
                .setEnabled(true);
    }

    @Override
    public void onRemoveUser(User user) {
        // Checked before removing: a size of 1 means this removal leaves the strip empty, so it is
        // hidden and invite is disabled.
        if (mSelectedAdapter.getUsers().size() == 1) {
            mSelectedView.setVisibility(View.GONE);
            mToolbar.getMenu()
                    .findItem(R.id.invite)
                    .setEnabled(false);
        }
        mSelectedAdapter.remove(user.userId());
    }

    @Override
    public void onRestoreInvitedUsers(List<User> users) {
        if (mSavedCheckUser == null || mSavedCheckUser.size() == 0) {
            return;
        }
        // Reselects each user whose id was saved and who is not yet in the strip. Each id is
        // removed from the saved set, so a second call with the same users adds nobody twice. The
        // contains check depends on how User defines equality.
        Observable.from(users)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return mSavedCheckUser.contains(user.userId());
                    }
                })
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return !mSelectedAdapter
                                .getUsers()
                                .contains(user);
                    }
                })
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        mSavedCheckUser.remove(user.userId());
                        onSelectUser(user);
                    }
                });
    }

    @Override
    public void onUnselectUser(User user) {
        // Same emptiness check as onRemoveUser, done before the removal for the same reason.
        if (mSelectedAdapter.getUsers().size() == 1) {
            mSelectedView.setVisibility(View.GONE);
            mToolbar.getMenu()
                    .findItem(R.id.invite)
                    .setEnabled(false);
        }
        mSelectedAdapter.remove(user.userId());
        // Unlike onRemoveUser, this also clears the user's check in the member list.
        mAdapter.unSelect(user);
    }

    private void invite() {
        if (mCallbacks != null) {
            // Works on an in-memory list, so toBlocking returns at once. toList emits a single
            // list, and it is empty when nothing is selected.
            mExceptUserIds =
                    Observable.from(mSelectedAdapter.getUsers())
                            .map(new Func1<User, Integer>() {
                                @Override
                                public Integer call(User user) {
                                    return user.userId();
                                }
                            })
                            .toList()
                            .toBlocking()
                            .firstOrDefault(Collections.<Integer>emptyList());
            mCallbacks.onSelectUserIds(mExceptUserIds, mEncrypt);
        }

        // Closes the dialog whether or not a listener got the ids.
        dismiss();
    }

    private void restoreCheckedUsers(Bundle savedInstanceState) {
        // No saved state means a first launch, so nothing is restored.
        if (savedInstanceState == null) {
            return;
        }
        ArrayList<Integer> savedUserIds = savedInstanceState.getIntegerArrayList("userIds");
        if (savedUserIds == null) {
            return;
        }
        mSavedCheckUser = new HashSet<>(savedUserIds);
        // The raw cast is there because the adapter takes a HashSet, and the set is always built
        // as a HashSet just above.
        mAdapter.setSavedCheckedUser((HashSet) mSavedCheckUser);
    }

    /**
     * These two callbacks are not used in this dialog.
     */
    @Override
    public void onRescueUser(User user) {

    }

    @Override
    public void onShowUserProfile(User user) {

    }

}
