/*
 * Drawable span standing for a mentioned user, keeping that user's name and id so code reading the
 * text can recover who each image refers to.
 */
package com.zalvono.dschat.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ImageMentionSpan extends ImageSpan {

    private final int mUserId;
    private final String mUserName;

    public ImageMentionSpan(Drawable d, int verticalAlignment, String userName, int userId) {
        super(d, verticalAlignment);
        mUserId = userId;
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getUserId() {
        return mUserId;
    }
}
