/*
 * Adapts a list of channels in two forms: the closed view inflates a chip layout, and the
 * drop-down rows inflate a text layout showing each channel name. Both paths reuse a recycled row
 * by keeping its holder in the view tag, and ButterKnife.bind fills the holder fields. addAll
 * replaces the whole channel list, while a second list gathers every channel that getView has
 * rendered and feeds all their names to the chips.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.widget.ChipsView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InChannelAdapter extends BaseAdapter {
    private Context mContext;
    private List<Channel> mAll = new ArrayList<>();
    /**
     * Grows by one channel the first time getView renders it, judged by equals through contains;
     * nothing here removes entries, so the chips show every channel rendered so far.
     */
    private List<Channel> mSelected = new ArrayList<>();

    @Inject
    public InChannelAdapter(Context context) {
        mContext = context;
    }

    public void addAll(List<Channel> channels) {
        if (channels != null) {
            // Keeps the caller's list itself, not a copy, so later changes to that list show here;
            // a null argument leaves the current list and skips the refresh.
            mAll = channels;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mAll.size();
    }

    @Override
    public Channel getItem(int position) {
        return mAll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so a given channel's id changes when the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChipHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chipview, parent, false);
            holder = new ChipHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChipHolder) convertView.getTag();
        }

        Channel channel = getItem(position);
        if (!mSelected.contains(channel)) {
            mSelected.add(channel);
        }

        // A fresh ArrayAdapter is built on each call; for example, after positions 0 and 2 were
        // rendered it holds those two names in render order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        for (Channel c : mSelected) {
            adapter.add(c.name());
        }
        holder.chipsView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Channel channel = getItem(position);
        holder.textView.setText(channel.name());

        return convertView;
    }

    class ChipHolder {
        @Bind(R.id.chips)
        ChipsView chipsView;

        public ChipHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    class ViewHolder {
        @Bind(R.id.text)
        TextView textView;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
