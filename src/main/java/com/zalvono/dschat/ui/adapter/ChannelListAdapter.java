/*
 * Shows a filterable, checkable list of channels in a RecyclerView. addAll replaces the full list
 * in mOrigChannels and keywordChange stores a search word; both rerun updateChannels, which copies
 * the matching channels into mChannels, the list that row positions index. Ticking a row goes
 * through ViewHolder.onCheckChange to add or remove, which update mSelectedChannels, refresh that
 * row with a Bundle payload and report to the Callbacks given to bind. The mOnBind flag marks
 * binding so that checks set by code are not taken as user choices.
 */
package com.zalvono.dschat.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> {
    private final static String TAG = ChannelListAdapter.class.getSimpleName();
    /**
     * Payload key carrying a row's new check state to the partial onBindViewHolder.
     */
    private final static String KEY_SELECTED = "selected";

    /**
     * True only while an onBindViewHolder call is running.
     */
    private boolean mOnBind;
    private String mKeyword;
    private Callbacks mCallbacks;

    /**
     * mChannels is the filtered subset of mOrigChannels, and rows are positioned by it.
     */
    private List<Channel> mChannels = new ArrayList<>();
    private List<Channel> mOrigChannels = new ArrayList<>();
    /**
     * Selection is kept by channel rather than by position, so it survives filtering; a channel
     * hidden by the keyword stays selected.
     */
    private Set<Channel> mSelectedChannels = new HashSet<>();

    @Inject
    public ChannelListAdapter() {

    }

    // --------------------------------------------------------------------------------
    // Public methods

    public void bind(Callbacks callbacks) {
        // bind must be called before any row can be ticked, since onCheckChange calls mCallbacks
        // directly.
        mCallbacks = callbacks;
    }

    public void clear() {
        mOrigChannels.clear();
        mChannels.clear();
        mSelectedChannels.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the full list instead of appending; mSelectedChannels is left as it was, so
     * channels equal to earlier selections show as checked again.
     */
    public void addAll(Collection<Channel> channels) {
        mOrigChannels.clear();
        mOrigChannels.addAll(channels);
        updateChannels();
    }

    /**
     * Uses the caller's position for the refresh. A channel already selected makes the set add
     * return false, and then no row is refreshed.
     */
    public boolean add(Channel channel, int position) {
        boolean ret = mSelectedChannels.add(channel);
        if (ret) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_SELECTED, true);
            notifyItemChanged(position, bundle);
        }
        return ret;
    }

    /**
     * No position is passed in, so the row is found in mChannels by equality.
     */
    public boolean remove(Channel channel) {
        boolean ret = mSelectedChannels.remove(channel);
        if (ret) {
            int index = mChannels.indexOf(channel);
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_SELECTED, false);
            notifyItemChanged(index, bundle);
        }
        return ret;
    }

    public void keywordChange(String keyword) {
        mKeyword = keyword;
        updateChannels();
    }

    // Public methods
    // ============================================================


    // ============================================================
    // Private methods

    private void updateChannels() {
        // Filtering runs on the calling thread, while the result is handed over through the
        // main-thread scheduler, so mChannels may change only after this method returns.
        Observable.from(mOrigChannels)
                .filter(new Func1<Channel, Boolean>() {
                    @Override
                    public Boolean call(Channel channel) {
                        // A null or empty keyword keeps every channel. Otherwise the match ignores
                        // case, so keyword "Gen" keeps "general" because both sides are lowercased
                        // first.
                        if (TextUtils.isEmpty(mKeyword)) {
                            return true;
                        } else {
                            return channel.displayName().toLowerCase().contains(mKeyword.toLowerCase());
                        }
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels) {
                        // The list is replaced wholesale, so a full rebind replaces any row-level
                        // payload updates.
                        mChannels.clear();
                        mChannels.addAll(channels);
                        notifyDataSetChanged();
                    }
                });
    }

    // Private methods
    // ============================================================


    // ============================================================
    // Implementation of RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    @Override
    public ChannelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ViewHolder vh, int position) {
        // Raised so that setChecked below does not trigger add or remove through the check box
        // listener.
        mOnBind = true;
        Channel channel = mChannels.get(position);

        String type = channel.type();
        String name = channel.displayName();
        // Any other type sets no icon, so a reused view keeps the image it already had.
        switch (type) {
            case "synobot":
                vh.typeView.setImageResource(R.drawable.bt_myspace);
                break;
            case "public":
                vh.typeView.setImageResource(R.drawable.bt_public);
                break;
            case "private":
                vh.typeView.setImageResource(channel.encrypted() ? R.drawable.bt_encrypt : R.drawable.bt_private);
                break;
        }

        vh.nameView.setText(String.format(Locale.getDefault(), "%s", name));
        // The check state comes from the selection set, not from the reused view.
        vh.checkBox.setChecked(mSelectedChannels.contains(channel));
        mOnBind = false;
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // Covers payload refreshes from add and remove as well as plain binds, since this overload
        // receives both.
        mOnBind = true;
        if (payloads == null || payloads.isEmpty()) {
            // With no payload this falls back to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Bundle bundle = new Bundle();
            // Bundles are merged in order, so a later payload wins: payloads [selected=true,
            // selected=false] leave the box unchecked.
            for (Object payload : payloads) {
                bundle.putAll((Bundle) payload);
            }
            // A missing key reads as false, leaving the box unchecked.
            boolean selected = bundle.getBoolean(KEY_SELECTED);
            holder.checkBox.setChecked(selected);
        }
        mOnBind = false;
    }

    // Implementation of RecyclerView.Adapter
    // ============================================================


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView typeView;
        TextView nameView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * getAdapterPosition indexes mChannels, since it stays in step with the list the adapter
         * last notified. A removed row has none, and the change is ignored.
         */
        public void onCheckChange(boolean checked) {
            // Ignores the toggles caused by setChecked during binding.
            if (mOnBind) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Channel channel = mChannels.get(position);

            // add and remove return false when the selection did not change, so callbacks fire
            // only for real changes.
            if (checked) {
                boolean ret = add(channel, position);
                if (ret) {
                    mCallbacks.onSelectChannel(channel);
                }
            } else {
                boolean ret = remove(channel);
                if (ret) {
                    mCallbacks.onRemoveChannel(channel);
                }
            }
        }
    }

    /**
     * Told of a selection change only after mSelectedChannels has been updated.
     */
    public interface Callbacks {
        void onSelectChannel(Channel channel);
        void onRemoveChannel(Channel channel);
    }
}
