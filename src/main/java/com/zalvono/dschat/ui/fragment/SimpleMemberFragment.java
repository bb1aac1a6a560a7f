/*
 * Shows a dialog listing the members of one channel, with one button that asks the host to select
 * or unselect that channel. newInstance stores the channel id and selection flag in the arguments,
 * and onCreate reads them back. onCreateDialog attaches the presenter, builds the list on the
 * injected adapter, then asks the presenter to observe and fetch that channel's members. Results
 * arrive through showUsers, the button press reaches the host through Callbacks, and the presenter
 * is detached in onDestroyView.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.SimpleMembersAdapter;
import com.zalvono.dschat.ui.mvpview.SimpleMemberMvpView;
import com.zalvono.dschat.ui.presenter.SimpleMemberPresenter;

import java.util.List;

import javax.inject.Inject;

public class SimpleMemberFragment extends BaseDialogFragment implements
    SimpleMemberMvpView {

  private static final String TAG = "SimpleMemberFragment";

  @Inject
  SimpleMembersAdapter mAdapter;
  @Inject
  SimpleMemberPresenter mPresenter;

  /**
   * Read from the arguments in onCreate; stays 0 and false when no arguments were set.
   */
  private int mChannelId;
  private boolean mIsSelected;

  private Callbacks mCallbacks;

  public static SimpleMemberFragment newInstance(int channelId, boolean isSelected) {
    SimpleMemberFragment fragment = new SimpleMemberFragment();

    Bundle arguments = new Bundle();
    arguments.putInt("channelId", channelId);
    arguments.putBoolean("is_selected", isSelected);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is checked before the parent fragment, so an activity implementing Callbacks
    // takes precedence over a parent fragment that also does.
    if (context instanceof Callbacks) {
      mCallbacks = (Callbacks) context;
    } else if (getParentFragment() instanceof Callbacks) {
      mCallbacks = (Callbacks) getParentFragment();
    }
    // Fails at attach time, so the button handler never dereferences a null callback.
    if (mCallbacks == null) {
      throw new ClassCastException(context.toString()
          + " must implement " + TAG + ".Callbacks");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

    Bundle args = getArguments();
    if (args != null) {
      mChannelId = args.getInt("channelId");
      mIsSelected = args.getBoolean("is_selected");
    }

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    mPresenter.attachView(this);

    // The label matches the current state: an already selected channel offers unselect, any other
    // channel offers select.
    int textId = mIsSelected ? R.string.unselect : R.string.select;

    Dialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.members)
        .setAdapter(mAdapter, null)
        .setPositiveButton(textId, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mIsSelected) {
              mCallbacks.onUnSelectChannel(mChannelId);
            } else {
              mCallbacks.onSelectChannel(mChannelId);
            }
          }
        })
        .setNegativeButton(R.string.str_cancel, null)
        .create();

    AlertDialog alertDialog = (AlertDialog) dialog;
    // Rows get a null click listener and do nothing when tapped, so the transparent selector
    // removes the pressed highlight.
    alertDialog.getListView().setSelector(android.R.color.transparent);

    mPresenter.observeMembers(mChannelId);
    mPresenter.fetchMembers(mChannelId);

    return alertDialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mPresenter.detachView();
    ButterKnife.unbind(this);
  }

  @Override
  public void showUsers(List<User> users) {
    if (users == null) {
      return;
    }
    // The adapter is not cleared first, so repeated calls pass every list to addAll. A null list
    // is ignored.
    mAdapter.addAll(users);
  }

  /**
   * Implemented by the host activity or parent fragment; both methods receive the channel id
   * passed to newInstance.
   */
  public interface Callbacks {
    void onSelectChannel(int channelId);
    void onUnSelectChannel(int channelId);
  }
}
