/*
 * Shows a channel list that can be narrowed by a keyword and by hiding public channels.
 * mOrigChannels holds the full set. addAll, keywordChange and showPublic each store their input
 * and call updateChannels, which filters the full set again and swaps the result into mChannels on
 * the main thread. A row tap selects a joined channel or asks to join one that is not joined,
 * through the callbacks set with bind.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 顯示 Channel 列表，可依關鍵字及是否顯示公開頻道篩選。
 */
public class NamedAdapter extends RecyclerView.Adapter<NamedAdapter.ViewHolder> {

    private static final String TAG = "NamedAdapter";

    private NamedAdapter.Callbacks mCallbacks;
    private List<Channel> mChannels = new ArrayList<>();
    /**
     * The unfiltered set. mChannels holds only the filtered subset the list shows, and both
     * filters always start from this list.
     */
    private List<Channel> mOrigChannels = new ArrayList<>();
    /**
     * Null or empty means no keyword filtering.
     */
    private String mKeyword;
    private boolean mShowPublic = true;

    @Inject
    public NamedAdapter() { }

    public void bind(NamedAdapter.Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void clear() {
        mOrigChannels.clear();
        mChannels.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the full set rather than appending to it, then refilters with the current keyword
     * and public setting.
     */
    public void addAll(Collection<Channel> channels) {
        mOrigChannels.clear();
        mOrigChannels.addAll(channels);

        updateChannels();
    }

    public void keywordChange(String keyword) {
        mKeyword = keyword;
        updateChannels();
    }

    public void showPublic(boolean showPublic) {
        mShowPublic = showPublic;
        updateChannels();
    }

    /**
     * Filters the full set through both conditions and delivers the result through the main thread
     * scheduler. There the visible list is replaced and fully refreshed.
     */
    private void updateChannels() {
        Observable.from(mOrigChannels)
            .filter(new Func1<Channel, Boolean>() {
                @Override
                public Boolean call(Channel channel) {
                    // When public channels are hidden, only a channel whose type is exactly
                    // "public" is dropped; every other type passes.
                    return mShowPublic || !"public".equals(channel.type());
                }
            })
            .filter(new Func1<Channel, Boolean>() {
                @Override
                public Boolean call(Channel channel) {
                    if (TextUtils.isEmpty(mKeyword)) {
                        return true;
                    }
                    // Case-insensitive substring match in the default locale. For example, the
                    // keyword "Dev" matches "Android developers".
                    return channel.displayName().toLowerCase().contains(mKeyword.toLowerCase());
                }
            })
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<Channel>>() {
                @Override
                public void call(List<Channel> channels) {
                    mChannels.clear();
                    mChannels.addAll(channels);
                    notifyDataSetChanged();
                }
            });
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Channel channel = mChannels.get(position);

        String type = channel.type();
        String name = channel.displayName();
        int memberCount = channel.totalMemberCount();

        // Only "private" and "public" set an icon; private channels show the encrypted icon when
        // encrypted. Other types leave the image as it was.
        switch (type) {
            case "private":
                if (channel.encrypted()) {
                    holder.typeView.setImageResource(R.drawable.bt_encrypt);
                } else {
                    holder.typeView.setImageResource(R.drawable.bt_private);
                }
                break;
            case "public":
                holder.typeView.setImageResource(R.drawable.bt_public);
                break;
        }
        // The name is followed by the member count, such as "General (12)".
        holder.nameView.setText(String.format(Locale.getDefault(), "%s (%d)", name, memberCount));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView typeView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Position is read at click time and ignored when the row has none. Joined channels are
         * selected and others are offered for joining.
         */
        public void selectChannel() {
            if (mCallbacks != null) {
                final int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Channel channel = mChannels.get(pos);
                if (channel.isJoined()) {
                    mCallbacks.onSelectChannel(channel.channelId());
                } else {
                    mCallbacks.onJoinNamed(channel.channelId());
                }
            }
        }
    }

    public interface Callbacks {
        void onJoinNamed(int channelId);
        void onSelectChannel(int channelId);
    }
}
