/*
 * Shows a dialog listing drawers supplied by a presenter, from which the user picks a channel to
 * share into, with the list narrowing as the filter text changes. onCreateView binds the views,
 * attaches the presenter and wires the adapter, and onViewCreated then starts the presenter, whose
 * results arrive through showDrawers. A pick made from the list or from the anonymous-invite child
 * dialog is handed to the host implementing Callbacks, after which the dialog dismisses itself.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.ui.adapter.ShareChannelAdapter;
import com.zalvono.dschat.ui.mvpview.ShareChannelMvpView;
import com.zalvono.dschat.ui.presenter.ShareChannelPresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;
import com.zalvono.dschat.widget.LinearLayoutManagerWrapper;

import java.util.List;

import javax.inject.Inject;

/**
 * Share channel fragment.
 */
public class ShareChannelFragment extends BaseDialogFragment
        implements ShareChannelMvpView,
        ShareChannelAdapter.Callbacks,
        AnonymousInviteFragment.Callbacks {

    public static final String TAG = "ShareChannelFragment";
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_CHANNEL_ID = "channelId";

    // Views are bound by ShareChannelFragment$$ViewBinder
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    AutoCompleteTextView mFilterView;

    @Inject
    ShareChannelPresenter mPresenter;

    @Inject
    ShareChannelAdapter mAdapter;
    private int mChannelId;
    /**
     * Stays null if neither the activity nor the parent fragment implements Callbacks, and a pick
     * then only dismisses.
     */
    private Callbacks mCallbacks;

    public interface Callbacks {
        void onSelectChannel(int channelId);
    }

    /**
     * The id goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static ShareChannelFragment newInstance(int channelId) {
        ShareChannelFragment fragment = new ShareChannelFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        // Checked after the activity, so a parent fragment that implements Callbacks takes
        // priority over the activity.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.AppTheme_DialogWhenLarge);
        // Requires creation through newInstance, because otherwise getArguments() returns null and
        // this call throws.
        mChannelId = getArguments().getInt(KEY_CHANNEL_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_channel, container, false);
        ButterKnife.bind(this, view);

        // The view is attached here, before init runs in onViewCreated, so the presenter can
        // report back as soon as it starts.
        mPresenter.attachView(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A down and an up back key event are sent through the root view, so the
                // navigation icon runs the same back handling as the hardware key.
                View rootView = v.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // The adapter receives the channel id before it is set on the list.
        mAdapter.bind(mChannelId);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        WidgetUtil.addTextClearButton(mFilterView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching first stops the presenter from calling into views that unbind is about to
        // null.
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Strips one trailing newline, for example typing "abc" and then Enter yields "abc\n" and the
     * delete leaves "abc". The delete edits the Editable, so afterTextChanged re-enters with "abc"
     * and filters before this call resumes and filters "abc" again.
     */
    public void afterFilterChanged(Editable s) {
        if (s.length() > 0) {
            char lastChar = s.charAt(s.length() - 1);
            if (lastChar == '\n') {
                s.delete(s.length() - 1, s.length());
            }
        }
        String filter = s.toString();
        mAdapter.filter(filter);
    }

    @Override
    public void showDrawers(List<Drawer> drawerCategories) {
        if (mAdapter != null) {
            mAdapter.addAll(drawerCategories);
        }
    }

    @Override
    public void showError(Throwable error) {
        ErrorUtil.showError(getContext(), error);
    }

    @Override
    public void onSelectChannel(Channel channel) {
        if (mCallbacks != null) {
            mCallbacks.onSelectChannel(channel.channelId());
        }
        dismiss();
    }

    @Override
    public void onInviteAnonymous() {
        AnonymousInviteFragment fragment = AnonymousInviteFragment.newInstance(true);
        // Shown with the child fragment manager so this fragment becomes its parent fragment.
        fragment.show(getChildFragmentManager(), "AnonymousInviteFragment");
    }

    @Override
    public void onSelectChannel(int channelId) {
        if (mCallbacks != null) {
            mCallbacks.onSelectChannel(channelId);
        }
        dismiss();
    }
}
