/*
 * Immutable pair of a drawable resource id for the small icon and the PendingIntent fired when the
 * notification is tapped; both are fixed at construction.
 */
package com.zalvono.sylib.sycertificatemanager.model;

import android.app.PendingIntent;

import androidx.annotation.DrawableRes;

/**
 * How the "untrusted certificate" notification looks and what tapping it opens.
 */
public class NotificationAttribute {

    @DrawableRes
    private final int mSmallIcon;
    private final PendingIntent mIntent;

    public NotificationAttribute(@DrawableRes int smallIcon, PendingIntent intent) {
        mSmallIcon = smallIcon;
        mIntent = intent;
    }

    @DrawableRes
    public int getSmallIcon() {
        return mSmallIcon;
    }

    public PendingIntent getIntent() {
        return mIntent;
    }
}
