package com.zalvono.dschat.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvono.dschat.widget.StickerImageSpan;
import com.zalvono.dschat.widget.StickerSpan;

/**
 * Puts a sticker loaded by Glide over its ":name:" text in textView: 48dp when the sticker is a
 * read-only message of its own, 20dp inline. Until then (or if loading fails) the text stays.
 */
public class StickerSpanTarget extends CustomViewTarget<TextView, Drawable> {

    /**
     * An inline size of 20dp is 60px at 480dpi.
     */
    private static final int INLINE_DP = 20;
    private static final int ALONE_DP = 48;

    private final StickerSpan mSpan;

    public StickerSpanTarget(@NonNull TextView textView, StickerSpan span) {
        super(textView);
        mSpan = span;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (!apply(resource)) {
            // A memory-cache hit arrives before ChatUtil has set the text holding the span; try
            // again once that has happened.
            view.post(() -> apply(resource));
        }
    }

    /** False when the span is not (or no longer) in the view's text. */
    private boolean apply(Drawable resource) {
        CharSequence text = view.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        Spanned spanned = (Spanned) text;
        int start = spanned.getSpanStart(mSpan);
        int end = spanned.getSpanEnd(mSpan);
        // getSpanStart returns -1 once the span has left the text. An empty range has nothing to
        // cover.
        if (start < 0 || end <= start) {
            return false;
        }
        // A sticker counts as alone only when nothing but whitespace surrounds it. In an EditText
        // it always takes the inline size.
        boolean alone = !(view instanceof EditText)
                && spanned.subSequence(0, start).toString().trim().isEmpty()
                && spanned.subSequence(end, spanned.length()).toString().trim().isEmpty();
        // For example, 48dp at 480dpi is 144px.
        int size = (int) PixelUtil.convertDpToPixel(alone ? ALONE_DP : INLINE_DP, view.getContext());
        resource.setBounds(0, 0, size, size);
        // Animated drawables stay still until started.
        if (resource instanceof Animatable) {
            ((Animatable) resource).start();
        }

        StickerImageSpan imageSpan = new StickerImageSpan(mSpan.name, resource);
        // In an EditText the span is swapped in place without setText, so the text being typed
        // stays as it is.
        if (text instanceof Spannable && view instanceof EditText) {
            Spannable editable = (Spannable) text;
            editable.removeSpan(mSpan);
            editable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        }
        // Other views get a copy set again. The ":name:" characters stay in the text, under the
        // image span.
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        ssb.removeSpan(mSpan);
        ssb.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ssb, TextView.BufferType.SPANNABLE);
        return true;
    }

    /**
     * A failed load leaves the ":name:" text showing.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
    }
}
