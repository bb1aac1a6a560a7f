/*
 * Reads image ids, content Uris, EXIF rotation and thumbnails from the device's MediaStore. Each
 * query method runs its ContentResolver query at call time, closes the cursor and wraps the
 * finished list in Observable.just. Subscribers therefore get a list that is already built, and
 * the I/O runs on the caller's thread. The static getExifRotationDegree overloads turn a content
 * or file location into degrees of rotation, and getThumbnail asks the resolver for a scaled
 * preview.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.util.ExifHelper;
import com.zalvono.dschat.util.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class MediaDatabaseHelper {

    private static final String TAG = "MediaDatabaseHelper";

    /**
     * Scheme that getExifRotationDegree reads through the resolver; any other scheme is treated as
     * a file path.
     */
    private static final String SCHEME_CONTENT = "content";

    private final Context mContext;

    @Inject
    public MediaDatabaseHelper(@ApplicationContext Context context) {
        mContext = context;
    }

    public Observable<List<MediaStoreImage>> getMediaStoreImages() {
        List<MediaStoreImage> mediaStoreImages = new ArrayList<>();

        // Only the row id is read, and each content Uri is built from it: id 42 gives
        // EXTERNAL_CONTENT_URI with /42 appended. Rows come newest DATE_TAKEN first.
        final String[] PROJECTION = new String[] {
                MediaStore.Images.Media._ID
        };
        ContentResolver contentResolver = mContext.getContentResolver();
        final Cursor mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor yields an empty list rather than an error.
        if (mediaCursor != null) {
            try {
                while (mediaCursor.moveToNext()) {
                    long id = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    mediaStoreImages.add(new MediaStoreImage(id, contentUri));
                }
            } finally {
                mediaCursor.close();
            }
        }

        return Observable.just(mediaStoreImages);
    }

    public Observable<ArrayList<Uri>> getMediaStoreImageUris(List<Long> ids) {
        ArrayList<Uri> uris = new ArrayList<>();
        // The early return is required: an empty list would leave "IN (" with no comma, so
        // lastIndexOf would return -1 and deleteCharAt(-1) would throw.
        if (ids.isEmpty()) return Observable.just(uris);

        final String[] PROJECTION = new String[] {
                MediaStore.Images.Media._ID
        };

        final StringBuilder where = new StringBuilder();
        where.append(MediaStore.Images.Media._ID + " IN (");

        // One placeholder per id keeps the values out of the SQL text: ids [5, 9] give "_id IN
        // (?,?) " with arguments "5" and "9". Results follow DATE_TAKEN order, not input order,
        // and an id with no matching image is simply absent.
        final String[] selectionArgs = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            selectionArgs[i] = String.valueOf(ids.get(i));
            where.append("?,");
        }
        where.deleteCharAt(where.lastIndexOf(","));
        where.append(") ");

        final ContentResolver contentResolver = mContext.getContentResolver();
        Cursor mediaCursor = null;
        try {
            mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, where.toString(), selectionArgs,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (mediaCursor != null) {
                while (mediaCursor.moveToNext()) {
                    long id = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + ""));
                }
            }
        } catch (SecurityException e) {
            // When the query is refused, the exception comes from query before any row is read.
            // The caller still gets an Observable, holding an empty list.
            LoggerUtil.e("contentResolver query() throws securityException", null);
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }

        return Observable.just(uris);
    }

    /**
     * Returns 0, 90, 180 or 270. A missing or unreadable EXIF block, a missing orientation tag or
     * a flip or transpose orientation gives 0, as does a non-content Uri with a null path.
     */
    public static int getExifRotationDegree(Context context, Uri uri) {
        ExifInterface exif = null;
        if (SCHEME_CONTENT.equals(uri.getScheme())) {
            exif = ExifHelper.getImageExifInterface(context, uri);
        } else if (uri.getPath() != null) {
            File file = new File(uri.getPath());
            exif = ExifHelper.getImageExifInterface(context, file);
        }

        if (exif == null) return 0;
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int getExifRotationDegree(Context context, File file) {
        // Uri.fromFile yields a file-scheme Uri, so this goes through the path branch above.
        return getExifRotationDegree(context, Uri.fromFile(file));
    }

    public Bitmap getThumbnail(Uri uri, long id) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Bitmap thumbnail = null;
        try {
            // ContentResolver.loadThumbnail exists from API 29 on, and 512 by 384 is the size hint
            // passed to it. On IOException the stack trace is printed and null is returned.
            thumbnail = contentResolver.loadThumbnail(uri, new Size(512, 384), null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return thumbnail;
    }
}
