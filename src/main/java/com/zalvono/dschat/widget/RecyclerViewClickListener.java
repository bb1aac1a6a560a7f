/*
 * Turns a completed single tap anywhere on a RecyclerView into one click on the list view itself.
 * Each intercepted event goes to a GestureDetector; when it reports a tap-up, the stored listener,
 * if set, is called and the event is intercepted.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;
    private View.OnClickListener mOnClickListener;
    public RecyclerViewClickListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes onTouchEvent report only the finished tap, so down,
                // move and scroll events are not treated as clicks.
                return true;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector.onTouchEvent(e)) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(rv);
            }
            // This still intercepts when no listener is set, so children do not get the tap.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
