/*
 * Maps file names or extensions to a drawable icon and a MIME type. A static table groups
 * extensions into types, and getIconResIdByExtension turns the type into a drawable name, looks it
 * up by name in the app's resources and caches the id. The helper is a process-wide singleton:
 * initInstance must run with a Context before getInstance returns anything but null.
 */
package com.zalvono.sylib.ui3.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File-type lookups by name or extension: the file icon (drawable "icon_<type>", else
 * "icon_default") and the MIME type.
 */
public class FileInfoHelper {

    private static FileInfoHelper sInstance;

    /**
     * Keys are lower-case extensions without the dot; each extension belongs to one type, and a
     * later put for the same extension would overwrite it.
     */
    private static final Map<String, String> TYPE_BY_EXTENSION = new HashMap<>();

    static {
        put("image", "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "svg", "ico", "raw");
        put("video", "mp4", "mov", "avi", "mkv", "wmv", "flv", "3gp", "m4v", "mpg", "mpeg", "webm", "ts", "m2ts", "rmvb");
        put("audio", "mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "ape", "aiff", "amr", "opus");
        put("pdf", "pdf");
        put("doc", "doc", "docx", "odt", "rtf");
        put("xls", "xls", "xlsx", "ods", "csv");
        put("ppt", "ppt", "pptx", "odp");
        put("txt", "txt", "log", "md");
        put("zip", "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz");
        put("html", "html", "htm");
        put("apk", "apk");
    }

    private static void put(String type, String... extensions) {
        for (String extension : extensions) {
            TYPE_BY_EXTENSION.put(extension, type);
        }
    }

    private final Context mContext;
    private final Map<String, Integer> mIconCache = new HashMap<>();

    private FileInfoHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void initInstance(Context context) {
        // Only the first call with a non-null context creates the instance; later calls keep it.
        if (sInstance == null && context != null) {
            sInstance = new FileInfoHelper(context);
        }
    }

    /**
     * Null until initInstance has run.
     */
    public static synchronized FileInfoHelper getInstance() {
        return sInstance;
    }

    public int getIconResIdByFileName(String fileName) {
        return getIconResIdByExtension(getExtension(fileName));
    }

    public synchronized int getIconResIdByExtension(String extension) {
        // Extensions match case-insensitively: "JPG" becomes "jpg", maps to image and gives
        // "icon_image"; empty or unlisted extensions give "icon_default".
        String type = TextUtils.isEmpty(extension) ? null : TYPE_BY_EXTENSION.get(extension.toLowerCase(Locale.US));
        String name = type == null ? "icon_default" : "icon_" + type;
        Integer cached = mIconCache.get(name);
        if (cached != null) {
            return cached;
        }
        int resId = findDrawable(name);
        // When the app has no drawable of that name the default icon is used, and its id is cached
        // under the missing name; 0 comes back if icon_default is missing too.
        if (resId == 0) {
            resId = findDrawable("icon_default");
        }
        mIconCache.put(name, resId);
        return resId;
    }

    /**
     * Returns null when the type is unknown.
     */
    public String getMimeTypeByFileName(String fileName) {
        String extension = getExtension(fileName);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    private int findDrawable(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    private static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int offset = fileName.lastIndexOf('.');
        // offset > 0 leaves dot-files such as ".nomedia" without an extension, a trailing dot
        // gives "", and "a.tar.gz" gives "gz".
        return offset > 0 ? fileName.substring(offset + 1) : "";
    }
}
