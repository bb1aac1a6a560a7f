/*
 * Shows an adapter's items as child rows of a vertical LinearLayout instead of a recycling list.
 * All adapter and click-listener state lives in mBinder; the public methods only forward to it.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The link previews of a post, stacked vertically inside the (already scrolling) message list.
 */
public class UrlsView extends LinearLayout {

    /**
     * Built with this layout, so the binder works on this view's children; it exists from
     * construction, so setAdapter may be called at any time after.
     */
    private final AdapterItemsBinder mBinder = new AdapterItemsBinder(this);

    public UrlsView(Context context) {
        this(context, null);
    }

    public UrlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in the constructor that the other two chain into, so each way of inflating gets a
        // vertical stack.
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        mBinder.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mBinder.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mBinder.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mBinder.setOnItemLongClickListener(listener);
    }
}
