/*
 * Shows a dialog that lists the members for a set of user IDs and lets the user filter them, add
 * more through an invite dialog, and remove some in an edit mode. The starting IDs and an encrypt
 * flag come from the arguments. The presenter turns the IDs into User objects and hands them back
 * through showUsers, and the adapter holds the rows shown. Edit mode swaps toolbars and turns on
 * row selection, and the checked IDs survive recreation through the saved state. Closing the
 * dialog through the navigation button reports the adapter's current IDs to a parent fragment that
 * implements Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.MembersAdapter;
import com.zalvono.dschat.ui.mvpview.NamedMemberMvpView;
import com.zalvono.dschat.ui.presenter.NamedMemberPresenter;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class NamedMemberFragment extends BaseDialogFragment implements NamedMemberMvpView, NamedInviteFragment.Callbacks, MembersAdapter.Callbacks {

    private static final String TAG = NamedMemberFragment.class.getSimpleName();
    /**
     * IDs passed to the presenter for loading. They are replaced by the argument list in onCreate,
     * grown by onSelectUserIds and shrunk by remove.
     */
    private List<Integer> mSelectUserIds = new ArrayList<>();
    /**
     * IDs that were checked when state was saved; they are handed to the adapter so it can
     * re-check those rows.
     */
    private Set<Integer> mSavedCheckUser;
    /**
     * Passed unchanged to the presenter, the adapter filter, the invite dialog and the parent
     * callback.
     */
    private boolean mEncrypt;

    @Inject
    NamedMemberPresenter mPresenter;

    @Inject
    MembersAdapter mAdapter;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.edit_toolbar)
    Toolbar mEditToolbar;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind({R.id.invite_layout})
    FrameLayout mInviteLayout;

    @Bind(R.id.empty_view)
    View mEmptyView;

    @Bind(R.id.empty_text_view)
    TextView mEmptyTextView;

    @Bind(R.id.filter)
    AutoCompleteTextView mFilterView;

    /**
     * Looked up in onCreateView. updateEditMenu and updateRemoveMenu keep their enabled state in
     * step with the adapter.
     */
    MenuItem mEditMenu;
    MenuItem mRemoveMenu;

    /**
     * Stays null unless the parent fragment implements Callbacks. In that case done only dismisses
     * and reports nothing.
     */
    private Callbacks mCallbacks;

    public NamedMemberFragment() {
    }

    /**
     * Copies the IDs into an ArrayList because Bundle stores integer lists only as ArrayList. The
     * keys "userIds" and "encrypt" are read back in onCreate.
     */
    public static NamedMemberFragment newInstance(List<Integer> userIds, boolean encrypt) {
        NamedMemberFragment named = new NamedMemberFragment();
        Bundle args = new Bundle();
        ArrayList<Integer> integers = new ArrayList<>(userIds);
        args.putIntegerArrayList("userIds", integers);
        args.putBoolean("encrypt", encrypt);
        named.setArguments(args);
        return named;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built in onCreateDialog, which is why it is
        // called here.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle args = getArguments();
        if (args != null) {
            mSelectUserIds = args.getIntegerArrayList("userIds");
            mEncrypt = args.getBoolean("encrypt");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The checked IDs are saved only while edit mode is showing. The "userIds" key holds just
        // the selected rows, not the whole member list, and restoreCheckedUsers reads it to
        // re-enter edit mode.
        if (mEditToolbar.getVisibility() == View.VISIBLE) {
            List<User> selectUsers = mAdapter.getSelected();
            ArrayList<Integer> ids = new ArrayList<>();
            for (User id : selectUsers) {
                ids.add(id.userId());
            }
            outState.putIntegerArrayList("userIds", ids);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members, container, false);
        // Views are bound before the presenter is attached, so any callback from the presenter
        // finds the fields set.
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        mToolbar.inflateMenu(R.menu.menu_named_member);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.edit) {
                    edit();
                }
                // Returning true consumes every item click, including IDs other than edit.
                return true;
            }
        });
        mEditMenu = mToolbar.getMenu().findItem(R.id.edit);

        mEditToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditMode();
            }
        });
        mEditToolbar.inflateMenu(R.menu.menu_named_members_edit);
        mEditToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.remove) {
                    remove();
                }
                return true;
            }
        });
        mRemoveMenu = mEditToolbar.getMenu().findItem(R.id.remove);

        // Rows start without selection controls; showEditMode turns them on.
        mAdapter.showSelect(false);
        mAdapter.bind(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.divider));

        // This must run after the adapter and both menu items are set up, because showEditMode
        // calls updateRemoveMenu, which reads mRemoveMenu and the adapter.
        restoreCheckedUsers(savedInstanceState);
        WidgetUtil.addTextClearButton(mFilterView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no IDs there is nothing to load, so the empty state and the disabled edit item are
        // set here. Otherwise they are updated in showUsers once the presenter delivers users.
        if (mSelectUserIds.isEmpty()) {
            showEmptyViewOrNot();
            updateEditMenu();
        } else {
            mPresenter.loadMembers(mSelectUserIds, mEncrypt);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides the back key so that, in edit mode, back only leaves edit mode instead of
        // closing the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mEditToolbar.getVisibility() == View.VISIBLE) {
                    hideEditMode();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound, so it stops calling methods that
        // would touch fields that unbind sets to null.
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @OnTextChanged(value = R.id.filter, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterFilterChanged(Editable s) {
        // Drop a trailing newline before filtering
        if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            // Changing the Editable inside the after-text callback fires the callback again with
            // the shortened text. For example, "ann\n" becomes "ann", the nested call filters
            // "ann", and then this call filters "ann" too.
            s.delete(s.length() - 1, s.length());
        }
        final String filter = s.toString();
        mAdapter.filter(filter, mEncrypt);
    }

    @OnClick(R.id.invite_layout)
    public void onInvite() {
        // Collects the IDs of the users the adapter currently holds, synchronously through
        // toBlocking. toList emits a single list even when there are no users, so an empty adapter
        // yields an empty list.
        NamedInviteFragment inviteFragment = NamedInviteFragment.newInstance(
                Observable.from(mAdapter.getUsers())
                        .map(new Func1<User, Integer>() {
                            @Override
                            public Integer call(User user) {
                                return user.userId();
                            }
                        })
                        .toList()
                        .toBlocking()
                        .firstOrDefault(Collections.<Integer>emptyList()),
                false,
                mEncrypt);
        // Uses the child fragment manager so the invite dialog belongs to this fragment. This
        // class implements NamedInviteFragment.Callbacks, whose onSelectUserIds takes the chosen
        // IDs.
        inviteFragment.show(getChildFragmentManager(), "NamedInviteFragment");
    }

    @Override
    public void showUsers(List<User> users) {
        // A null list is ignored and leaves the rows and menus as they were.
        if (users == null) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.addAll(users);
            showEmptyViewOrNot();
            updateEditMenu();
            updateRemoveMenu();
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onSelectUserIds(List<Integer> userIds, boolean encrypt) {
        if (userIds == null) {
            return;
        }
        // New IDs are appended without removing duplicates, and the whole list is then reloaded
        // through the presenter. The encrypt flag from the invite dialog replaces the current one.
        mSelectUserIds.addAll(userIds);
        mEncrypt = encrypt;
        mPresenter.loadMembers(mSelectUserIds, mEncrypt);
    }

    // MembersAdapter.Callbacks

    @Override
    public void onShowUserProfile(User user) {

    }

    @Override
    public void onSelectUser(User data) {
        // Any change in selection re-checks whether Remove has anything to act on.
        updateRemoveMenu();
    }

    @Override
    public void onRemoveUser(User data) {
        updateRemoveMenu();
    }

    @Override
    public void onRestoreInvitedUsers(List<User> users) {

    }

    @Override
    public void onRescueUser(User data) {
    }

    private void updateEditMenu() {
        // Edit is enabled only when there is at least one row.
        mEditMenu.setEnabled(mAdapter.getItemCount() > 0);
    }

    private void updateRemoveMenu() {
        List<User> users = mAdapter.getSelected();
        // Remove is enabled only while at least one row is checked.
        mRemoveMenu.setEnabled(!users.isEmpty());
    }

    private void edit() {
        showEditMode();
    }

    private void done() {
        if (mCallbacks != null) {
            // The reported IDs come from the adapter's rows, not from mSelectUserIds, so they
            // reflect what is on screen.
            List<Integer> ids = Observable.from(mAdapter.getUsers())
                    .map(new Func1<User, Integer>() {
                        @Override
                        public Integer call(User user) {
                            return user.userId();
                        }
                    })
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.<Integer>emptyList());
            mCallbacks.onSelectUsers(ids, mEncrypt);
        }
        // The dialog is dismissed whether or not a parent callback exists.
        dismiss();
    }

    private void remove() {
        // Removes the checked users from the adapter and their IDs from mSelectUserIds; for
        // example, [3, 5, 8] with 5 checked leaves [3, 8]. Any pending "fetchMembers" load is
        // cancelled before reloading the remaining IDs, so an earlier result does not arrive after
        // this one. Afterwards the view leaves edit mode and refreshes the empty state and the
        // Edit item.
        List<User> users = mAdapter.getSelected();
        mAdapter.remove(users);
        List<Integer> selected = new ArrayList<>();
        for (User user : users) {
            selected.add(user.userId());
        }
        mSelectUserIds.removeAll(selected);
        mPresenter.cancel("fetchMembers");
        mPresenter.loadMembers(mSelectUserIds, mEncrypt);
        hideEditMode();
        showEmptyViewOrNot();
        updateEditMenu();
    }

    private void showEditMode() {
        // The normal toolbar and the invite row are hidden while rows are selectable, so members
        // cannot be invited in the middle of a removal.
        mToolbar.setVisibility(View.GONE);
        mEditToolbar.setVisibility(View.VISIBLE);
        mInviteLayout.setVisibility(View.GONE);
        mAdapter.showSelect(true);
        updateRemoveMenu();
    }

    private void hideEditMode() {
        // Restores the normal toolbar and the invite row and hides the selection controls. The
        // adapter's selection is not cleared here.
        mToolbar.setVisibility(View.VISIBLE);
        mEditToolbar.setVisibility(View.GONE);
        mInviteLayout.setVisibility(View.VISIBLE);
        mAdapter.showSelect(false);
    }

    private void showEmptyViewOrNot() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            // The empty state shows a drawable above the text.
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.empty_members,
                    0,
                    0);
            mEmptyTextView.setText(getString(R.string.no_member));
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bundle is null on first creation. It lacks "userIds" when state was saved outside edit
     * mode, and in both cases the view stays in normal mode. The IDs go into a set so the adapter
     * can look them up by value.
     */
    private void restoreCheckedUsers(Bundle outState) {
        if (outState != null) {
            ArrayList<Integer> userIds =
                    outState.getIntegerArrayList("userIds");
            if (userIds == null) {
                return;
            }
            mSavedCheckUser = new HashSet<>(userIds);
            mAdapter.setSavedCheckedUser(mSavedCheckUser);
            showEditMode();
        }
    }

    /**
     * Implemented by the parent fragment to receive the final member IDs and the encrypt flag when
     * the dialog closes.
     */
    public interface Callbacks {

        void onSelectUsers(List<Integer> userIds, boolean encrypt);
    }

}
