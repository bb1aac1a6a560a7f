/*
 * Styles the text it covers: the paint is scaled to 0.8 of its size for both measuring and
 * drawing, and the secondary colour is set only for drawing.
 */
package com.zalvono.dschat.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.ContextCompat;

import com.zalvono.dschat.R;

/**
 * The "(edited)" marker after an edited message: smaller, in the secondary text colour.
 */
public class EditSpan extends MetricAffectingSpan {

    private static final float RELATIVE_SIZE = 0.8f;

    private final String mText;
    private final int mColor;

    public EditSpan(String text, Context context) {
        // Kept only for getText; the span draws whatever text it covers.
        mText = text;
        mColor = ContextCompat.getColor(context, R.color.fontSecondary);
    }

    public String getText() {
        return mText;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mColor);
        tp.setTextSize(tp.getTextSize() * RELATIVE_SIZE);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Shrinking here too makes measured lines match the smaller drawn text.
        tp.setTextSize(tp.getTextSize() * RELATIVE_SIZE);
    }
}
