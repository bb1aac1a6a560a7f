package com.zalvono.sylib.data;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A server address as the user typed it ("nas", "nas:5001", "https://nas/dir", a QuickConnect
 * id ...) read as a URL; a missing scheme counts as http.
 */
public class SynoURL {

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    private final URL mUrl;

    public SynoURL(String address) throws MalformedURLException {
        // Rejects null, empty and whitespace-only addresses before any parsing.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address.trim())) {
            throw new MalformedURLException("empty address");
        }
        String trimmed = address.trim();
        if (!hasScheme(trimmed)) {
            trimmed = HTTP + "://" + trimmed;
        }
        mUrl = new URL(trimmed);
        if (TextUtils.isEmpty(mUrl.getHost())) {
            throw new MalformedURLException("no host in " + address);
        }
    }

    private SynoURL(URL url) {
        mUrl = url;
    }

    /**
     * The address with the scheme the user typed, else https or http as asked, and the port the
     * user typed, else the given default of that scheme (e.g. "nas", https, 5000, 5001 gives
     * https://nas:5001).
     */
    public static SynoURL composeValidURL(String address, boolean isHttps, int defaultHttpPort, int defaultHttpsPort)
            throws MalformedURLException {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address.trim())) {
            throw new MalformedURLException("empty address");
        }
        String trimmed = address.trim();
        boolean typedScheme = hasScheme(trimmed);
        // Going through the constructor reuses its empty-address and host checks. The scheme is
        // the typed one, else the one isHttps picks.
        URL parsed = new SynoURL(typedScheme ? trimmed : (isHttps ? HTTPS : HTTP) + "://" + trimmed).getUrl();
        String protocol = parsed.getProtocol();
        int port = parsed.getPort();
        // -1 means no port was typed.
        if (port == -1) {
            port = HTTPS.equalsIgnoreCase(protocol) ? defaultHttpsPort : defaultHttpPort;
        }
        // getFile keeps the path and query. A fragment is not carried over.
        return new SynoURL(new URL(protocol, parsed.getHost(), port, parsed.getFile()));
    }

    public URL getUrl() {
        return mUrl;
    }

    public String getHost() {
        return mUrl.getHost();
    }

    private static boolean hasScheme(String address) {
        // Locale.US keeps lower-casing independent of the device language, for example Turkish
        // dotless i.
        String lower = address.toLowerCase(java.util.Locale.US);
        return lower.startsWith(HTTP + "://") || lower.startsWith(HTTPS + "://");
    }
}
