/*
 * Dialog that lists channels for forwarding, with a text filter above the list. Views are bound
 * and the presenter attached in onCreateView, the presenter starts observing in onViewCreated, and
 * it pushes results back through showChannels and removeChannel; onDestroyView detaches it and
 * unbinds. Taps in the list arrive through the adapter callbacks and are passed up to whichever
 * host implements Callbacks, so the host, not this fragment, keeps the selection.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.ui.adapter.ChannelListAdapter;
import com.zalvono.dschat.ui.mvpview.ForwardChannelsMvpView;
import com.zalvono.dschat.ui.presenter.ForwardChannelsPresenter;
import com.zalvono.dschat.util.WidgetUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class ForwardChannelsFragment extends BaseDialogFragment implements ForwardChannelsMvpView,
        ChannelListAdapter.Callbacks {

    private static final String TAG = ForwardChannelsFragment.class.getSimpleName();

    @Inject
    ForwardChannelsPresenter mPresenter;
    @Inject
    ChannelListAdapter mAdapter;

    RecyclerView mRecyclerView;
    AutoCompleteTextView mFilterView;

    private Callbacks mCallbacks;

    public ForwardChannelsFragment() {
        // Requires empty public constructor
    }

    public static ForwardChannelsFragment newInstance() {
        ForwardChannelsFragment fragment = new ForwardChannelsFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is preferred; a parent fragment is used only when the activity does
        // not implement Callbacks, and attaching fails with ClassCastException if neither does.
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
        View v = inflater.inflate(R.layout.fragment_forward_channels, container, false);
        // Binding must come first because the lines below use mRecyclerView and mFilterView.
        ButterKnife.bind(this, v);
        mPresenter.attachView(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), R.drawable.divider));
        // Registers this fragment for the adapter's select and remove events, handled in
        // onSelectChannel and onRemoveChannel.
        mAdapter.bind(this);

        WidgetUtil.addTextClearButton(mFilterView);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observation starts only after the view exists, since its results are shown through the
        // adapter set on mRecyclerView.
        mPresenter.observeChannels();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    /**
     * Called by the view binder after each change to the filter text; the whole current text goes
     * to the adapter, so a cleared filter passes an empty string.
     */
    public void afterFilterChanged(Editable editable) {
        String keyword = editable.toString();
        mAdapter.keywordChange(keyword);
    }

    @Override
    public void showChannels(List<Channel> channels) {
        // Results that arrive while mAdapter is still unset are dropped instead of causing a
        // NullPointerException.
        if (mAdapter != null) {
            mAdapter.addAll(channels);
        }
    }

    @Override
    public void removeChannel(Channel channel) {
        mAdapter.remove(channel);
    }

    @Override
    public void onSelectChannel(Channel channel) {
        mCallbacks.onAddChannel(channel);
    }

    @Override
    public void onRemoveChannel(Channel channel) {
        mCallbacks.onRemoveChannel(channel);
    }

    public interface Callbacks {
        void onAddChannel(Channel channel);

        void onRemoveChannel(Channel channel);
    }
}
