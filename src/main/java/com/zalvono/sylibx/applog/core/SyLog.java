/*
 * Writes optional app log lines to daily files under the app's files directory. init must run
 * first to supply the context; until then isEnabled is false and nothing is written. Each i or e
 * call checks the switch stored in SharedPreferences on the caller's thread, then queues the write
 * on a single daemon thread. That thread appends the line and, when it starts a new day's file,
 * deletes all but the MAX_FILES newest files. getLogFiles lists those files for the app-log
 * screen.
 */
package com.zalvono.sylibx.applog.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app log the user can switch on (the app-log screen) and send to support: lines go to one
 * file per day in the app's private files ("applog/"), and only while logging is on. Old files
 * beyond MAX_FILES are removed.
 */
public class SyLog {

    private static final String TAG = "SyLog";
    static final String PREF_NAME = "sylibx_applog";
    static final String KEY_ENABLED = "log_enabled";
    private static final String DIR_NAME = "applog";
    /**
     * Counts files, not days: the seven newest day files are kept.
     */
    private static final int MAX_FILES = 7;

    private static volatile Context sContext;
    /**
     * Appears in every line between the level and the thread name; init replaces it only when
     * given a non-null tag.
     */
    private static volatile String sTag = TAG;
    // One writer thread keeps the lines in order and the callers off the disk.
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SyLog");
        thread.setDaemon(true);
        return thread;
    });

    public static void init(Context context, String tag) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (tag != null) {
            sTag = tag;
        }
    }

    public static boolean isEnabled() {
        Context context = sContext;
        return context != null && getPreferences(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        Context context = sContext;
        if (context != null) {
            getPreferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }

    public static void i(String msg) {
        write("I", msg, null);
    }

    public static void i(String msg, Throwable throwable) {
        write("I", msg, throwable);
    }

    public static void e(String msg) {
        write("E", msg, null);
    }

    public static void e(String msg, Throwable throwable) {
        write("E", msg, throwable);
    }

    /**
     * The log files, newest first.
     */
    public static File[] getLogFiles() {
        Context context = sContext;
        if (context == null) {
            return new File[0];
        }
        // Only names ending in ".log" count; a missing folder makes listFiles return null, which
        // is answered with an empty array.
        File[] files = getLogDir(context).listFiles((dir, name) -> name.endsWith(".log"));
        if (files == null) {
            return new File[0];
        }
        // Names are yyyyMMdd dates, so sorting them in reverse text order puts the newest day
        // first.
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        return files;
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static File getLogDir(Context context) {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    private static void write(final String level, final String msg, final Throwable throwable) {
        if (!isEnabled()) {
            return;
        }
        final Context context = sContext;
        // Time and thread name are taken before the hand-off, so the line shows when and where the
        // call happened, not when the writer thread ran it.
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        sExecutor.execute(() -> {
            File dir = getLogDir(context);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            Date date = new Date(time);
            // The day file follows the captured time, so a line queued just before midnight still
            // lands in that day's file.
            File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(date) + ".log");
            boolean newFile = !file.exists();
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                PrintWriter printWriter = new PrintWriter(writer);
                printWriter.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date));
                // Each line reads as the timestamp, then level/tag, then the caller's thread in
                // brackets, then the message, with any stack trace on the following lines.
                printWriter.print(' ' + level + '/' + sTag + " [" + thread + "] ");
                printWriter.println(msg);
                if (throwable != null) {
                    throwable.printStackTrace(printWriter);
                }
                printWriter.flush();
            } catch (Exception e) {
                Log.w(TAG, "cannot write the log", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                        // nothing to do
                    }
                }
            }
            // Pruning runs only when this write created the day's file; with nine files, indexes 7
            // and 8, the two oldest, are deleted.
            if (newFile) {
                File[] files = getLogFiles();
                for (int i = MAX_FILES; i < files.length; i++) {
                    files[i].delete();
                }
            }
        });
    }
}
