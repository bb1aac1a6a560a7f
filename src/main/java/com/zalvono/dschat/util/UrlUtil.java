package com.zalvono.dschat.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.sylibx.login.util.SynoLoginUtil;

import org.greenrobot.eventbus.EventBus;

import okhttp3.HttpUrl;

/**
 * URL helpers: API paths, QuickConnect resolution and links that point into a chat channel.
 *
 * A channel link is an http(s) URL on the signed-in server (its host, or the resolved relay host)
 * that names the channel as channel_id, optionally with post_id and thread_id, either in the
 * query or in the fragment, e.g. https://nas:5001/chat/?channel_id=12&post_id=34 or
 * https://nas:5001/chat/#channel_id=12&thread_id=56. Only channels known locally are jumped to.
 */
public class UrlUtil {

    private static final String TAG = UrlUtil.class.getSimpleName();
    private static final String WEBAPI = "webapi/";
    private static final String CHANNEL_ID = "channel_id";
    private static final String POST_ID = "post_id";
    private static final String THREAD_ID = "thread_id";

    private UrlUtil() {
    }

    /**
     * Keeps everything up to "webapi/" and puts the API's own cgi path after it, e.g.
     * "/chat/webapi/entry.cgi" with path "auth.cgi" gives "/chat/webapi/auth.cgi".
     */
    public static String getReplacedApiPath(HttpUrl url, Api api) {
        // The encoded path keeps its percent escapes, so the result is still encoded.
        String path = url.encodedPath();
        // The last "webapi/" wins, e.g. "/a/webapi/b/webapi/entry.cgi" keeps "/a/webapi/b/".
        int index = path.lastIndexOf(WEBAPI);
        String prefix;
        if (index >= 0) {
            prefix = path.substring(0, index);
        } else {
            // Without "webapi/", everything up to the last slash is kept. HttpUrl paths always
            // start with "/", so "/entry.cgi" with "auth.cgi" gives "/webapi/auth.cgi".
            prefix = path.substring(0, path.lastIndexOf('/') + 1);
        }
        return prefix + WEBAPI + api.path;
    }

    /**
     * A QuickConnect id is swapped for the host and port its relay record resolved to; any other
     * base URL is returned as it is.
     */
    public static HttpUrl parseRealUrl(HttpUrl baseUrl) {
        return SynoLoginUtil.INSTANCE.parseRealUrl(baseUrl);
    }

    /**
     * The host of url, or url itself when it cannot be parsed.
     */
    public static String getDomainFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // Null and empty input both give "", never null.
            return "";
        }
        // HttpUrl.parse accepts only http and https and returns null for anything else.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            return httpUrl.host();
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }

    /**
     * Opens a channel link in the app, anything else in a browser.
     */
    public static void viewUrlOrJumpChannel(Context context, Url url, DatabaseHelper databaseHelper) {
        if (url == null || TextUtils.isEmpty(url.url())) {
            return;
        }
        // The channel check runs first, so links into a known channel never open the browser.
        if (jumpChannel(context, url, databaseHelper)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.url()));
        // Needed because context may be an application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity to view " + url.url(), e);
        }
    }

    /**
     * Posts a PostEvent.jumpChannel and returns true when url is a link into a channel of the
     * signed-in server that is in the local database.
     */
    public static boolean jumpChannel(Context context, Url url, DatabaseHelper databaseHelper) {
        if (url == null || TextUtils.isEmpty(url.url())) {
            return false;
        }
        HttpUrl link = HttpUrl.parse(url.url());
        // Only the host is compared, case-insensitively; scheme and port are ignored.
        if (link == null || !isSignedInServer(context, link.host())) {
            return false;
        }
        // Links from the web client may carry their parameters after "#" instead of in the query.
        String fragment = link.encodedFragment();
        // A missing, non-numeric, overflowing, zero or negative id all end here as "not a channel
        // link".
        int channelId = parseInt(getParam(link, fragment, CHANNEL_ID));
        if (channelId <= 0) {
            return false;
        }
        // A missing post or thread id becomes 0.
        long postId = parseLong(getParam(link, fragment, POST_ID));
        long threadId = parseLong(getParam(link, fragment, THREAD_ID));

        Channel channel = null;
        try {
            // Blocks the calling thread until the query emits. An empty result or an error counts
            // as an unknown channel, and the link then opens in the browser.
            channel = databaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        } catch (Exception e) {
            Log.e(TAG, "jumpChannel() query failed: ", e);
        }
        if (channel == null) {
            return false;
        }
        EventBus.getDefault().post(PostEvent.jumpChannel(channelId, postId, threadId));
        return true;
    }

    private static boolean isSignedInServer(Context context, String host) {
        HttpUrl baseUrl;
        try {
            // Any failure reading the stored base URL counts as not signed in.
            baseUrl = new PreferencesHelper(context.getApplicationContext(), new Gson()).getBaseUrl();
        } catch (Exception e) {
            return false;
        }
        if (baseUrl == null) {
            return false;
        }
        // The stored host is tried first, so the relay lookup runs only when that does not match.
        // A failure there means no match.
        if (host.equalsIgnoreCase(baseUrl.host())) {
            return true;
        }
        try {
            return host.equalsIgnoreCase(parseRealUrl(baseUrl).host());
        } catch (Exception e) {
            return false;
        }
    }

    private static String getParam(HttpUrl link, String fragment, String name) {
        // A query parameter takes priority over the same name in the fragment; queryParameter has
        // already percent-decoded it.
        String value = link.queryParameter(name);
        if (value != null || TextUtils.isEmpty(fragment)) {
            return value;
        }
        // With no "?" in the fragment, indexOf gives -1 and the whole fragment is used.
        // "/chat?channel_id=12" becomes "channel_id=12".
        String query = fragment.substring(fragment.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Leading "/" and "!" are stripped from the key, so "#!channel_id=12" also matches. An
            // empty key is skipped, and the first match wins.
            if (eq > 0 && pair.substring(0, eq).replaceFirst("^[/!]+", "").equals(name)) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static int parseInt(String value) {
        try {
            // Surrounding spaces are allowed. A value that overflows throws NumberFormatException
            // and becomes 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
