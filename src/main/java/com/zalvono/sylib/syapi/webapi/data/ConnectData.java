package com.zalvono.sylib.syapi.webapi.data;

import android.text.TextUtils;

import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The address a user typed, the HTTPS choice, and the URL picked for it once one answered.
 * <p>
 * getPossibleUrlList() gives the URLs worth trying for the address: exactly the typed one when it
 * names a port or is a QuickConnect id; otherwise the standard port (80/443) first and then the
 * DSM port (5000/5001) and, for SRM, 8000/8001. A scheme typed into the address wins over isHttps.
 */
public class ConnectData {
    public static final int DSM_HTTP_PORT = 5000;
    public static final int DSM_HTTPS_PORT = 5001;
    public static final int SRM_HTTP_PORT = 8000;
    public static final int SRM_HTTPS_PORT = 8001;

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    private final String mInputAddress;
    private final boolean mUseHTTPS;
    private final boolean mSupportSRM;
    private final boolean mSupportDSM;
    private URL mURL;

    public ConnectData(String inputAddress, boolean useHTTPS) {
        // Tries the DSM ports only, never SRM.
        this(inputAddress, useHTTPS, false, true);
    }

    public ConnectData(String inputAddress, boolean useHTTPS, URL url) {
        this(inputAddress, useHTTPS);
        mURL = url;
    }

    public ConnectData(String inputAddress, boolean useHTTPS, boolean supportSRM, boolean supportDSM) {
        // null becomes "", and surrounding spaces are dropped.
        mInputAddress = inputAddress == null ? "" : inputAddress.trim();
        mUseHTTPS = useHTTPS;
        mSupportSRM = supportSRM;
        mSupportDSM = supportDSM;
    }

    public String getInputAddress() {
        return mInputAddress;
    }

    public boolean useHTTPS() {
        return mUseHTTPS;
    }

    public URL getUrl() {
        return mURL;
    }

    public void setUrl(URL url) {
        mURL = url;
    }

    /**
     * Empty when the address cannot be read as a host.
     */
    public List<URL> getPossibleUrlList() {
        List<URL> urls = new ArrayList<>();
        if (TextUtils.isEmpty(mInputAddress)) {
            return urls;
        }

        String address = mInputAddress;
        String scheme = mUseHTTPS ? HTTPS : HTTP;
        // A scheme is taken only when "://" follows at least one character. A typed scheme other
        // than http or https is dropped and isHttps decides.
        int schemeEnd = address.indexOf("://");
        if (schemeEnd > 0) {
            String typedScheme = address.substring(0, schemeEnd).toLowerCase();
            if (HTTP.equals(typedScheme) || HTTPS.equals(typedScheme)) {
                scheme = typedScheme;
            }
            address = address.substring(schemeEnd + 3);
        }

        URI uri;
        try {
            // Text that URI cannot parse, such as an address with a space inside, gives an empty
            // list.
            uri = new URI(scheme + "://" + address);
        } catch (URISyntaxException e) {
            return urls;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return urls;
        }
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        // A lone "/" counts as no path, so "nas/" and "nas" give the same URLs.
        if ("/".equals(path)) {
            path = "";
        }
        boolean isHttps = HTTPS.equals(scheme);

        try {
            if (uri.getPort() > 0) {
                urls.add(new URL(scheme, host, uri.getPort(), path));
                return urls;
            }
            // A QuickConnect id is tried on the DSM port alone, 5000 or 5001.
            if (RelayUtil.isQuickConnectId(host)) {
                urls.add(new URL(scheme, host, isHttps ? DSM_HTTPS_PORT : DSM_HTTP_PORT, path));
                return urls;
            }
            urls.add(new URL(scheme, host, -1, path));
            if (mSupportDSM) {
                urls.add(new URL(scheme, host, isHttps ? DSM_HTTPS_PORT : DSM_HTTP_PORT, path));
            }
            if (mSupportSRM) {
                urls.add(new URL(scheme, host, isHttps ? SRM_HTTPS_PORT : SRM_HTTP_PORT, path));
            }
        } catch (MalformedURLException e) {
            // One bad URL empties the whole list rather than leaving part of it.
            urls.clear();
        }
        return urls;
    }
}
