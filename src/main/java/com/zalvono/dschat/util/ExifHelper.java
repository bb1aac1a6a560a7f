package com.zalvono.dschat.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads EXIF data of images and carries it over to re-encoded copies.
 */
public class ExifHelper {

    private static final String TAG = ExifHelper.class.getSimpleName();

    /**
     * Tags kept when an upload is re-encoded. The pixel size tags are left out (the copy has its
     * own size); orientation is kept because the pixels are not rotated.
     */
    private static final String[] COPIED_TAGS = {
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_OFFSET_TIME,
            ExifInterface.TAG_OFFSET_TIME_ORIGINAL,
            ExifInterface.TAG_SUBSEC_TIME,
            ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
    };

    private ExifHelper() {
    }

    /** The EXIF of an image file, or null when it can't be read. */
    public static ExifInterface getImageExifInterface(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return new ExifInterface(file.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getImageExifInterface() failed: " + e);
            return null;
        }
    }

    /**
     * The EXIF of an image behind a content (or file) uri, or null when it can't be read. A
     * content uri gives a read-only ExifInterface.
     */
    public static ExifInterface getImageExifInterface(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return getImageExifInterface(context, new File(uri.getPath()));
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null ? new ExifInterface(in) : null;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getImageExifInterface() failed: " + e);
            return null;
        }
    }

    /** Copies the kept tags that inExif has into outExif and saves them to outExif's file. */
    public static void copyExif(ExifInterface inExif, ExifInterface outExif) {
        if (inExif == null || outExif == null) {
            return;
        }
        for (String tag : COPIED_TAGS) {
            String value = inExif.getAttribute(tag);
            if (value != null) {
                outExif.setAttribute(tag, value);
            }
        }
        try {
            outExif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "copyExif() failed: " + e);
        }
    }
}
