package com.zalvono.dschat.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;

/**
 * Camera launching for the composers.
 */
public class CameraUtil {

    private final PreferencesHelper mPreferencesHelper;

    public CameraUtil(PreferencesHelper preferencesHelper) {
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Before the first photo, tells once that photos may carry their location, then runs
     * takePhoto; afterwards takePhoto runs at once.
     */
    public void confirmTakePhoto(Activity activity, Runnable takePhoto) {
        // With no hint due, or no live activity to show a dialog, the photo is taken at once. The
        // hint is not marked as shown, so it comes up again next time.
        if (!mPreferencesHelper.shouldHintTakePhotoLocation() || activity == null || activity.isFinishing()) {
            takePhoto.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_take_photo_location_hint_title)
                .setMessage(R.string.util_take_photo_location_hint)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    mPreferencesHelper.setNoHintTakePhotoLocation();
                    takePhoto.run();
                })
                .show();
    }
}
