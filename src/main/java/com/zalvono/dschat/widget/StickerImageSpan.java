package com.zalvono.dschat.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The image of a sticker or emoji; name keeps its ":name:" text, which is what gets sent.
 */
public class StickerImageSpan extends ImageSpan {

    public final String name;

    public StickerImageSpan(String name, Drawable drawable) {
        // A null drawable falls back to a 1x1 transparent one. ALIGN_BOTTOM aligns the image with
        // the bottom of the line.
        super(drawable != null ? drawable : emptyDrawable(), ImageSpan.ALIGN_BOTTOM);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Keeps the text laid out when an emoji image is missing. */
    private static Drawable emptyDrawable() {
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // ImageSpan takes its size from getBounds(), so the bounds must be set or the span
        // measures 0x0.
        drawable.setBounds(0, 0, 1, 1);
        return drawable;
    }
}
