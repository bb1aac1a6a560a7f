/*
 * RecyclerView adapter for the certificate list: it keeps its own list of items, binds each to the
 * platform two-line list layout, and forwards a row tap to the Callbacks given at construction.
 */
package com.zalvono.sylib.sycertificatemanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylib.sycertificatemanager.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per certificate: its common name (else its address) over the address and expiry.
 */
public class AllCertificateAdapter extends RecyclerView.Adapter<AllCertificateAdapter.ViewHolder> {

    public interface Callbacks {
        void onClickEnter(CertificateItem certificateItem);
    }

    private final Callbacks mCallbacks;
    /**
     * addAll copies into this list, so later changes to the caller's list do not show until addAll
     * runs again.
     */
    private final List<CertificateItem> mItems = new ArrayList<>();

    public AllCertificateAdapter(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Replaces the rows; the list screen calls it with fresh data on every resume.
     */
    public void addAll(List<CertificateItem> certificateItems) {
        mItems.clear();
        // A null list leaves the rows empty.
        if (certificateItems != null) {
            mItems.addAll(certificateItems);
        }
        // Full refresh rather than item diffs, since the whole list is replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CertificateItem item = mItems.get(position);
        // Falls back to the address when the common name is null or empty, e.g. an empty common
        // name and address A give title A.
        String title = item.getCommonName() != null && !item.getCommonName().isEmpty()
                ? item.getCommonName() : item.getUserInputAddress();
        String summary = item.getUserInputAddress();
        // Without an expiry date the summary is the address alone; otherwise the formatted date
        // goes on a second line.
        if (item.getExpireAt() != null) {
            summary = summary + "\n" + TimeUtil.getExpireDateTime(item.getExpireAt());
        }
        holder.title.setText(title);
        holder.summary.setText(summary);
        // The listener captures this row's item and is set again on each bind, so a recycled view
        // reports the item it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (mCallbacks != null) {
                mCallbacks.onClickEnter(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            summary = itemView.findViewById(android.R.id.text2);
        }
    }
}
