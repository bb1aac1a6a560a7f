/*
 * Maps an account name to one of 16 colour resources through its string hash, with a separate
 * colour for an empty or null name.
 */
package com.zalvono.sylib.utilities.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zalvono.sylib.utilities.R;

/**
 * Picks an avatar background colour from the account name, so one account always gets the same
 * colour.
 */
public class AvatarColorUtil {

    private static final int[] COLORS = {
            R.color.avatarColor1, R.color.avatarColor2, R.color.avatarColor3, R.color.avatarColor4,
            R.color.avatarColor5, R.color.avatarColor6, R.color.avatarColor7, R.color.avatarColor8,
            R.color.avatarColor9, R.color.avatarColor10, R.color.avatarColor11, R.color.avatarColor12,
            R.color.avatarColor13, R.color.avatarColor14, R.color.avatarColor15, R.color.avatarColor16};

    @ColorInt
    public static int getAvatarColor(String accountName, Context context) {
        if (TextUtils.isEmpty(accountName)) {
            return ContextCompat.getColor(context, R.color.avatarColorUnable);
        }
        // The remainder can be negative, so abs keeps the index in 0..15: "a" hashes to 97, 97 %
        // 16 = 1, so it gets avatarColor2; a hash of -35 gives -3 and index 3.
        int index = Math.abs(accountName.hashCode() % COLORS.length);
        return ContextCompat.getColor(context, COLORS[index]);
    }
}
