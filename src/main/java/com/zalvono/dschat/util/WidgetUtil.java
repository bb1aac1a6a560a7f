/*
 * Adds a clear button to an EditText: the icon is sized from the text size and shown or hidden
 * after every text change, and a touch listener checks whether a lifted finger falls inside the
 * icon's area at the end of the view and, if so, empties the field.
 */
package com.zalvono.dschat.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Small behaviours added to stock widgets.
 */
public class WidgetUtil {

    private WidgetUtil() {
    }

    /**
     * Shows a clear icon at the end of editText while it holds text; tapping the icon empties it.
     * Other end drawables of the view are replaced.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addTextClearButton(final EditText editText) {
        if (editText == null) {
            return;
        }
        final Drawable clear = ContextCompat.getDrawable(editText.getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (clear == null) {
            return;
        }
        // A square 1.2 times the text size, so 40px text gives a 48px icon; bounds must be set
        // because setCompoundDrawablesRelative draws at the drawable's own bounds.
        int size = (int) (editText.getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        updateClearButton(editText, clear);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton(editText, clear);
            }
        });
        // Returns false for every event except a finger lifted on the icon, so taps elsewhere
        // still place the cursor and edit normally.
        editText.setOnTouchListener((v, event) -> {
            Drawable end = editText.getCompoundDrawablesRelative()[2];
            if (end == null || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            boolean rtl = editText.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            int iconStart = editText.getWidth() - editText.getPaddingEnd() - end.getBounds().width();
            // In right-to-left layout the end drawable sits at the left edge, so the hit area is
            // measured from the start padding instead.
            boolean hit = rtl ? x <= editText.getPaddingStart() + end.getBounds().width() : x >= iconStart;
            if (hit) {
                // Emptying the text fires afterTextChanged, which hides the icon again.
                editText.setText("");
                return true;
            }
            return false;
        });
    }

    private static void updateClearButton(EditText editText, Drawable clear) {
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        // Only the end slot (index 2) changes; the start, top and bottom drawables are passed back
        // as they were.
        editText.setCompoundDrawablesRelative(drawables[0], drawables[1],
                editText.length() > 0 ? clear : null, drawables[3]);
    }
}
