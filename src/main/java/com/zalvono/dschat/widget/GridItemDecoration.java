package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of spacingDp between the cells of a grid with spanCount columns and none at the outer
 * edges, so all cells stay the same width.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mSpanCount;

    public GridItemDecoration(Context context, int spacingDp, int spanCount) {
        mSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        // A span count below 1 is treated as 1, which avoids a modulo by zero.
        mSpanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // A view with no adapter position gets no offsets.
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Assumes every item takes exactly one column.
        int column = position % mSpanCount;
        // Each cell gives up the same total width. With spacing 12 and 3 columns, left/right are
        // 0/8, 4/4 and 8/0, so each inner gap is 12.
        outRect.left = column * mSpacing / mSpanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        // Only the first row has no gap above it.
        outRect.top = position >= mSpanCount ? mSpacing : 0;
        outRect.bottom = 0;
    }
}
