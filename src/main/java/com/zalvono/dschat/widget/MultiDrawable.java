/*
 * Draws a composite avatar. The constructor keeps the first four bitmaps, draw splits the current
 * bounds at their midpoints into one cell per kept bitmap, and centerCrop chooses the part of each
 * bitmap that fills its cell without stretching. Alpha and the colour filter are applied to the
 * single shared paint.
 */
package com.zalvono.dschat.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group avatar from up to four member avatars: two side by side, three as a left half and two
 * right quarters, four as quarters. Each bitmap is centre-cropped into its cell.
 */
public class MultiDrawable extends Drawable {

    private static final int MAX = 4;

    private final List<Bitmap> mBitmaps;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MultiDrawable(List<Bitmap> bitmaps) {
        // Copies at most the first MAX references into a new list, so later additions to or
        // removals from the caller's list do not change the drawing.
        mBitmaps = new ArrayList<>(bitmaps.subList(0, Math.min(MAX, bitmaps.size())));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        float midX = b.left + b.width() / 2f;
        float midY = b.top + b.height() / 2f;
        List<RectF> cells = new ArrayList<>();
        // The number of cells equals the number of bitmaps; MAX caps this at four, so the default
        // branch always builds exactly four cells.
        switch (mBitmaps.size()) {
            case 0:
                return;
            case 1:
                cells.add(new RectF(b));
                break;
            case 2:
                cells.add(new RectF(b.left, b.top, midX, b.bottom));
                cells.add(new RectF(midX, b.top, b.right, b.bottom));
                break;
            case 3:
                cells.add(new RectF(b.left, b.top, midX, b.bottom));
                cells.add(new RectF(midX, b.top, b.right, midY));
                cells.add(new RectF(midX, midY, b.right, b.bottom));
                break;
            default:
                cells.add(new RectF(b.left, b.top, midX, midY));
                cells.add(new RectF(midX, b.top, b.right, midY));
                cells.add(new RectF(b.left, midY, midX, b.bottom));
                cells.add(new RectF(midX, midY, b.right, b.bottom));
                break;
        }
        for (int i = 0; i < cells.size(); i++) {
            Bitmap bitmap = mBitmaps.get(i);
            // A null or recycled bitmap leaves its cell empty instead of failing the draw.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, centerCrop(bitmap, cells.get(i)), cells.get(i), mPaint);
            }
        }
    }

    /** The part of bitmap with the cell's aspect ratio, taken from its centre. */
    private static Rect centerCrop(Bitmap bitmap, RectF cell) {
        float cellRatio = cell.width() / cell.height();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A bitmap wider than the cell is trimmed at the sides, otherwise at the top and bottom.
        // Example: a 200x100 bitmap in a 50x100 cell (ratio 0.5) gives cropW 50 and left 75, so
        // the source is Rect(75, 0, 125, 100).
        if (w / (float) h > cellRatio) {
            int cropW = Math.round(h * cellRatio);
            int left = (w - cropW) / 2;
            return new Rect(left, 0, left + cropW, h);
        }
        int cropH = Math.round(w / cellRatio);
        int top = (h - cropH) / 2;
        return new Rect(0, top, w, top + cropH);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because cells may stay empty and the paint may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
