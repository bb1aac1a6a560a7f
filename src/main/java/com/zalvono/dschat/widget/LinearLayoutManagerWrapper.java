package com.zalvono.dschat.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose data changes from background streams: RecyclerView's
 * "Inconsistency detected" IndexOutOfBoundsException during layout is logged instead of crashing,
 * and predictive animations (which trigger it) are off.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    private static final String TAG = LinearLayoutManagerWrapper.class.getSimpleName();

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Predictive animations make RecyclerView run an extra layout against pre-change
        // positions. Turning them off leaves only the post-change pass.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren: " + e);
        }
    }
}
