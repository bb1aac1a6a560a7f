/*
 * Pairs a media-store image id with its content Uri, and optionally a thumbnail rotation.
 */
package com.zalvono.dschat.data.model;

import android.net.Uri;

public class MediaStoreImage {

    private Uri imageContentUri;
    private long imageId;
    /**
     * Tracks whether a rotation was supplied, because thumbRotation's default 0 cannot tell
     * "unset" apart from a real rotation of 0.
     */
    private boolean isSetThumbRotation;
    private int thumbRotation;

    public MediaStoreImage(long imageId, Uri imageContentUri) {
        this.imageId = imageId;
        this.imageContentUri = imageContentUri;
        this.isSetThumbRotation = false;
    }

    public long getImageId() {
        return imageId;
    }

    public Uri getImageContentUri() {
        return imageContentUri;
    }

    /**
     * Marks the rotation as known even when value is 0.
     */
    public void setThumbRotation(int value) {
        this.thumbRotation = value;
        this.isSetThumbRotation = true;
    }

    public int getThumbRotation() {
        return thumbRotation;
    }

    public boolean isSetThumbRotation() {
        return isSetThumbRotation;
    }
}
