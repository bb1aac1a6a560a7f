/*
 * Two logging paths. e writes to Logcat and forwards the same tag, message and throwable to
 * CrashlyticsHelper. appendLog appends one line of text to log.log in the public Downloads
 * directory. The append runs only in the Dexter callback once WRITE_EXTERNAL_STORAGE is granted,
 * so nothing is written if permission is denied, and file errors are swallowed.
 */
package com.zalvono.dschat.util;

import android.Manifest;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zalvono.dschat.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LogUtil {

    public static void e(String tag, String msg, @Nullable Throwable tr) {
        // Logged locally first; logException swallows its own failures, so Crashlytics never makes
        // this method throw.
        Log.e(tag, msg, tr);
        CrashlyticsHelper.logException(tag, msg, tr);
    }

    public static void appendLog(String text) {
        // Dexter 6 itself turns away a request while another is ongoing (REQUEST_ONGOING).
        PermissionListener permissionListener = new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                try {
                    // The path is fixed, so every call writes to the same file and makes it grow.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/log.log";
                    File logFile = new File(path);
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    // true to append to the file
                    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                    buf.append(text);
                    // newLine ends each entry, so one call adds one line unless the text itself
                    // contains line breaks.
                    buf.newLine();
                    buf.close();
                } catch (Exception e) {
                    //Error Occurred
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continuing the request lets the system permission prompt appear without a
                // rationale shown first.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
            }
        };

        // App.getContext supplies the context, so callers that have no context can still use this
        // method.
        DexterUtil.checkPermission(permissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE, App.getContext());
    }
}
