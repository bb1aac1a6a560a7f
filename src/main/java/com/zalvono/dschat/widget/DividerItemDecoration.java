/*
 * Hands both onDraw and getItemOffsets straight to a wrapped decoration from the switch-account
 * library, built from the same context and drawable resource id, so the offsets and the drawing
 * both come from that one object.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable under each list row. The drawing is done by the account switcher's
 * DividerItemDecoration, which this forwards to.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fully qualified because it shares this class's simple name.
     */
    private final com.zalvono.sylibx.switchaccount.core.ui.widget.DividerItemDecoration mDecoration;

    public DividerItemDecoration(Context context, int resId) {
        mDecoration = new com.zalvono.sylibx.switchaccount.core.ui.widget.DividerItemDecoration(context, resId);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        mDecoration.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        mDecoration.getItemOffsets(outRect, view, parent, state);
    }
}
