/*
 * Static helpers for files on Android: they take extensions and MIME types from names, sort out
 * images from audio or video, copy streams, keep temp files in the app caches, copy a file into
 * the shared Downloads collection, and turn file or content URIs into names, files or streams.
 * Many of the helpers build on one another: extension parsing feeds the MIME lookup, and that
 * lookup feeds the picture and streaming checks. doCopy does the copying for both the Downloads
 * export and the URI-to-file copy. No state is kept between calls, and the two cleanup methods run
 * their deletion on an Rx IO thread and return at once.
 */
package com.zalvono.dschat.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.sylib.util.IOUtils;
import com.zalvono.sylib.util.UniqueFileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Compared case-sensitively against the raw extension, so "IMG.HEIC" yields "HEIC" and
     * isHeifFile returns false.
     */
    private static final String HEIF_EXT = "heic";

    public static boolean isHeifFile(String path) {
        return getFileExtension(path).equals(HEIF_EXT);
    }

    /**
     * Returns the text after the last dot, or "" when there is none or the only dot is the first
     * character: "a.tar.gz" gives "gz", while ".nomedia" and "README" both give "".
     */
    public static String getFileExtension(String fileName) {
        int offset = fileName.lastIndexOf('.');

        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else if (offset > 0) {
            return fileName.substring(offset + 1);
        }
        return "";
    }

    /**
     * @param filename     filename including extension
     * @param newExtension extension, with or without a leading '.'
     */
    public static String replaceFileExtension(String filename, String newExtension) {
        // The builder starts with the whole name and is only cut back when a dot sits past index
        // 0. For example, ("photo.heic", "jpg") gives "photo.jpg", while (".bashrc", "jpg") keeps
        // ".bashrc" and gives ".bashrc.jpg".
        StringBuilder sb = new StringBuilder(filename);
        int offset = filename.lastIndexOf('.');

        if (offset > 0) {
            sb.setLength(0);
            sb.append(filename.substring(0, offset));
        }

        if (!newExtension.startsWith(".")) {
            sb.append(".");
        }

        sb.append(newExtension);

        return sb.toString();
    }

    public static void showMimeTypeDialog(final Context context, final Uri uri) {
        // open as
        new AlertDialog.Builder(context)
                .setTitle(R.string.open_as)
                .setItems(R.array.open_as_action, (dialog, which) -> {
                    // The item index follows the order of the open_as_action array: 0 text, 1
                    // audio, 2 video, 3 image. Any other index leaves type null, so the intent
                    // carries only the URI.
                    String type = null;
                    switch (which) {
                        case 0:
                            type = "text/*";
                            break;
                        case 1:
                            type = "audio/*";
                            break;
                        case 2:
                            type = "video/*";
                            break;
                        case 3:
                            type = "image/*";
                            break;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, type);

                    int flag = PackageManager.MATCH_DEFAULT_ONLY;

                    // MATCH_DEFAULT_ONLY limits the query to activities that accept an implicit
                    // ACTION_VIEW. When the list is empty the type is widened so that
                    // startActivity still has a chance to resolve.
                    List list = context.getPackageManager().queryIntentActivities(intent, flag);
                    if (list.size() <= 0) {
                        // no handler for the chosen type, fall back to any type
                        intent.setDataAndType(uri, "*/*");
                    }
                    // The URI is also passed under the "video_list" extra as a one-element array,
                    // whatever type was chosen.
                    intent.putExtra("video_list", new Uri[]{uri});
                    context.startActivity(intent);
                })
                .show();
    }

    public static String getFileMimeType(String fileName) {
        String extension = getFileExtension(fileName);
        return getMimeType(extension);
    }

    /**
     * Returns null for a null extension and for any extension MimeTypeMap does not know. The
     * extension is lowercased first, so "JPG" and "jpg" map to the same type.
     */
    public static String getMimeType(String extension) {
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Inserts a new Downloads row named moveName, with its MIME type guessed from that name, then
     * streams the file's bytes into it. The source file is not deleted, and the method returns the
     * source file whether the copy worked or not. When insert returns null, nothing is copied.
     */
    public static File moveFileToPublicDownloadDir(File from, String moveName, Context context) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, moveName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, FileUtil.getFileMimeType(moveName));

        if (from.lastModified() != 0)
            values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, from.lastModified());

        // IS_PENDING=1 keeps the new entry hidden from other apps while bytes are still being
        // written. It is cleared only after doCopy returns normally.
        values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);

        Uri dest = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (dest != null) {
            try {
                OutputStream os = resolver.openOutputStream(dest);
                doCopy(new FileInputStream(from), os);

                // The values are cleared so the update touches only IS_PENDING and does not write
                // the name, type or date again. If doCopy throws, this step is skipped and the row
                // stays pending.
                values.clear();
                values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                resolver.update(dest, values, null, null);

            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        return from;
    }

    private static File getLegacyDownloadFolder() {
        // Returns the shared public Downloads directory. The result of mkdir is ignored, so the
        // returned File may still not exist.
        File appDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        );

        try {
            appDir.mkdir();
        } catch (Exception e) {
            LoggerUtil.e("getLegacyDownloadFolder", e);
        }

        return appDir;
    }

    /**
     * Registers an existing file path in MediaStore. Size and date come from the file when it
     * exists and are left at 0 otherwise, and the date is the same value used for both added and
     * modified.
     */
    private static void insertToMediaStoreImage(File f, Context context) {
        if (f == null) {
            return;
        }
        long size = 0;
        long modify = 0;
        String path = f.getAbsolutePath();
        String s = FileUtil.getFileExtension(path);
        String fileName = f.getName();
        String type = FileUtil.getMimeType(s);

        if (f.exists()) {
            size = f.length();
            modify = f.lastModified();
        }
        // Uses the current time when the file is missing or reports no modification time.
        if (modify <= 0) {
            modify = System.currentTimeMillis();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modify);
        values.put(MediaStore.MediaColumns.DATE_ADDED, modify);
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);

        // Image types go to the Images table, and any audio or video type (isStreaming) goes to
        // the Video table. Any other type inserts nothing.
        if (FileUtil.isPicture(fileName)) {
            context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (FileUtil.isStreaming(fileName)) {
            context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Copies until end of stream, then closes both streams, including on failure. IO errors are
     * rethrown as an unchecked RuntimeException, so a partial copy is not taken as complete. Null
     * streams are left untouched and not closed.
     */
    public static void doCopy(InputStream in, OutputStream out) {
        if (in == null || out == null) {
            return;
        }

        // 4 << 10 is 4096 bytes per read.
        int copyBufferSize = 4 << 10; // 4KB
        byte[] buffer = new byte[copyBufferSize];
        // Closing the buffered wrappers in finally also closes the streams passed in. Flushing
        // before the close makes sure the last partial buffer is written to out.
        BufferedOutputStream output = new BufferedOutputStream(out);
        BufferedInputStream input = new BufferedInputStream(in);
        int remaining = 0;

        try {
            while ((remaining = input.read(buffer, 0, copyBufferSize)) != -1) {
                output.write(buffer, 0, remaining);
            }

            output.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeSilently(input);
            IOUtils.closeSilently(output);
        }
    }

    public static boolean isPicture(String path) {
        boolean result = false;

        if (path == null) {
            return result;
        }

        // The whole path is lowercased before the extension is taken: "DCIM/A.JPG" gives "jpg",
        // "image/jpeg" and true. A name with no known extension returns false.
        String fileExt = getFileExtension(path.toLowerCase(Locale.US));
        String mimeType = getMimeType(fileExt);

        if (mimeType != null && mimeType.startsWith("image")) {
            result = true;
        }

        return result;
    }

    public static boolean isStreaming(String path) {
        boolean result = false;

        if (path == null) {
            return result;
        }

        String fileExt = getFileExtension(path.toLowerCase(Locale.US));
        String mimeType = getMimeType(fileExt);

        // The "rm"/"rmvb" suffix test is reached only when a MIME type was found that is neither
        // audio nor video. A name whose extension has no MIME type returns false.
        if (mimeType != null) {
            if (mimeType.contains("audio") || mimeType.contains("video")) {
                result = true;
            } else {
                String name = path.toLowerCase(Locale.US);
                if (name.endsWith("rm") || name.endsWith("rmvb")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static File createTempFileForDownload(Context context, String fileName) throws IOException {
        File tempDir = getTempFolderForDownload(context);
        // Returns null when there is no external cache directory, for example when external
        // storage is not mounted.
        if (tempDir == null) return null;

        // UniqueFileNameGenerator picks the File inside tmp, and createNewFile then creates it
        // empty. Its boolean result is not checked.
        File tempFile = new UniqueFileNameGenerator(tempDir, fileName).determineUniqueFile();
        tempFile.createNewFile();

        return tempFile;
    }

    public static void deleteTempFilesForDownload(Context context) {
        // The argument of just() runs right away on the calling thread, so the tmp folder is
        // found, and created if missing, before the IO-thread work starts.
        rx.Observable.just(getTempFolderForDownload(context))
                .map(file -> {
                    boolean isSuccess = true;
                    if (file == null
                            || !file.exists()
                            || !file.isDirectory()) {
                        return isSuccess;
                    }

                    // Only direct children are deleted. A child that is a non-empty directory
                    // fails to delete, and the final delete of the folder then fails as well.
                    File[] children = file.listFiles();
                    if (children == null) {
                        return isSuccess;
                    }

                    for (File child : children) {
                        child.delete();
                    }

                    // The boolean result reaches a subscriber that does nothing with it. Only an
                    // exception thrown in map is logged.
                    return file.delete();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        deleted -> {

                        },
                        throwable -> Log.e(TAG, "deleteTempFolder() failed: ", throwable)
                );
    }

    private static File getTempFolderForDownload(Context context) {
        File externalCacheDir = FileUtil.getExternalCacheDir(context);
        if (externalCacheDir == null) return null;

        String cachePath = externalCacheDir.getPath();
        // Download temp files live in "<external cache>/tmp". That same folder is what
        // deleteTempFilesForDownload removes.
        File tempDir = new File(cachePath + "/tmp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }

        return tempDir;
    }

    public static File createTempFile(Context context, String prefix, String suffix) throws IOException {
        if (context.getCacheDir() == null) return null;
        // File.createTempFile throws IllegalArgumentException when the prefix is shorter than
        // three characters. The file is created in the internal cache directory with the prefix at
        // the start of its name and the suffix at the end.
        return File.createTempFile(prefix, suffix, context.getCacheDir());
    }

    public static void deleteTempFiles(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null || !cacheDir.isDirectory()) return;

        File[] files = cacheDir.listFiles();
        if (files == null) return;

        // The directory is listed on the calling thread, and the deletes run on an IO thread. Only
        // regular files are removed; subdirectories of the cache are left in place.
        Observable.from(files)
                .map(file -> {
                    if (file.isFile()) {
                        file.delete();
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        deleted -> {

                        },
                        throwable -> Log.e(TAG, "deleteTempFiles() failed: ", throwable)
                );
    }

    public static File getFileFromUri(Context context, ContentResolver resolver, Uri uri, String filename) {

        File file = null;

        if (uri == null) {
            return null;
        }

        // A file URI is turned straight into a File without copying, so the result points at the
        // original path.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            file = new File(uri.getPath());
        } else if ("content".equals(uri.getScheme())) {

            try {
                ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();

                    // The filename is used as both the prefix and, after a dot, the suffix:
                    // "a.png" gives a cache file whose name begins with "a.png" and ends with
                    // ".a.png". A filename shorter than three characters makes createTempFile
                    // throw, and the exception is swallowed below.
                    File tempFile = FileUtil.createTempFile(context, filename, '.' + filename);
                    if (tempFile == null) {
                        return null;
                    }

                    FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    FileUtil.doCopy(fileInputStream, fileOutputStream);

                    file = tempFile;
                }
            } catch (Exception e) {
            }
        }

        // Null for a null URI, for schemes other than file or content, and when opening or copying
        // a content URI throws.
        return file;
    }

    public static InputStream getImageInputStream(Context context, File file) throws FileNotFoundException {
        String absolutePath = file.getAbsolutePath();

        InputStream is = null;

        // Looks up the image by its absolute path in the DATA column so it can be opened through
        // its content URI. The trailing space in the selection does not change the match.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{absolutePath}, null);) {

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                is = context.getContentResolver().openInputStream(uri);
            }
        } catch (SecurityException s) {
            LoggerUtil.e("contentResolver query() throws securityException", null);
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::getFromMediaUri failed", e);
        }

        // Falls back to reading the file directly when the query found no row or threw one of the
        // two caught exceptions. It returns null when the file does not exist either.
        if (is == null && file.exists()) {
            is = new FileInputStream(file);
        }

        return is;
    }

    public static String getFileNameFromUri(Uri mediaUri, Context context) {
        if (mediaUri == null || context == null) {
            return null;
        }

        String fileName = null;

        ContentResolver resolver = context.getContentResolver();
        if ("file".equals(mediaUri.getScheme())
                && !TextUtils.isEmpty(mediaUri.getPath())) {
            fileName = mediaUri.getPath();
            if (fileName != null) {
                int index = fileName.lastIndexOf('/');
                if (index != -1) {
                    fileName = fileName.substring(index + 1);
                }
            }
        } else if ("content".equals(mediaUri.getScheme())) {

            // 判斷是否可以透過media query到file名字
            String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
            try (Cursor cursor = resolver.query(mediaUri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                }
            } catch (SecurityException s) {
                LoggerUtil.e("contentResolver query() throws securityException", null);
            } catch (IllegalArgumentException e) {
                LoggerUtil.e(TAG + "::getFromMediaUri failed", e);
            }
        }

        return fileName;
    }

    public static File getExternalCacheDir(Context context) {
        // Context.getExternalCacheDir returns null when external storage is not available, and
        // callers in this class check for that.
        return context.getExternalCacheDir();
    }

    /**
     * A result of 0 from the recorded file means failure or a clip shorter than one second. Either
     * way the origin file is tried next.
     */
    public static int getVoiceMessageDurationInSecond(File voiceRecordFile, File originFile) {
        int durationInSecond = internalGetVoiceMessageDurationInSecond(voiceRecordFile);
        if (durationInSecond != 0) {
            return durationInSecond;
        } else {
            return internalGetVoiceMessageDurationInSecond(originFile);
        }
    }

    private static int internalGetVoiceMessageDurationInSecond(File voiceRecordFile) {
        int durationInSecond = 0;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(voiceRecordFile.getAbsolutePath());
            // The duration metadata is in milliseconds and integer division truncates, so 2999 ms
            // gives 2. A missing key makes parseLong throw, and the method then returns 0.
            durationInSecond = (int) (Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        } catch (Exception e) {
            LoggerUtil.e(TAG, e);
        } finally {
            try {
                // release() is declared to throw IOException, which is why it has its own catch
                // inside finally.
                mmr.release();
            } catch (IOException e) {
                LoggerUtil.e(TAG, e);
            }
        }

        return durationInSecond;
    }

    /**
     * Prefers displayName, then name. Returns "" when both are empty or null.
     */
    public static String getFileNameForDownload(FileProp fileProp) {
        if (!TextUtils.isEmpty(fileProp.displayName())) {
            return fileProp.displayName();
        }

        if (!TextUtils.isEmpty(fileProp.name())) {
            return fileProp.name();
        }

        return "";
    }

    /**
     * Append the file extension if necessary.
     */
    public static String appendExtToFilenameIfNecessary(String displayName, String mimeType) {
        // Adds an extension only when the name has none and MimeTypeMap knows one for the type:
        // ("report", "application/pdf") gives "report.pdf", while ("report.txt",
        // "application/pdf") is returned unchanged.
        if (mimeType == null) {
            return displayName;
        }

        if (!TextUtils.isEmpty(getFileExtension(displayName))) {
            return displayName;
        }

        String fileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (!TextUtils.isEmpty(fileExt)) {
            return displayName + '.' + fileExt;
        }

        return displayName;
    }
}
