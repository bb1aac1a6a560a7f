/*
 * Ties an image span's drawing to the Recipient it shows, so text holding these spans can be read
 * back as recipients; it also keeps a selected flag that callers set and read.
 */
package com.zalvono.dschat.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.zalvono.dschat.data.model.Recipient;

public class RecipientSpan extends ImageSpan {
    private Recipient mRecipient;
    private boolean mSelected = false;

    /**
     * ImageSpan sizes itself from the drawable's bounds, so set them before passing it in.
     */
    public RecipientSpan(Drawable b, Recipient recipient) {
        super(b);
        mRecipient = recipient;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public Recipient getRecipient() {
        return mRecipient;
    }
}
