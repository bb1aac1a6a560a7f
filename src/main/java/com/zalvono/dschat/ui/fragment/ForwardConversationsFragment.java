/*
 * Dialog listing users and channels as forwarding recipients, filtered by typed text and grouped
 * under sticky headers. onCreateView binds views and sets up the list, onViewCreated starts the
 * presenter observing channels and the current user, and the presenter answers through
 * showChannels, showSelf, removeRecipient and dismissFragmentWhenDisjoinChannel. Selections in the
 * list go to the host through Callbacks. The fragment also implements
 * SimpleMemberFragment.Callbacks for the member dialog it opens per channel, and onSelectChannel
 * and onUnSelectChannel add or remove a channel in the adapter by id.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.ConversationListAdapter;
import com.zalvono.dschat.ui.mvpview.ForwardConversationsMvpView;
import com.zalvono.dschat.ui.presenter.ForwardConversationsPresenter;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import javax.inject.Inject;

public class ForwardConversationsFragment extends BaseDialogFragment implements ForwardConversationsMvpView,
        ConversationListAdapter.Callbacks, SimpleMemberFragment.Callbacks {

    private static final String TAG = ForwardConversationsFragment.class.getSimpleName();

    @Inject
    ForwardConversationsPresenter mPresenter;
    @Inject
    ConversationListAdapter mAdapter;

    RecyclerView mRecyclerView;
    AutoCompleteTextView mFilterView;

    private Callbacks mCallbacks;

    /**
     * Kept as a field so showChannels can clear its cached headers after the data changes.
     */
    private StickyRecyclerHeadersDecoration mStickyRecyclerHeadersDecoration;

    public ForwardConversationsFragment() {
        // Requires empty public constructor
    }

    public static ForwardConversationsFragment newInstance() {
        ForwardConversationsFragment fragment = new ForwardConversationsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, then the parent fragment, and attaching throws
        // ClassCastException if neither implements Callbacks.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else if (getParentFragment() instanceof Callbacks) {
            mCallbacks = (Callbacks) getParentFragment();
        }
        if (mCallbacks == null) {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forward_conversations, container, false);
        ButterKnife.bind(this, v);
        mPresenter.attachView(this);
        // The header decoration reads its headers from the same adapter that is set on the list
        // just below.
        mStickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mStickyRecyclerHeadersDecoration);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), R.drawable.divider));
        mAdapter.bind(this);

        WidgetUtil.addTextClearButton(mFilterView);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both streams start only once the view exists, since their results go to mAdapter and
        // mRecyclerView.
        mPresenter.observeChannels();
        mPresenter.observeUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    /**
     * Runs after each edit of the filter; the full text, possibly empty, is passed to the adapter.
     */
    public void afterFilterChanged(Editable editable) {
        String keyword = editable.toString();
        mAdapter.keywordChange(keyword);
    }

    @Override
    public void showChannels(List<User> users, List<Channel> channels) {
        if (mAdapter != null) {
            mAdapter.addAll(users, channels);
        }
        // The decoration caches its headers, so after new data they are invalidated and the
        // decorations redrawn; otherwise stale section titles could stay on screen.
        mStickyRecyclerHeadersDecoration.invalidateHeaders();
        mRecyclerView.invalidateItemDecorations();
        // Only rows currently on screen are rebound: with first 3 and last 7, positions 3 through
        // 7 get notifyItemChanged, five calls in all. The cast relies on the LinearLayoutManager
        // set in onCreateView.
        int first = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            mAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void showSelf(User user) {
        // The user's privilege decides whether the adapter offers the anonymous option; without
        // it, showAnonymous gets false.
        final boolean enableAnonymous = user.hasPrivilege("channel_anonymous");
        mAdapter.showAnonymous(enableAnonymous);
    }

    @Override
    public void onSelectRecipient(Recipient recipient) {
        mCallbacks.onAddRecipient(recipient);
    }

    @Override
    public void onRemoveRecipient(Recipient recipient) {
        mCallbacks.onRemoveRecipient(recipient);
    }

    @Override
    public void onShowMembers(int channelId, boolean isSelected) {
        // Shown through the child fragment manager, so this fragment becomes the parent of the
        // member dialog, which is tagged by its class name.
        SimpleMemberFragment.newInstance(channelId, isSelected)
                .show(getChildFragmentManager(), SimpleMemberFragment.class.getSimpleName());
    }

    @Override
    public void removeRecipient(Recipient recipient) {
        mAdapter.remove(recipient);
    }

    @Override
    public void onSelectChannel(int channelId) {
        // Every recipient that is a Channel with this id is handed to add, not only the first
        // match; users are skipped.
        for (Recipient recipient : mAdapter.getRecipients()) {
            if (recipient instanceof Channel &&
                    ((Channel) recipient).channelId() == channelId) {
                mAdapter.add((Channel) recipient);
            }
        }
    }

    @Override
    public void onUnSelectChannel(int channelId) {
        // Mirror of onSelectChannel: each Channel with a matching id is passed to remove.
        for (Recipient recipient : mAdapter.getRecipients()) {
            if (recipient instanceof Channel &&
                    ((Channel) recipient).channelId() == channelId) {
                mAdapter.remove((Channel) recipient);
            }
        }
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // getActivity is null once the fragment is detached, and then nothing is done.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw; the removal may then be lost if that
            // state is restored.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    public interface Callbacks {
        void onAddRecipient(Recipient recipient);

        void onRemoveRecipient(Recipient recipient);
    }
}
