/*
 * Shows a dialog where the user picks people, or an existing conversation, to start a chat with,
 * optionally encrypted, and hands the resulting channel id to the host activity or parent
 * fragment. The fragment is the view side of AnonymousInvitePresenter. It asks the presenter to
 * load members, check encryption and disabled-user rules, and initiate the channel, then reacts to
 * the presenter's callbacks. Two adapters share the selection: mAdapter lists candidates with
 * checkboxes and mSelectedAdapter holds the chosen users, and doModifyInvitedList keeps them in
 * step. Prompts about disabled users or users without a public key go through AlertDialogFragment,
 * and their answers return to onDialogButtonClicked keyed by request code, with pending ids kept
 * across recreation.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Conversation;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.AnonymousAdapter;
import com.zalvono.dschat.ui.adapter.InviteAdapter;
import com.zalvono.dschat.ui.mvpview.AnonymousInviteMvpView;
import com.zalvono.dschat.ui.presenter.AnonymousInvitePresenter;
import com.zalvono.dschat.util.AlertDialogFragment;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;
import com.zalvono.dschat.widget.LinearLayoutManagerWrapper;
import com.zalvono.dschat.widget.NotifyHolder;
import com.zalvono.dschat.widget.SpaceItemDecoration;
import com.zalvono.dschat.widget.SpinnerToolbarHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;

public class AnonymousInviteFragment extends BaseDialogFragment
    implements AnonymousInviteMvpView,
    AnonymousAdapter.Callbacks,
    InviteAdapter.Callbacks,
    NamedCreateFragment.Callbacks,
    CreatePassphraseFragment.Callbacks,
    PassphraseFragment.Callbacks,
    AlertDialogFragment.ClickCallbacks,
    AlertDialogFragment.CustomViewCallbacks {

  private static final String TAG = "AnonymousInviteFragment";
  private static final String KEY_PENDING_USER_ID = "pendingUserId";
  private static final String KEY_NO_PUBLIC_KEY_USER_IDS = "noPublicKeyUserIds";
  /**
   * These action codes double as AlertDialogFragment request codes, so onDialogButtonClicked can
   * tell which prompt answered. REQUEST_NO_PASSPHRASE sits at 1000, apart from the action values 0
   * to 2.
   */
  private static final int ACTION_ADD = 0;
  private static final int ACTION_REMOVE = 1;
  private static final int ACTION_CHANGE_ENCRYPT = 2;
  private static final int REQUEST_NO_PASSPHRASE = 1000;

  /**
   * Set by the ViewBinder inside onCreateView and nulled in onDestroyView, so they are valid only
   * between those two calls.
   */
  Toolbar mToolbar;
  RecyclerView mRecyclerView;
  AutoCompleteTextView mFilterView;
  ConstraintLayout mEncryptLayout;
  SwitchCompat mEncryptSwitch;
  RecyclerView mSelectedView;

  @Inject AnonymousAdapter mAdapter;
  @Inject InviteAdapter mSelectedAdapter;
  @Inject AnonymousInvitePresenter mPresenter;
  @Inject PreferencesHelper mPreferencesHelper;

  private ProgressDialog mProgressDialog;
  private Callbacks mCallbacks;

  private SpinnerToolbarHelper mSpinnerToolbarHelper;
  private NotifyHolder mNoPassphraseHolder = null;

  /**
   * mIsShowDisabledUserOnly follows the toolbar spinner. mDisabledConversation holds a disabled
   * conversation picked from the list and is reset whenever the mode changes.
   */
  private boolean mIsShowDisabledUserOnly = false;
  private Conversation mDisabledConversation = null;
  private boolean mHideDisabledUserEntry = false;

  // For disable users
  private Integer mPendingUserId = null;

  // For no public key users
  private ArrayList<Integer> mNoPublicKeyUserIdList = null;

  /**
   * Ids that were checked before recreation, read from the "userIds" state entry.
   * onRestoreInvitedUsers drains the set as matching users arrive from the presenter.
   */
  private Set<Integer> mSavedCheckUser;

  /**
   * Passing true locks the toolbar dropdown in setupToolbar, so disabled-only mode cannot be
   * chosen, and skips the presenter's check for disabled peers.
   */
  public static AnonymousInviteFragment newInstance(boolean hideDisableUser) {
    AnonymousInviteFragment fragment = new AnonymousInviteFragment();
    Bundle args = new Bundle();
    args.putBoolean("hide_disable_user", hideDisableUser);
    fragment.setArguments(args);
    return fragment;
  }

  public interface Callbacks {
    void onSelectChannel(int channelId);
  }

  /**
   * The parent fragment is checked second and overwrites mCallbacks, so it wins over the activity.
   * If neither implements Callbacks, mCallbacks stays null and channel ids are dropped.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Callbacks) {
      mCallbacks = (Callbacks) context;
    }
    final Fragment parent = getParentFragment();
    if (parent instanceof Callbacks) {
      mCallbacks = (Callbacks) parent;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

    Bundle args = getArguments();
    if (args != null) {
      mHideDisabledUserEntry = args.getBoolean("hide_disable_user");
    }
    if (savedInstanceState != null) {
      // Integer.MIN_VALUE stands for "no pending id", because getInt cannot return null. It
      // matches the absent key written by onSaveInstanceState.
      int pendingUserId = savedInstanceState.getInt(KEY_PENDING_USER_ID, Integer.MIN_VALUE);
      if (pendingUserId != Integer.MIN_VALUE) {
        mPendingUserId = pendingUserId;
      }
      mNoPublicKeyUserIdList = savedInstanceState.getIntegerArrayList(KEY_NO_PUBLIC_KEY_USER_IDS);
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Selected users are saved only as ids. restoreCheckedUsers reads them back, and the User
    // objects return as the presenter reloads members.
    ArrayList<Integer> userIds = new ArrayList<>();
    for (User user : mSelectedAdapter.getUsers()) {
      userIds.add(user.userId());
    }
    outState.putIntegerArrayList("userIds", userIds);

    if (mPendingUserId != null) {
      outState.putInt(KEY_PENDING_USER_ID, mPendingUserId);
    }
    if (mNoPublicKeyUserIdList != null) {
      outState.putIntegerArrayList(KEY_NO_PUBLIC_KEY_USER_IDS, mNoPublicKeyUserIdList);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_anonymous_invite, container, false);
    // Binding must come first because setupToolbar and the code below read the bound fields.
    // attachView precedes loadMembers in onViewCreated so that results have a view to reach.
    ButterKnife.bind(this, view);
    mPresenter.attachView(this);

    setupToolbar();

    mProgressDialog = new ProgressDialog(getContext());
    mProgressDialog.setCancelable(true);
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setIndeterminate(true);
    mProgressDialog.setMessage(getString(R.string.processing));
    // Cancelling passes the "initiate" tag to the presenter's cancel; talk() is the method that
    // shows this dialog.
    mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel("initiate"));

    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
    linearLayoutManager.setAutoMeasureEnabled(false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

    mSelectedView.setAdapter(mSelectedAdapter);
    mSelectedView.addItemDecoration(new SpaceItemDecoration(getContext(), 0, 14));
    mSelectedAdapter.bind(this);

    // The same preference rule is applied again by setShowDisabledOnlyMode when the user leaves
    // disabled-only mode.
    if (mPreferencesHelper.allowEncryption()) {
      mEncryptLayout.setVisibility(View.VISIBLE);
    }

    // Runs after mAdapter is attached, so the saved ids reach the adapter before loadMembers in
    // onViewCreated fills it.
    restoreCheckedUsers(savedInstanceState);

    WidgetUtil.addTextClearButton(mFilterView);
    KeyboardUtil.showKeyboard(mFilterView);

    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPresenter.loadMembers();
  }

  private void setupToolbar() {
    mSpinnerToolbarHelper = new SpinnerToolbarHelper(mToolbar);
    // The navigation icon sends a Back key down and up through the root view, so the dialog closes
    // the same way as with the hardware Back key.
    mToolbar.setNavigationOnClickListener(v -> {
      View root = v.getRootView();
      root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    });
    mToolbar.inflateMenu(R.menu.menu_anonymous_invite);

    // Set Spinner
    String[] types = getResources().getStringArray(R.array.anonymous_invite_type);
    mSpinnerToolbarHelper.setSpinner(types, new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Spinner position 1 turns on disabled-only mode, and any other position shows all users.
        setShowDisabledOnlyMode(i == 1);
      }

      @Override public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    mToolbar.setOnMenuItemClickListener(item -> {
      if (item.getItemId() == R.id.talk) {
        talk();
      }
      return true;
    });

    // With the entry hidden, the dropdown stays off and the presenter is never asked. Otherwise
    // showDisabledDropdown enables it once the presenter answers.
    if (mHideDisabledUserEntry) {
      mSpinnerToolbarHelper.setDropdownEnabled(false);
    } else {
      mPresenter.checkHasTalkedToDisabledUsers();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The presenter is detached before the views are unbound, so its callbacks stop first. The
    // progress dialog is dismissed so it does not outlive the view.
    mPresenter.detachView();
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
    ButterKnife.unbind(this);
  }

  public void afterFilterChanged(Editable editable) {
    // Strips one trailing newline so that Enter never ends up in the query, for example "ann\n"
    // becomes "ann". Deleting it edits the Editable, which fires this callback again with the
    // cleaned text.
    if (editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n') {
      editable.delete(editable.length() - 1, editable.length());
    }
    String query = editable.toString();
    final boolean encrypted = mEncryptSwitch.isChecked();
    mAdapter.filter(query, encrypted);
  }

  public void onEncryptChanged(boolean isChecked) {
    // Disabled-only mode sets this flag before it unchecks the switch, so that toggle stops here.
    // If the selection holds a disabled user, the presenter decides and answers through
    // queryChannelResult. Otherwise, turning encryption on asks the presenter to check the
    // selected users, and missing keys come back through showNoPublicKeyUsers. The list is then
    // refiltered for the new state.
    if (mIsShowDisabledUserOnly) {
      return;
    }

    List<User> invitedUsers = mSelectedAdapter.getUsers();
    if (hasDisableUsers(invitedUsers)) {
      mPresenter.checkEncryptWithDisabledUsers(mSelectedAdapter.getUsers(), isChecked);
    } else {
      if (isChecked) {
        List<User> needCheckMemberUsers = invitedUsers;
        mPresenter.checkEncryptMembers(needCheckMemberUsers);
      }
      final String query = mFilterView.getText().toString();
      mAdapter.filter(query, isChecked);
    }
  }

  @Override public void showAnonymous(List<Anonymous> anonymousList) {
    if (anonymousList != null) {
      mAdapter.addAll(anonymousList);
    }
  }

  @Override public void showEmpty() {

  }

  @Override public void showNoPublicKeyUsers(List<Integer> userIds) {
    // Keeps a copy so the ids survive in saved state and stay available when the dialog's view is
    // filled in onDialogViewCreated.
    mNoPublicKeyUserIdList = new ArrayList<>(userIds);
    showNoPublicKeyUsersDialogIfExists();
  }

  private void showNoPublicKeyUsersDialogIfExists() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (mNoPublicKeyUserIdList == null || mNoPublicKeyUserIdList.isEmpty()) {
      return;
    }

    new AlertDialogFragment.Builder(activity, REQUEST_NO_PASSPHRASE)
        .setTitle(R.string.error)
        .setView(R.layout.dialog_no_passphrase)
        .setPositiveButton(R.string.str_ok)
        .setNegativeButton(R.string.str_cancel)
        .setCancelable(false)
        .build()
        .tryShow(activity, getChildFragmentManager());
  }

  /**
   * The host is told the channel id before dismiss() tears down this dialog.
   */
  @Override public void initiateSuccess(int channelId) {
    if (mCallbacks != null) {
      mCallbacks.onSelectChannel(channelId);
    }
    mProgressDialog.hide();
    dismiss();
  }

  @Override public void showError(Throwable error) {
    mProgressDialog.hide();
    // A NoKeyPairException leads to a key step first: with no public key the user creates a
    // passphrase, otherwise the user enters one. The success callbacks below then call talk()
    // again. commitAllowingStateLoss lets this run even after state was saved.
    if (error instanceof NoKeyPairException) {
      FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      Base64ChatKeyPair base64ChatKeyPair = ((NoKeyPairException) error).base64KeyPair();
      if (Base64ChatKeyPair.noPublicKey(base64ChatKeyPair)) {
        ft.add(CreatePassphraseFragment.newInstance(), "CreatePassphraseFragment");
      } else {
        ft.add(PassphraseFragment.newInstance(), "PassphraseFragment");
      }
      ft.commitAllowingStateLoss();
    } else {
      ErrorUtil.showError(getContext(), error);
    }
  }

  @Override public void queryChannelResult(Channel channel) {
    // On a null channel, a prompt offers to clear the whole selection. Its answer returns under
    // ACTION_CHANGE_ENCRYPT, where Cancel flips the switch back. A non-null channel only refilters
    // the list.
    if (channel == null) {
      final FragmentActivity activity = getActivity();
      if (activity == null) {
        return;
      }
      new AlertDialogFragment.Builder(activity, ACTION_CHANGE_ENCRYPT).setCancelable(false)
          .setMessage(R.string.need_remove_disabled_users)
          .setPositiveButton(R.string.remove)
          .setNegativeButton(R.string.str_cancel)
          .build()
          .tryShow(activity, getChildFragmentManager());
    } else {
      String query = mFilterView.getText().toString();
      mAdapter.filter(query, mEncryptSwitch.isChecked());
    }
  }

  @Override public void showDisabledDropdown(boolean isDisabledPeerExists) {
    mSpinnerToolbarHelper.setDropdownEnabled(isDisabledPeerExists);
  }

  // Start generic user adapter callbacks
  @Override public void onSelectUser(User user) {
    doModifyInvitedList(ACTION_ADD, user.userId(), true);
  }

  @Override public void onRemoveUser(User user) {
    doModifyInvitedList(ACTION_REMOVE, user.userId(), true);
  }

  @Override public void onUnselectUser(User user) {
    onRemoveUser(user);
  }

  private void doModifyInvitedList(int action, int userId, boolean isCheckUserConversation) {
    // When checking is on, a selected disabled user other than userId blocks the change and a
    // prompt is shown instead. onDialogButtonClicked later replays the change with the check off,
    // so the prompt does not repeat. Excluding userId lets a disabled user be removed: with only
    // user 7 disabled, removing 7 passes the check.
    if (isCheckUserConversation) {
      boolean hasDisabledUser = hasOtherDisabledUsers(userId, mSelectedAdapter.getUsers());
      if (hasDisabledUser) {
        showRemoveDisabledUserFirstDialog(action, userId);
        return;
      }
    }

    MenuItem mTalkItem = mToolbar.getMenu().findItem(R.id.talk);
    if (action == ACTION_REMOVE) {
      mSelectedAdapter.remove(userId);
      mAdapter.unSelect(userId);
      // Emptying the selection hides the strip and disables the Talk menu item.
      if (mSelectedAdapter.getUsers().isEmpty()) {
        mSelectedView.setVisibility(View.GONE);
        mTalkItem.setEnabled(false);
      }
    } else if (action == ACTION_ADD) {
      mAdapter.select(userId);

      // Get users from user adapter by userId
      final User user = mAdapter.getUser(userId);
      // The id is marked selected in mAdapter even when getUser finds no matching user to copy
      // into the selection.
      if (user != null) {
        mSelectedAdapter.add(user);
      }

      mSelectedView.setVisibility(View.VISIBLE);
      // Scrolls to the user just appended at the end.
      mSelectedView.smoothScrollToPosition(mSelectedAdapter.getItemCount() - 1);
      mTalkItem.setEnabled(true);
    }
  }
  // End generic user adapter callbacks

  // Start AnonymousAdapter callbacks
  @Override public void onSelectConversation(Conversation conversation) {
    // A disabled conversation starts right away through talk(), which uses mDisabledConversation
    // only in disabled-only mode. Any other conversation adds its users to the selection.
    if (conversation.isDisabled()) {
      mDisabledConversation = conversation;
      talk();
    } else {
      mSelectedAdapter.addAll(conversation.users());
      mSelectedView.setVisibility(View.VISIBLE);
      mToolbar.getMenu().findItem(R.id.talk).setEnabled(true);
    }
  }
  // End AnonymousAdapter callbacks

  // Start Restore invited users
  @Override public void onRestoreInvitedUsers(List<User> usersIncludeAnonymous) {
    if (mSavedCheckUser == null || mSavedCheckUser.size() == 0) {
      return;
    }

    // Each saved id is restored once: it is removed from mSavedCheckUser when added, and users
    // already selected are skipped, so later calls with more members add no duplicates. The
    // disabled-user check is bypassed for these users.
    Observable.from(usersIncludeAnonymous).filter(user -> mSavedCheckUser.contains(user.userId()))
        .filter(user -> !mSelectedAdapter.getUsers().contains(user))
        .subscribe(user -> {
          mSavedCheckUser.remove(user.userId());
          doModifyInvitedList(ACTION_ADD, user.userId(), false);
        });
  }
  // End Restore invited users

  // Start NamedCreateFragment Callbacks
  @Override public void onCreateNamed(int channelId) {
    // Same hand-off as initiateSuccess, for channels created through NamedCreateFragment.
    if (mCallbacks != null) {
      mCallbacks.onSelectChannel(channelId);
    }
    dismiss();
  }

  @Override public void createSuccess() {
    talk();
  }

  @Override public void createCancel() {
    mProgressDialog.hide();
  }
  // End NamedCreateFragment Callbacks

  // Start Passphrase Callbacks
  @Override public void decryptSuccess() {
    talk();
  }

  @Override public void decryptCancel() {
    mProgressDialog.hide();
  }
  // End Passphrase Callbacks

  // Start AlertDialogFragment Callbacks
  // which: 0 is the positive button, 1 the negative one
  @Override public void onDialogButtonClicked(int requestCode, int which) {
    // For ACTION_CHANGE_ENCRYPT, Remove clears both adapters and refilters the list. Cancel flips
    // the switch back, which calls onEncryptChanged again with the old state.
    if (requestCode == ACTION_CHANGE_ENCRYPT) {
      if (which == 0) {
        mSelectedAdapter.removeAll();
        mAdapter.unSelectAllUsers();
        mSelectedView.setVisibility(View.GONE);
        String query = mFilterView.getText().toString();
        mAdapter.filter(query, mEncryptSwitch.isChecked());
      } else if (which == 1) {
        mEncryptSwitch.setChecked(!mEncryptSwitch.isChecked());
      }
    } else if (requestCode == ACTION_REMOVE || requestCode == ACTION_ADD) {
      // Remove drops every selected disabled user, iterating over a copy because removal changes
      // the adapter's list, and then replays the pending action. Cancel resets that user's
      // checkbox: checked again if a removal was refused, unchecked if an add was refused.
      if (which == 0) {
        final ArrayList<User> users = new ArrayList<>(mSelectedAdapter.getUsers());
        for (User user : users) {
          if (user.isDisabled()) {
            doModifyInvitedList(ACTION_REMOVE, user.userId(), false);
          }
        }
        if (mPendingUserId != null) {
          doModifyInvitedList(requestCode, mPendingUserId, false);
          mPendingUserId = null;
        }
      } else if (which == 1) {
        if (mPendingUserId != null) {
          mAdapter.setCheckboxStatus(mPendingUserId, requestCode == ACTION_REMOVE);
          mPendingUserId = null;
        }
      }
    } else if (requestCode == REQUEST_NO_PASSPHRASE) {
      // OK removes the users without keys and notifies them if the box is ticked, so the list is
      // used before it is nulled. Cancel turns encryption off and keeps the selection as it is.
      if (which == 0) {
        if (mNoPassphraseHolder != null) {
          boolean notify = mNoPassphraseHolder.notifyBox.isChecked();
          removeNoPassphraseUsers(mNoPublicKeyUserIdList, notify);
          mNoPassphraseHolder = null;
        }
        mNoPublicKeyUserIdList = null;
      } else if (which == 1) {
        mEncryptSwitch.setChecked(false);
        mNoPublicKeyUserIdList = null;
        mNoPassphraseHolder = null;
      }
    }
  }

  @Override public void onDialogViewCreated(int requestCode, View view) {
    if (requestCode != REQUEST_NO_PASSPHRASE || mNoPublicKeyUserIdList == null) {
      return;
    }
    // The description is built from the number of users without keys and the OK label; three
    // users, for example, format as 3 together with that label.
    mNoPassphraseHolder = new NotifyHolder(view);
    String desc = getString(R.string.error_no_passphrase_desc, mNoPublicKeyUserIdList.size(),
        getString(R.string.str_ok));
    mNoPassphraseHolder.descView.setText(desc);
  }
  // End AlertDialogFragment Callbacks

  private void showRemoveDisabledUserFirstDialog(int action, int userId) {
    final FragmentActivity activity = getActivity();
    if (activity == null) return;
    // Stored before the prompt is shown, because the answer carries only the action as its request
    // code and not the user.
    mPendingUserId = userId;
    new AlertDialogFragment.Builder(activity, action).setCancelable(false)
        .setMessage(R.string.remove_disabled_users_before_edit)
        .setPositiveButton(R.string.remove)
        .setNegativeButton(R.string.str_cancel)
        .build()
        .tryShow(activity, getChildFragmentManager());
  }

  @Override public void dismissFragmentWhenDisjoinChannel() {
    final FragmentActivity activity = getActivity();
    if (activity != null) {
      // Removes the fragment through the activity's manager and allows state loss, so this still
      // runs after state was saved.
      activity.getSupportFragmentManager()
          .beginTransaction()
          .remove(this)
          .commitAllowingStateLoss();
    }
  }

  private void talk() {
    List<User> users = mSelectedAdapter.getUsers();
    final boolean enableEncrypt = mEncryptSwitch.isChecked();

    // More than 8 users (9, for example) need confirmation and then go to NamedCreateFragment
    // instead of the presenter. 8 or fewer start at once, with the progress dialog shown.
    if (users.size() > 8) {
      new AlertDialog.Builder(getContext()).setTitle(R.string.error)
          .setMessage(R.string.anonymous_limit_confirm)
          .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              createPrivateChannel(users, enableEncrypt);
            }
          })
          .setNegativeButton(R.string.str_cancel, null)
          .show();
    } else {
      // In disabled-only mode with a picked conversation, that conversation's own users and
      // encryption flag replace the selection and the switch.
      if (mIsShowDisabledUserOnly && mDisabledConversation != null) {
        mPresenter.initiate(mDisabledConversation.users(), mDisabledConversation.isEncrypted());
      } else {
        mPresenter.initiate(users, enableEncrypt);
      }
      mProgressDialog.show();
    }
  }

  // Create private channel
  private void createPrivateChannel(final List<User> users, final boolean enableEncrypt) {
    List<Integer> userIds = new ArrayList<>();
    for (User user : users) {
      userIds.add(user.userId());
    }
    NamedCreateFragment.newInstance(userIds, true, enableEncrypt)
        .show(getChildFragmentManager(), "NamedCreateFragment");
  }

  private void removeNoPassphraseUsers(List<Integer> userIds, boolean notify) {
    // Removal bypasses the disabled-user check, so no prompt interrupts the loop.
    if (notify) {
      mPresenter.notifyEncrypt(userIds);
    }
    for (Integer uid : userIds) {
      doModifyInvitedList(ACTION_REMOVE, uid, false);
    }
  }

  private void restoreCheckedUsers(Bundle args) {
    // args is the saved state, so on first creation it is null and nothing is restored.
    if (args != null) {
      ArrayList<Integer> list = args.getIntegerArrayList("userIds");
      if (list == null) return;
      mSavedCheckUser = new HashSet<>(list);
      mAdapter.setSavedCheckedUser(mSavedCheckUser);
    }
  }

  private boolean hasDisableUsers(List<User> users) {
    return users.stream().anyMatch(User::isDisabled);
  }

  private boolean hasOtherDisabledUsers(int newUserId, List<User> currentUsers) {
    return currentUsers.stream()
        .anyMatch(user -> user.isDisabled() && user.userId() != newUserId);
  }

  private void setShowDisabledOnlyMode(boolean isDisabledOnly) {
    // The flag is set before setChecked(false), so the toggle it fires returns early in
    // onEncryptChanged. selectedUserCount is read before the selection is cleared, but entering
    // this mode hides the Talk item anyway. Leaving the mode restores the encrypt row by
    // preference and shows the strip only if users remain.
    mIsShowDisabledUserOnly = isDisabledOnly;
    mDisabledConversation = null;
    int selectedUserCount = mSelectedAdapter.getUsers().size();

    if (isDisabledOnly) {
      mAdapter.unSelectAllUsers();
      mSelectedAdapter.removeAll();

      mEncryptSwitch.setChecked(false);
      mEncryptLayout.setVisibility(View.GONE);
      mSelectedView.setVisibility(View.GONE);
    } else {
      mEncryptLayout.setVisibility(
          mPreferencesHelper.allowEncryption() ? View.VISIBLE : View.GONE);
      int priority = selectedUserCount > 0 ? View.VISIBLE : View.GONE;
      mSelectedView.setVisibility(priority);
    }

    MenuItem mTalkItem = mToolbar.getMenu().findItem(R.id.talk);
    mTalkItem.setEnabled(selectedUserCount > 0);
    mTalkItem.setVisible(!isDisabledOnly);

    mAdapter.setShowDisabledUserOnly(isDisabledOnly);
  }
}
