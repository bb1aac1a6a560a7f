/*
 * Turns RecyclerView scroll callbacks into onNext and onPrev paging requests, fired only after a
 * user drag reaches the bottom or top edge. userScrolled is set when a drag starts and cleared
 * when an edge callback fires, so each drag start allows at most one request. Subclasses implement
 * the two requests and may override the drag and idle hooks.
 */
package com.zalvono.dschat.util;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private boolean userScrolled;

    private static final String TAG = EndlessRecyclerViewScrollListener.class.getSimpleName();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            userScrolled = true;
            onStateDragging();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onStateIdle();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy < 0) {
            // check for scroll up
            if (userScrolled && !recyclerView.canScrollVertically(-1)) {
                userScrolled = false;
                onPrev();
            }
        } else if (dy > 0 || (dx == 0 && dy == 0)) {
            // scroll down or no movement
            if (userScrolled && !recyclerView.canScrollVertically(1)) {
                userScrolled = false;
                onNext();
            }
        }
    }

    public void onStateDragging() {
    }

    public void onStateIdle() {
    }

    public abstract void onNext();

    public abstract void onPrev();
}
