/*
 * Mirrors a ListAdapter into a host ViewGroup. populate walks the adapter's positions, offers the
 * current child at each index back to getView as convertView, puts in whatever view comes back,
 * and then drops surplus children. Setting the adapter, setting either listener, or any change or
 * invalidation the adapter reports runs a full populate, which also rebinds the click listeners.
 */
package com.zalvono.dschat.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Fills a plain ViewGroup with all views of a ListAdapter (no scrolling, no recycling beyond
 * reusing the previous child at the same position) and forwards item clicks the way an
 * AdapterView does. The AdapterView argument of the listeners is null.
 */
final class AdapterItemsBinder {

    private final ViewGroup mHost;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mClickListener;
    private AdapterView.OnItemLongClickListener mLongClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    AdapterItemsBinder(ViewGroup host) {
        mHost = host;
    }

    void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed first, so changes to that adapter no longer
        // rebuild this host.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    ListAdapter getAdapter() {
        return mAdapter;
    }

    void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mClickListener = listener;
        populate();
    }

    void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mLongClickListener = listener;
        populate();
    }

    void populate() {
        // With no adapter the count is zero, so the trailing loop removes every child.
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View convertView = i < mHost.getChildCount() ? mHost.getChildAt(i) : null;
            View child = mAdapter.getView(i, convertView, mHost);
            // A view other than the offered child replaces it at the same index; when the host has
            // fewer children, the view is appended at i.
            if (child != convertView) {
                if (convertView != null) {
                    mHost.removeViewAt(i);
                }
                mHost.addView(child, i);
            }
            bindListeners(child, i);
        }
        while (mHost.getChildCount() > count) {
            mHost.removeViewAt(mHost.getChildCount() - 1);
        }
    }

    private void bindListeners(View child, int position) {
        // Position and id are captured when populate runs, so the listeners report the values from
        // the last population.
        final long id = mAdapter.getItemId(position);
        if (mClickListener != null && mAdapter.isEnabled(position)) {
            child.setOnClickListener(v -> mClickListener.onItemClick(null, v, position, id));
        } else {
            // setOnClickListener marks a view clickable even when it is given null, so clickable
            // is cleared explicitly; disabled items then take no clicks.
            child.setOnClickListener(null);
            child.setClickable(false);
        }
        if (mLongClickListener != null && mAdapter.isEnabled(position)) {
            child.setOnLongClickListener(v -> mLongClickListener.onItemLongClick(null, v, position, id));
        } else {
            child.setOnLongClickListener(null);
            child.setLongClickable(false);
        }
    }
}
