/*
 * Shows a flat list of drawer entries in a RecyclerView and picks a row kind for each entry from
 * its class and its viewType. setDrawers replaces the list and lets DiffUtil send the row changes;
 * binding then fills user names, header titles and channel rows from that same list. Taps on the
 * search row and on channel rows go to the Callbacks set through bind, which may be unset. Channel
 * rows read the search state and the entered channel from PreferencesHelper on every bind.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.databinding.DrawerChannelBinding;
import com.zalvono.dschat.databinding.DrawerHeadBinding;
import com.zalvono.dschat.databinding.DrawerMyBinding;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.diff.DrawerDiffCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Plain RecyclerView form of the drawer list (the drawer itself uses DrawerFlexibleAdapter, whose
 * sections can fold): the user row, the search row, section headers and channels with their
 * unread badge, in the order given.
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The search and user rows sit outside the 0 and 1 used for headers and channels; TYPE_SEARCH
     * is also the value a Drawer's viewType() must return for it to be drawn as the search row.
     */
    private static final int TYPE_USER = 100;
    private static final int TYPE_SEARCH = 101;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHANNEL = 1;

    public interface Callbacks {
        void onEnterChannel(int channelId);

        void onEnterSearch();
    }

    private final Fragment mFragment;
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;
    private final List<Drawer> mDrawers = new ArrayList<>();
    /**
     * Null until bind is called; both click handlers check it, so taps before then do nothing.
     */
    private Callbacks mCallbacks;

    @Inject
    public DrawerAdapter(Fragment fragment, AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mFragment = fragment;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Diffs against the current rows before replacing them. The list is copied, so later changes
     * to the caller's list do not reach the adapter without notice. Null clears all rows.
     */
    public void setDrawers(List<Drawer> drawers) {
        List<Drawer> newDrawers = drawers != null ? new ArrayList<>(drawers) : new ArrayList<>();
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new DrawerDiffCallback(mDrawers, newDrawers, mPreferencesHelper.getMyUserId()));
        // The clear must come after calculateDiff, which reads mDrawers as the old list, and
        // before dispatchUpdatesTo, whose notifications ask for the new count.
        mDrawers.clear();
        mDrawers.addAll(newDrawers);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        // Class is checked first, so a User or Channel gets its own row whatever its viewType. Any
        // other entry is the search row when its viewType is 101 and a header otherwise; e.g.
        // viewType 104 gives TYPE_HEADER, later titled R.string.favorite.
        Drawer drawer = mDrawers.get(position);
        if (drawer instanceof User) return TYPE_USER;
        if (drawer instanceof Channel) return TYPE_CHANNEL;
        return drawer.viewType() == TYPE_SEARCH ? TYPE_SEARCH : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return mDrawers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_USER:
                return new UserHolder(DrawerMyBinding.inflate(inflater, parent, false));
            case TYPE_SEARCH:
                return new SearchHolder(inflater.inflate(R.layout.drawer_search, parent, false));
            case TYPE_CHANNEL:
                return new ChannelHolder(DrawerChannelBinding.inflate(inflater, parent, false));
            // TYPE_HEADER and any unknown type both land here.
            default:
                return new HeaderHolder(DrawerHeadBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Drawer drawer = mDrawers.get(position);
        // Search rows match none of these branches: they show fixed layout content and need no
        // data.
        if (holder instanceof UserHolder) {
            ((UserHolder) holder).mBinding.name.setText(ChatUtil.displayUserName((User) drawer));
        } else if (holder instanceof ChannelHolder) {
            bindChannel(((ChannelHolder) holder).mBinding, (Channel) drawer);
        } else if (holder instanceof HeaderHolder) {
            DrawerHeadBinding b = ((HeaderHolder) holder).mBinding;
            b.name.setText(headerTitle(drawer.viewType()));
            // Hidden on every bind because a holder may be reused; headers in this list offer no
            // create or fold buttons.
            b.create.setVisibility(View.GONE);
            b.expand.setVisibility(View.GONE);
        }
    }

    private void bindChannel(DrawerChannelBinding b, Channel channel) {
        // These channels show the myspace string instead of their own display name.
        if (channel.isSynoBot()) {
            b.name.setText(R.string.myspace);
        } else {
            b.name.setText(channel.displayName());
        }
        // The count is written even when it is hidden; e.g. badge 3 with a failed post shows "3"
        // and no exclamation, while badge 0 with a failed post shows only the exclamation.
        int badge = channel.getBadgeNumber();
        b.badge.setText(String.valueOf(badge));
        b.badge.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
        b.exclamation.setVisibility(badge <= 0 && channel.hasFailedPost() ? View.VISIBLE : View.GONE);
        // Marks the row of the channel now entered, and no row at all while search is open.
        b.rootLayout.setActivated(!mPreferencesHelper.isInSearch()
                && channel.channelId() == mPreferencesHelper.getEnteredChannelId());
    }

    /**
     * Maps a header's viewType to its title; any value not listed, including 0, gets the plain
     * channels title.
     */
    private static int headerTitle(int viewType) {
        switch (viewType) {
            case 102:
                return R.string.menu_title_unread;
            case 104:
                return R.string.favorite;
            case 108:
                return R.string.direct_message;
            case 111:
                return R.string.chatbot;
            default:
                return R.string.channels;
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        final DrawerMyBinding mBinding;

        UserHolder(DrawerMyBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        SearchHolder(View view) {
            super(view);
            // Set once per holder, since search rows bind no data.
            view.setOnClickListener(v -> {
                if (mCallbacks != null) mCallbacks.onEnterSearch();
            });
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        final DrawerHeadBinding mBinding;

        HeaderHolder(DrawerHeadBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        final DrawerChannelBinding mBinding;

        ChannelHolder(DrawerChannelBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            binding.rootLayout.setOnClickListener(v -> {
                // NO_POSITION (-1) comes back while the row is being removed or laid out again;
                // the bounds check also covers a list replaced between layout and tap. The entry
                // is read at tap time, so it follows the latest setDrawers.
                int position = getAdapterPosition();
                if (mCallbacks != null && position >= 0 && position < mDrawers.size()) {
                    mCallbacks.onEnterChannel(((Channel) mDrawers.get(position)).channelId());
                }
            });
        }
    }
}
