/*
 * Sets each item's offsets from its adapter position: every item except the last gets the
 * horizontal gap on its end side and the vertical gap below it. Both gaps are converted from dp
 * once, in the constructor.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a list: verticalDp below and horizontalDp after every item but the
 * last (e.g. the row of picked members).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVertical;
    private final int mHorizontal;

    public SpaceItemDecoration(Context context, int verticalDp, int horizontalDp) {
        float density = context.getResources().getDisplayMetrics().density;
        mVertical = Math.round(verticalDp * density);
        mHorizontal = Math.round(horizontalDp * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // NO_POSITION, which a view without a bound adapter position reports, is treated like the
        // last item and gets no space.
        boolean last = position == RecyclerView.NO_POSITION || position == count - 1;
        outRect.set(0, 0, last ? 0 : mHorizontal, last ? 0 : mVertical);
        // In right-to-left layout the end side is the left, so the horizontal gap moves there.
        if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = outRect.right;
            outRect.right = 0;
        }
    }
}
