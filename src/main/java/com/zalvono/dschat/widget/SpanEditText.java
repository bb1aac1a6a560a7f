/*
 * Turns typed values into chips. After each text change, updateChips clears every ChipSpan and
 * sets a new one over each run of non-separator characters that a separator ends, while
 * getRecipients reads the values straight from the plain text. ChipSpan draws each run as a
 * rounded background with the text on it.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Recipient;

import java.util.ArrayList;
import java.util.List;

/**
 * Free-text tag field (hashtags, file types in advanced search). Values are separated by commas,
 * spaces or new lines; each finished value is drawn as a chip. A leading "#" (hashtag) or "."
 * (file extension) is not part of the value, so "#work, .PDF" gives "work" and "PDF".
 */
public class SpanEditText extends AppCompatEditText {

    /**
     * True only while updateChips rewrites spans; afterTextChanged skips the update while it is
     * set, so the span pass cannot start inside itself.
     */
    private boolean mUpdating;

    public SpanEditText(Context context) {
        super(context);
        init();
    }

    public SpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mUpdating) {
                    updateChips(s);
                }
            }
        });
    }

    /** The values in the field, in order, without duplicates. */
    public List<Recipient> getRecipients() {
        List<Recipient> recipients = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        CharSequence text = getText();
        if (text == null) {
            return recipients;
        }
        // Splits on runs of commas and whitespace; a leading separator gives an empty first token,
        // which the isEmpty check drops. The unfinished last value is included, so "work, pdf"
        // gives work and pdf though only work is a chip.
        for (String token : text.toString().split("[,\\s]+")) {
            String value = normalize(token);
            // Duplicates are checked after normalising, with case-sensitive equality, so "#pdf"
            // and ".pdf" become one value while "PDF" and "pdf" stay two.
            if (!value.isEmpty() && !seen.contains(value)) {
                seen.add(value);
                recipients.add(() -> value);
            }
        }
        return recipients;
    }

    static String normalize(String token) {
        String value = token.trim();
        // Any number of leading "#" or "." characters are removed, so "#.x" becomes "x" and a
        // token made only of these becomes empty.
        while (value.startsWith("#") || value.startsWith(".")) {
            value = value.substring(1);
        }
        return value;
    }

    private static boolean isSeparator(char c) {
        return c == ',' || Character.isWhitespace(c);
    }

    /** A value becomes a chip once a separator follows it, so the one being typed stays text. */
    private void updateChips(Editable s) {
        mUpdating = true;
        try {
            // Chips are rebuilt from scratch on every change, so an edit anywhere leaves no stale
            // span.
            for (ChipSpan span : s.getSpans(0, s.length(), ChipSpan.class)) {
                s.removeSpan(span);
            }
            int start = -1;
            for (int i = 0; i < s.length(); i++) {
                boolean separator = isSeparator(s.charAt(i));
                if (!separator && start < 0) {
                    start = i;
                } else if (separator && start >= 0) {
                    s.setSpan(new ChipSpan(getContext()), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = -1;
                }
            }
        } finally {
            mUpdating = false;
        }
    }

    private static final class ChipSpan extends ReplacementSpan {
        private final int mBackground;
        private final float mPadding;

        ChipSpan(Context context) {
            mBackground = ContextCompat.getColor(context, R.color.c14_thumbnail);
            mPadding = 6 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is the text width plus padding on both sides; fm is left untouched, so the
            // line height does not change.
            return Math.round(paint.measureText(text, start, end) + mPadding * 2);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            float width = paint.measureText(text, start, end) + mPadding * 2;
            int color = paint.getColor();
            paint.setColor(mBackground);
            // A radius of half the line height gives round ends; the colour is restored because
            // the same paint draws the rest of the text.
            float radius = (bottom - top) / 2f;
            canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
            paint.setColor(color);
            canvas.drawText(text, start, end, x + mPadding, y, paint);
        }
    }
}
