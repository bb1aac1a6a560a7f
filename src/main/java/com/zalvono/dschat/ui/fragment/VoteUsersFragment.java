/*
 * Shows, in an AlertDialog, the users whose ids were passed in, such as the voters for one option.
 * newInstance stores the channel id and the id list as arguments, and onCreate reads them back.
 * onCreateDialog attaches the presenter, builds the dialog around the injected adapter, and starts
 * observing those users and fetching the channel's members. The presenter delivers lists through
 * showUsers, and onDestroyView detaches it.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.VoteUsersAdapter;
import com.zalvono.dschat.ui.mvpview.VoteUsersMvpView;
import com.zalvono.dschat.ui.presenter.VoteUsersPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VoteUsersFragment extends BaseDialogFragment implements VoteUsersMvpView {
    private static final String TAG = "VoteUsersFragment";

    private Callbacks mCallbacks;
    @Inject VoteUsersPresenter mPresenter;
    @Inject VoteUsersAdapter mAdapter;

    private int mChannelId;
    private List<Integer> mUserIds;

    public interface Callbacks {

    }

    public VoteUsersFragment() {
    }

    public static VoteUsersFragment newInstance(int channelId, ArrayList<Integer> userIds) {
        VoteUsersFragment fragment = new VoteUsersFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putIntegerArrayList("userIds", userIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is checked before the parent fragment; if neither implements Callbacks
        // the field stays null.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else if (getParentFragment() instanceof Callbacks) {
            mCallbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mChannelId = arguments.getInt("channelId");
            // Without arguments the id list stays null and the channel id stays 0.
            mUserIds = arguments.getIntegerArrayList("userIds");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is attached before the two requests below so their results have a view to
        // reach.
        mPresenter.attachView(this);

        // A null item listener leaves rows without an action, and the transparent selector set
        // below removes the press highlight; the OK button only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.members)
                .setAdapter(mAdapter, null)
                .setPositiveButton(R.string.str_ok, null)
                .create();
        dialog.getListView().setSelector(android.R.color.transparent);

        mPresenter.observeUsers(mUserIds);
        mPresenter.fetchMembers(mChannelId);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showUsers(List<User> users) {
        // A null list is ignored; otherwise the users are appended to what the adapter already
        // holds.
        if (users == null) {
            return;
        }

        mAdapter.addAll(users);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(this).commitAllowingStateLoss();
        }
    }
}
