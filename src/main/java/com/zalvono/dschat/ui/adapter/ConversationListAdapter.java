/*
 * Builds the flat row list for a recipient picker from two source lists: conversations first,
 * then, when showAnonymous is on, users other than the current one, each kept only if its display
 * name contains the keyword, ignoring case. Any change to the sources, the keyword or
 * showAnonymous rebuilds mItems and refreshes the whole list. The selection lives apart in
 * mSelected, keyed by the recipient objects, so ticks outlive filtering. Rows call Callbacks only
 * when the selection really changes; add and remove change it from outside and refresh just that
 * row. Sticky headers split the rows by whether they are a Channel.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.databinding.ItemConversationBinding;
import com.zalvono.dschat.databinding.ItemConversationHeadBinding;
import com.zalvono.dschat.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

/**
 * Forward targets among direct messages: the existing conversations, then (with the privilege to
 * start conversations) the users a new one can be started with. Rows are ticked to add or remove
 * the recipient; the list filters by keyword and keeps the ticks while filtered.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<ConversationListAdapter.HeaderHolder> {

    /**
     * Header ids: the sticky-header library groups consecutive rows with the same id under one
     * header.
     */
    private static final long HEADER_CONVERSATIONS = 0;
    private static final long HEADER_USERS = 1;

    public interface Callbacks {
        void onSelectRecipient(Recipient recipient);

        void onRemoveRecipient(Recipient recipient);

        void onShowMembers(int channelId, boolean isSelected);
    }

    private final Fragment mFragment;
    private final PreferencesHelper mPreferencesHelper;
    private final CommonViewBinder mCommonViewBinder;
    private Callbacks mCallbacks;

    private final List<Channel> mChannels = new ArrayList<>();
    private final List<User> mUsers = new ArrayList<>();
    private final List<Recipient> mItems = new ArrayList<>();
    /**
     * Kept apart from mItems so selections outlive filtering; membership follows the Recipient
     * objects' equals and hashCode.
     */
    private final Set<Recipient> mSelected = new HashSet<>();
    /**
     * Null or empty means no filtering.
     */
    private String mKeyword;
    private boolean mShowAnonymous;
    // Set while a row binds, so setChecked there is not taken as the user's tick.
    private boolean mOnBind;

    @Inject
    public ConversationListAdapter(Fragment fragment, PreferencesHelper preferencesHelper,
                                   CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mPreferencesHelper = preferencesHelper;
        mCommonViewBinder = commonViewBinder;
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Null lists count as empty; both sources are replaced, not merged.
     */
    public void addAll(List<User> users, List<Channel> channels) {
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
        mChannels.clear();
        if (channels != null) {
            mChannels.addAll(channels);
        }
        updateItems();
    }

    /**
     * Users are offered only to someone allowed to start conversations.
     */
    public void showAnonymous(boolean enableAnonymous) {
        mShowAnonymous = enableAnonymous;
        updateItems();
    }

    public void keywordChange(String keyword) {
        mKeyword = keyword;
        updateItems();
    }

    /**
     * Every recipient the list holds, filtered or not.
     */
    public List<Recipient> getRecipients() {
        // Unlike updateItems, this neither filters by keyword nor leaves out the current user.
        List<Recipient> recipients = new ArrayList<>(mChannels);
        if (mShowAnonymous) {
            recipients.addAll(mUsers);
        }
        return recipients;
    }

    public void add(Channel channel) {
        // Refreshes the row only when the set changed; Callbacks are not called here, only a tick
        // in a row calls them.
        if (mSelected.add(channel)) {
            notifyRecipientChanged(channel);
        }
    }

    public void remove(Recipient recipient) {
        if (mSelected.remove(recipient)) {
            notifyRecipientChanged(recipient);
        }
    }

    private void notifyRecipientChanged(Recipient recipient) {
        // A recipient hidden by the filter has no row; its selection still changes and shows once
        // the filter clears.
        int index = mItems.indexOf(recipient);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    private void updateItems() {
        mItems.clear();
        for (Channel channel : mChannels) {
            if (matches(channel)) {
                mItems.add(channel);
            }
        }
        if (mShowAnonymous) {
            for (User user : mUsers) {
                // The current user is never offered as a target.
                if (user.userId() != mPreferencesHelper.getMyUserId() && matches(user)) {
                    mItems.add(user);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean matches(Recipient recipient) {
        // Both sides are lowercased in the default locale, so the keyword "an" matches the name
        // "Anna".
        if (TextUtils.isEmpty(mKeyword)) {
            return true;
        }
        String name = displayName(recipient);
        return name != null && name.toLowerCase(Locale.getDefault()).contains(mKeyword.toLowerCase(Locale.getDefault()));
    }

    private String displayName(Recipient recipient) {
        if (recipient instanceof Channel) {
            return ((Channel) recipient).conversationDisplayName(mPreferencesHelper.getMyUserId());
        }
        if (recipient instanceof User) {
            return ChatUtil.displayUserName((User) recipient);
        }
        // Any other Recipient type falls back to recipientName.
        return recipient.recipientName();
    }

    // The other member of a two-person conversation, whose avatar stands for it.
    private User otherUser(Channel channel) {
        List<User> users = channel.users();
        // Returns null when the channel has no user list or holds only the current user, and that
        // null is passed on to bindAvatar.
        if (users == null) {
            return null;
        }
        int myUserId = mPreferencesHelper.getMyUserId();
        for (User user : users) {
            if (user.userId() != myUserId) {
                return user;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemConversationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mOnBind = true;
        Recipient recipient = mItems.get(position);
        ItemConversationBinding b = holder.mBinding;
        b.name.setText(displayName(recipient));
        // setChecked fires the check listener; mOnBind makes onCheckChange ignore it.
        b.check.setChecked(mSelected.contains(recipient));

        if (recipient instanceof Channel) {
            Channel channel = (Channel) recipient;
            int memberCount = channel.totalMemberCount();
            // A channel with more than two members shows the member icon and count, e.g. 5 members
            // shows "5"; with two or fewer the other member's avatar stands for it. Every branch
            // sets each view's visibility because holders are recycled.
            if (memberCount > 2) {
                b.avatarLayout.setVisibility(View.GONE);
                b.type.setVisibility(View.VISIBLE);
                b.type.setImageResource(R.drawable.member_bg);
                b.number.setVisibility(View.VISIBLE);
                b.number.setText(String.format(Locale.getDefault(), "%d", memberCount));
            } else {
                b.type.setVisibility(View.GONE);
                b.number.setVisibility(View.GONE);
                b.avatarLayout.setVisibility(View.VISIBLE);
                mCommonViewBinder.bindAvatar(otherUser(channel), b.initial, b.avatarLayout);
            }
        } else if (recipient instanceof User) {
            b.type.setVisibility(View.GONE);
            b.number.setVisibility(View.GONE);
            b.avatarLayout.setVisibility(View.VISIBLE);
            mCommonViewBinder.bindAvatar((User) recipient, b.initial, b.avatarLayout);
        }

        // No line under the last row of a section.
        boolean lastInSection = position == mItems.size() - 1 || getHeaderId(position) != getHeaderId(position + 1);
        b.splitLine.setVisibility(lastInSection ? View.GONE : View.VISIBLE);
        mOnBind = false;
    }

    @Override
    public long getHeaderId(int position) {
        // updateItems puts all channels before all users, so each header appears at most once.
        return mItems.get(position) instanceof Channel ? HEADER_CONVERSATIONS : HEADER_USERS;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(ItemConversationHeadBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.mBinding.headerText.setText(getHeaderId(position) == HEADER_CONVERSATIONS
                ? R.string.direct_message : R.string.members);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ItemConversationBinding mBinding;

        ViewHolder(ItemConversationBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            binding.check.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChange(isChecked));
            // A tap anywhere on the row toggles the box, which goes through the same listener as a
            // direct tick.
            binding.rootLayout.setOnClickListener(v -> mBinding.check.toggle());
            View.OnClickListener showMembers = v -> {
                int position = getAdapterPosition();
                // getAdapterPosition is NO_POSITION (-1) while the row is being removed or
                // rebound, hence the range check.
                if (position < 0 || position >= mItems.size() || mCallbacks == null) return;
                Recipient recipient = mItems.get(position);
                if (recipient instanceof Channel) {
                    // Also passes whether the conversation is currently ticked.
                    mCallbacks.onShowMembers(((Channel) recipient).channelId(), mSelected.contains(recipient));
                }
            };
            binding.type.setOnClickListener(showMembers);
            binding.number.setOnClickListener(showMembers);
        }

        private void onCheckChange(boolean checked) {
            if (mOnBind) return;
            int position = getAdapterPosition();
            if (position < 0 || position >= mItems.size()) return;
            Recipient recipient = mItems.get(position);
            if (checked) {
                // Set add and remove report whether the set changed, so a repeated event never
                // calls back twice.
                if (mSelected.add(recipient) && mCallbacks != null) {
                    mCallbacks.onSelectRecipient(recipient);
                }
            } else if (mSelected.remove(recipient) && mCallbacks != null) {
                mCallbacks.onRemoveRecipient(recipient);
            }
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final ItemConversationHeadBinding mBinding;

        HeaderHolder(ItemConversationHeadBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
