/*
 * Keeps downloaded files in a size-bounded DiskLruCache under the app's external cache directory,
 * keyed by the MD5 hex of a caller's key, with the file bytes in slot 0 and the file extension in
 * slot 1. The constructor opens the cache at once, and every method works under one lock object.
 * Most readers wait on that lock while mDiskCacheStarting is true, so they never see a half-opened
 * cache. addFileToCache copies a file in, and getFileFromDiskCache copies it back out to a temp
 * file with the stored extension. clearCache deletes the cache and reopens it with the old max
 * size.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.util.Log;

import com.zalvono.sylib.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;

public class DownloadCache {

    private final static String TAG = DownloadCache.class.getSimpleName();

    public final static int KB_UNIT = 1024;
    /**
     * Worked sizes: MB_UNIT is 1,048,576 and GB_UNIT is 1,073,741,824 (2^30), so both still fit in
     * an int; DEFAULT_SIZE is 500 × 1,048,576 = 524,288,000 bytes.
     */
    public final static int MB_UNIT = KB_UNIT * KB_UNIT;
    public final static int GB_UNIT = KB_UNIT * KB_UNIT * KB_UNIT;
    public final static int DEFAULT_SIZE = 500 * MB_UNIT;

    /**
     * Slot 1 of an entry holds the original file extension as a string, so a later read can
     * rebuild a file name of the right type.
     */
    private final static int FILE_EXTENSION_INDEX = 1;
    private final static int DISK_CACHE_INDEX = 0;

    private final Object mDiskCacheLock = new Object();
    private Context mContext;
    private DiskLruCache mDiskLruCache;
    /**
     * Starts true so any reader arriving before the first open blocks. initDiskCache clears it
     * even when opening fails, so waiters wake and find a null cache instead of hanging.
     */
    private boolean mDiskCacheStarting = true;

    @Inject
    public DownloadCache(Context context) {
        mContext = context;
        initDiskCache(DEFAULT_SIZE);
    }

    /**
     * Opens a cache only when there is none or the current one is closed. If the external cache
     * dir is null or open throws, mDiskLruCache stays null, and the other methods treat null as
     * "no cache" by returning null or 0 or doing nothing.
     */
    private void initDiskCache(long cacheSize) {
        synchronized (mDiskCacheLock) {
            // init disk cache
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                try {
                    File externalCacheDir = FileUtil.getExternalCacheDir(mContext);
                    if (externalCacheDir != null) {
                        mDiskLruCache = DiskLruCache.open(externalCacheDir, // dir
                                1, // app version
                                1, // value count
                                cacheSize);
                    } else {
                        Log.e(TAG, "initDiskCache - getExternalCacheDir() is null");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "initDiskCache - " + e);
                }
            }
            mDiskCacheStarting = false;
            // Wakes every thread parked in the wait loops; they resume once this lock is released.
            mDiskCacheLock.notifyAll();
        }
    }

    /**
     * A null key or file is ignored. An existing entry for the key is left as it is and is never
     * overwritten. This method takes the lock without waiting on mDiskCacheStarting.
     */
    public void addFileToCache(String key, File file) {
        if (key == null || file == null) {
            return;
        }

        // Also add to disk cache
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                final String diskKey = hashKeyForDisk(key);
                DiskLruCache.Snapshot snapshot = null;
                DiskLruCache.Editor editor = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    snapshot = mDiskLruCache.get(diskKey);
                    if (snapshot == null) {
                        editor = mDiskLruCache.edit(diskKey);
                        // When the cache grants no editor for this key, nothing is written.
                        if (editor == null) {
                            return;
                        }
                        outputStream = editor.newOutputStream(DISK_CACHE_INDEX);
                        final byte[] buffer = new byte[8192];
                        inputStream = new FileInputStream(file);
                        int read;
                        // Copies in 8 KB chunks until read returns -1 at end of stream, flushing
                        // after each chunk.
                        while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
                            outputStream.write(buffer, 0, read);
                            outputStream.flush();
                        }
                        final String ext = FileUtil.getFileExtension(file.getName());
                        editor.set(FILE_EXTENSION_INDEX, ext);

                        // Reached only after the whole file is copied and the extension is set; an
                        // exception before this point skips the commit and is only logged.
                        editor.commit();
                    } else {
                        // The key is already cached, so the file is not copied again; only the
                        // snapshot's data stream is closed.
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "addFileToCache - " + e);
                } finally {
                    // Both streams are closed whether or not the copy succeeded; the source file
                    // itself is left untouched.
                    IOUtils.closeSilently(outputStream);
                    IOUtils.closeSilently(inputStream);
                }
            }
        }
    }

    /**
     * get file from disk cache
     * @param key cache key
     * @return inputStream for the read file
     */
    public InputStream getInputStreamFromDiskCache(String key) {
        // The returned stream is open and the caller must close it. The result is null when the
        // cache is not open, the key is absent or the read throws. A null key throws
        // NullPointerException inside hashKeyForDisk.
        Log.d(TAG, "get key: " + key);
        final String diskKey = hashKeyForDisk(key);
        InputStream inputStream = null;
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    // An interrupted wait is swallowed and the loop re-tests the flag, so this
                    // keeps waiting until startup finishes.
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(diskKey);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "getFileFromDiskCache - " + e);
                }
            }
            return inputStream;
        }
    }

    /**
     * Uses integer division, so values truncate: 1,572,864 bytes is at least MB_UNIT but below
     * GB_UNIT, giving 1,572,864 / 1,048,576 = 1 and "1 MB"; 1023 bytes gives "1023 Byte".
     */
    public String getStringOfCacheUsedSize() {
        final long size = getDiskCacheUsedSpace();
        String result;
        if (size >= GB_UNIT) {
            result = String.valueOf(size / GB_UNIT) + " GB";
        } else if (size >= MB_UNIT) {
            result = String.valueOf(size / MB_UNIT) + " MB";
        } else if (size >= KB_UNIT) {
            result = String.valueOf(size / KB_UNIT) + " KB";
        } else {
            result = String.valueOf(size) + " Byte";
        }
        return result;
    }

    public long getDiskCacheUsedSpace() {
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            // Reports 0 when the cache could not be opened.
            return mDiskLruCache != null ? mDiskLruCache.size() : 0;
        }
    }

    public void changeCacheMaxSize(long cacheSize) {
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                // The new limit lives only in the open cache; clearCache reads maxSize() back from
                // it, so a changed limit survives a clear.
                mDiskLruCache.changeLruCacheMaxsize(cacheSize);
            }
        }
    }

    /**
     * Returns a temporary copy of the cached file for the given key.
     * If not found, return null
     *
     * @param key    id of a file or thumbnail
     * @return File or null
     */
    public File getFileFromDiskCache(final String key) {
        // Each successful call creates a new temp file, and the caller owns it. The result is null
        // when the cache is not open, the key is absent, the entry has no data stream or the temp
        // file cannot be created.
        final String diskKey = hashKeyForDisk(key);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File file = null;
        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(diskKey);
                    if (snapshot == null) {
                        return null;
                    }
                    inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                    if (inputStream == null) {
                        return null;
                    }
                    // Create tmp file to return
                    // file name prefix must be longer then 3.
                    final String ext = snapshot.getString(FILE_EXTENSION_INDEX);
                    file = FileUtil.createTempFile(mContext, "download-", "." + ext);
                    if (file == null) {
                        return null;
                    }
                    outputStream = new FileOutputStream(file);
                    // Copies the cached bytes into the temp file; both streams are closed in the
                    // finally block.
                    FileUtil.doCopy(inputStream, outputStream);
                } catch (final IOException e) {
                    Log.e(TAG, "getFileFromDiskCache - " + e);
                } finally {
                    IOUtils.closeSilently(outputStream);
                    IOUtils.closeSilently(inputStream);
                }
                return file;
            }
        }
        return null;
    }

    /**
     * Does nothing when there is no open cache, so it cannot revive a cache that failed to open or
     * was closed. The nested initDiskCache call takes the same lock again, which Java's reentrant
     * monitors allow. initDiskCache resets mDiskCacheStarting, so waiters resume only after this
     * method releases the lock.
     */
    public void clearCache() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                mDiskCacheStarting = true;
                long maxSize = 0;
                try {
                    // Read before delete because the cache object is unusable afterwards; maxSize
                    // stays 0 if this call throws.
                    maxSize = mDiskLruCache.maxSize();
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    Log.e(TAG, "clearCache - " + e);
                }
                mDiskLruCache = null;
                // If the max size is not set, use the default size.
                initDiskCache(maxSize == 0 ? DEFAULT_SIZE : maxSize);
            }
        }
    }

    /**
     * Failures are only logged. Unlike the readers, this does not wait for startup.
     */
    public void flush() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (final IOException e) {
                    Log.e(TAG, "flush - " + e);
                }
            }
        }
    }

    // Closes the disk cache. Note that this includes
    // disk access so this should not be executed on the main/UI thread.
    public void close() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        // The reference is cleared only after a successful close. After that,
                        // every method sees null and returns null or 0, and clearCache does
                        // nothing.
                        mDiskLruCache.close();
                        mDiskLruCache = null;
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "close - " + e);
                }
            }
        }
    }

    public long getUsableSpace(File path) {
        // Unlike getFreeSpace, File.getUsableSpace also accounts for OS write restrictions on the
        // volume.
        return path.getUsableSpace();
    }

    public long freeSpace(File path) {
        return path.getFreeSpace();
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable for using as a
     * disk filename.
     *
     * @param key The key used to store the file
     */
    public String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (final NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * The mask stops negative bytes from sign-extending: byte -1 gives 0xFF & -1 = 255, so "ff"
     * rather than "ffffffff". A single-digit result is zero-padded, so 0x0A gives "0a".
     */
    private String bytesToHexString(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

}
