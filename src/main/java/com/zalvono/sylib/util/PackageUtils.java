package com.zalvono.sylib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    /**
     * The app's label, or null when it has none.
     */
    public static String getSynoAppName(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : info.loadLabel(context.getPackageManager());
        return TextUtils.isEmpty(label) ? null : label.toString();
    }

    /**
     * The last part of the package name, e.g. "dschat" for com.zalvono.dschat.
     */
    public static String getPackageLastName(Context context) {
        String packageName = context.getPackageName();
        int dot = packageName.lastIndexOf('.');
        // A name with no dot is returned whole.
        return dot >= 0 ? packageName.substring(dot + 1) : packageName;
    }

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version of the app the caller class is running in.
     */
    public static String getVersionName(Context context, Class<?> caller) {
        // The caller class is not used; the result equals getVersionName(context).
        return getVersionName(context);
    }
}
