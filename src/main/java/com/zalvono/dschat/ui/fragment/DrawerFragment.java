package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.DrawerField;
import com.zalvono.dschat.data.model.ExpandableHeaderItem;
import com.zalvono.dschat.data.model.SubItem;
import com.zalvono.dschat.databinding.DrawerBinding;
import com.zalvono.dschat.ui.activity.SettingActivity;
import com.zalvono.dschat.ui.activity.SnoozeSettingActivity;
import com.zalvono.dschat.ui.adapter.DrawerFlexibleAdapter;
import com.zalvono.dschat.ui.mvpview.DrawerMvpView;
import com.zalvono.dschat.ui.presenter.DrawerPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * The navigation drawer of the main screen: the signed-in user, search, and the channel sections
 * (unread, favourites, channels, conversations, bots). Picking a channel or search is handed to
 * the host; the section buttons open their screens over the host.
 */
public class DrawerFragment extends BaseFragment implements DrawerMvpView, SubItem.CallBacks,
        ExpandableHeaderItem.CallBacks {

    public static final String TAG = DrawerFragment.class.getSimpleName();

    public interface Callbacks {
        void onSelectChannel(int channelId);

        void onEnterSearch();
    }

    @Inject DrawerPresenter mDrawerPresenter;
    @Inject DrawerFlexibleAdapter mDrawerAdapter;
    @Inject AccountManager mAccountManager;
    @Inject PreferencesHelper mPreferencesHelper;

    private DrawerBinding mBinding;
    private LinearLayoutManager mLayoutManager;
    private Callbacks mCallbacks;
    private boolean mHasUnread;

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callbacks, or attaching fails at once.
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException(context + " must implement " + TAG + ".Callbacks");
        }
        mCallbacks = (Callbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DrawerBinding.inflate(inflater, container, false);
        mDrawerPresenter.attachView(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        mBinding.recyclerView.setLayoutManager(mLayoutManager);
        mBinding.recyclerView.setAdapter(mDrawerAdapter);
        // Every scroll can move the first unread row in or out of sight.
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateUnreadToast();
            }
        });

        mBinding.unreadToast.setVisibility(View.GONE);
        mBinding.unreadToast.setOnClickListener(v -> {
            int position = mDrawerAdapter.getFirstUnreadPosition();
            if (position >= 0) {
                // Scrolls to one row above the first unread one, clamped at 0, so the row before
                // it is in view as well.
                mBinding.recyclerView.smoothScrollToPosition(Math.max(position - 1, 0));
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded after the binding exists, since showDrawers returns early without it.
        mDrawerPresenter.loadChannels();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDrawerPresenter.detachView();
        // The injected adapter can outlive the view, so it is detached and drops its inflater
        // before the binding is cleared.
        mBinding.recyclerView.setAdapter(null);
        mDrawerAdapter.removeInflater();
        mBinding = null;
    }

    /**
     * The presenter hands over a list sorted by view type, each section header right before its
     * channels, so every channel goes under the header that came last.
     */
    @Override
    public void showDrawers(List<Drawer> drawers) {
        // The presenter may answer after the view is gone.
        if (mBinding == null) return;

        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        ExpandableHeaderItem header = null;
        for (Drawer drawer : drawers) {
            // A field with view type 101 is not a header and stays a top-level row. A channel
            // before any header is also top-level.
            if (drawer instanceof DrawerField && drawer.viewType() != 101) {
                header = new ExpandableHeaderItem(drawer, mPreferencesHelper, this);
                items.add(header);
            } else if (drawer instanceof Channel && header != null) {
                header.addSubItem(new SubItem(drawer, mDrawerAdapter, this));
            } else {
                items.add(new SubItem(drawer, mDrawerAdapter, this));
            }
        }
        // Set anew, not animated: the adapter's animated update keeps rows it already holds where they
        // were and only inserts the new ones, so a row that changes section stays under the old header.
        mDrawerAdapter.updateDataSet(items, false);
        updateUnreadToast();
    }

    @Override
    public void showEmpty() {
        if (mBinding == null) return;
        mDrawerAdapter.updateDataSet(new ArrayList<>(), false);
    }

    @Override
    public void showAuthError(ApiException e) {
        // The settings icon turns into a warning; the error itself is handled in the settings.
        mDrawerAdapter.invalidateSettingIcon();
    }

    @Override
    public void invalidateSnooze() {
        mDrawerAdapter.invalidateSnoozeIcon();
    }

    @Override
    public void updateUnread(boolean isUnreadChannelExisted) {
        mHasUnread = isUnreadChannelExisted;
        updateUnreadToast();
    }

    /**
     * Re-highlights the row of the entered channel, or the search row while searching.
     */
    public void invalidateActivated() {
        // May be called before injection or after the view is gone. It rebinds every row.
        if (mDrawerAdapter != null) {
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    // The toast leads to the unread section when it is scrolled out of sight.
    private void updateUnreadToast() {
        if (mBinding == null) return;
        int position = mDrawerAdapter.getFirstUnreadPosition();
        // Shown only while an unread channel exists, the adapter has an unread row and that row
        // lies outside the visible range.
        boolean visible = mHasUnread && position >= 0
                && (position < mLayoutManager.findFirstVisibleItemPosition()
                || position > mLayoutManager.findLastVisibleItemPosition());
        mBinding.unreadToast.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //region SubItem.CallBacks
    @Override
    public void onEnterProfile(int userId) {
        // The profile dialog also goes on the parent fragment manager.
        ProfileFragment.newInstance(userId).show(getParentFragmentManager(), "ProfileFragment");
    }

    @Override
    public void onEnterSetting() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    @Override
    public void onEnterSnooze() {
        startActivity(new Intent(getContext(), SnoozeSettingActivity.class));
    }

    @Override
    public void onEnterSearch() {
        mCallbacks.onEnterSearch();
    }

    @Override
    public void onEnterChannel(int channelId) {
        mCallbacks.onSelectChannel(channelId);
    }
    //endregion

    //region ExpandableHeaderItem.CallBacks
    // The dialogs go on the activity's fragment manager, so the host receives their selection.
    @Override
    public void onCreateNamed() {
        FragmentManager fm = getParentFragmentManager();
        NamedChannelFragment.newInstance(mPreferencesHelper.getMyUserId()).show(fm, "NamedChannelFragment");
    }

    @Override
    public void onInviteAnonymous() {
        FragmentManager fm = getParentFragmentManager();
        AnonymousInviteFragment.newInstance(true).show(fm, "AnonymousInviteFragment");
    }

    @Override
    public void onEnterChatBot() {
        FragmentManager fm = getParentFragmentManager();
        ChatBotFragment.newInstance().show(fm, "ChatBotFragment");
    }
    //endregion
}
