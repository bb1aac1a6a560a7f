/*
 * Leaves a request alone when it already has a User-Agent; otherwise it sends a copy carrying one,
 * built again for each request. getUserAgent takes SyHttpClient's context first, then
 * SynoContextProvider's; with neither it uses "syhttp3" without a version.
 */
package com.zalvono.sylibx.syhttp3.interceptors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider;
import com.zalvono.sylibx.syhttp3.SyHttpClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets "User-Agent: <package>/<version> (Android <release>; <manufacturer> <model>)" on requests
 * that do not carry one yet.
 */
public class UserAgentInterceptor implements Interceptor {
    private static final String USER_AGENT = "User-Agent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(USER_AGENT) != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header(USER_AGENT, getUserAgent())
                .build());
    }

    static String getUserAgent() {
        String app = "syhttp3";
        String version = "";
        Context context = SyHttpClient.getContext();
        if (context == null) {
            try {
                // The provider throws when no context is available yet; the fallback name is kept.
                context = SynoContextProvider.get();
            } catch (RuntimeException e) {
                // no application yet
            }
        }
        if (context != null) {
            app = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(app, 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                // the version is left out
            }
        }
        // Without a version the slash is dropped: package "a.b" with version "1.2" gives "a.b/1.2
        // (Android <release>; <manufacturer> <model>)".
        String agent = version.isEmpty() ? app : app + "/" + version;
        return sanitize(agent + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")");
    }

    /**
     * OkHttp rejects header values with characters outside printable ASCII.
     */
    private static String sanitize(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Tab and printable ASCII pass through; anything else, such as an accented letter in
            // the model name, becomes "_".
            sb.append((c == '\t' || (c >= 0x20 && c < 0x7f)) ? c : '_');
        }
        return sb.toString();
    }
}
