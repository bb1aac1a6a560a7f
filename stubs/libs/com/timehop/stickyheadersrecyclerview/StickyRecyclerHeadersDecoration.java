// Stand-in for timehop's StickyRecyclerHeadersDecoration (served only for the support RecyclerView): only the
// members this app calls, over androidx RecyclerView with a vertical list.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves room above the first item of each header id and draws that header there; the header of
 * the first visible item stays pinned at the top until the next header pushes it off.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    // Header views are built, bound and measured once per header id.
    private final Map<Long, View> headerViews = new HashMap<>();
    private final Rect margins = new Rect();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Forgets the built header views, so they are bound again on the next draw. */
    public void invalidateHeaders() {
        headerViews.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !hasNewHeader(position, isReverse(parent))) {
            return;
        }
        View header = getHeader(parent, position);
        marginsOf(header);
        // Room is always left above the item, since this stub handles only vertical lists; the
        // library puts the offset on the left instead when the LinearLayoutManager is horizontal.
        outRect.top = header.getHeight() + margins.top + margins.bottom;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount == 0 || adapter.getItemCount() == 0) {
            return;
        }
        boolean reverse = isReverse(parent);
        View topChild = null;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) != RecyclerView.NO_POSITION
                    && (topChild == null || child.getTop() < topChild.getTop())) {
                topChild = child;
            }
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            boolean sticky = child == topChild;
            if (!sticky && !hasNewHeader(position, reverse)) {
                continue;
            }
            View header = getHeader(parent, position);
            marginsOf(header);
            int left = parent.getPaddingLeft() + margins.left;
            int top;
            if (sticky) {
                top = stickyTop(parent, child, header, position);
            } else {
                top = (int) (child.getTop() + child.getTranslationY()) - header.getHeight() - margins.bottom;
            }
            // The header is drawn without any clipping in this stub; the library clips the canvas
            // to the RecyclerView's padding when clipToPadding is set, so a sticky header cannot
            // draw over that padding.
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private int stickyTop(RecyclerView parent, View child, View header, int position) {
        int headerHeight = header.getHeight() + margins.top + margins.bottom;
        int ownTop = (int) (child.getTop() + child.getTranslationY()) - headerHeight;
        int top = Math.max(parent.getClipToPadding() ? parent.getPaddingTop() : 0, ownTop) + margins.top;
        // The nearest item below that starts another header pushes this one up as it arrives.
        long headerId = adapter.getHeaderId(position);
        View next = null;
        int nextPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View candidate = parent.getChildAt(i);
            int candidatePosition = parent.getChildAdapterPosition(candidate);
            if (candidatePosition == RecyclerView.NO_POSITION || candidate.getTop() <= child.getTop()
                    || (next != null && candidate.getTop() >= next.getTop())) {
                continue;
            }
            long candidateId = adapter.getHeaderId(candidatePosition);
            if (candidateId >= 0 && candidateId != headerId && hasNewHeader(candidatePosition, isReverse(parent))) {
                next = candidate;
                nextPosition = candidatePosition;
            }
        }
        if (next != null) {
            View nextHeader = getHeader(parent, nextPosition);
            int nextHeaderTop = (int) (next.getTop() + next.getTranslationY()) - nextHeader.getHeight()
                    - margins.bottom - margins.top;
            if (nextHeaderTop < top + header.getHeight() + margins.bottom) {
                top = nextHeaderTop - header.getHeight() - margins.bottom;
            }
        }
        return top;
    }

    private boolean hasNewHeader(int position, boolean reverse) {
        int itemCount = adapter.getItemCount();
        if (position < 0 || position >= itemCount) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        int previous = reverse ? position + 1 : position - 1;
        if (previous < 0 || previous >= itemCount) {
            return true;
        }
        return adapter.getHeaderId(previous) != headerId;
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header != null) {
            return header;
        }
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        header = holder.itemView;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        marginsOf(header);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight() + margins.left + margins.right,
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        headerViews.put(headerId, header);
        return header;
    }

    private void marginsOf(View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            margins.set(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        } else {
            margins.set(0, 0, 0, 0);
        }
    }

    private static boolean isReverse(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }
}
