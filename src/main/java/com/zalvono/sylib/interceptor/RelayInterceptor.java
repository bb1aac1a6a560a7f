/*
 * OkHttp interceptor that sends requests whose host RelayUtil.isQuickConnectId accepts to a real
 * URL resolved through the relay managers. Other hosts, and relay hosts with no real URL, go
 * through unchanged. A redirected request keeps the original path and query, takes scheme, host
 * and port from the resolved URL, and carries the original host in the SYNO-REQUEST-HOST header.
 */
package com.zalvono.sylib.interceptor;

import com.zalvono.sylibx.syhttp3.relay.RelayManager;
import com.zalvono.sylibx.syhttp3.relay.RelayRecord;
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey;
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager;
import com.zalvono.sylibx.syhttp3.relay.ping.DefaultServicePingBuilder;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import java.io.IOException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RelayInterceptor implements Interceptor {
    private static final String TAG = RelayInterceptor.class.getSimpleName();
    final static String SYNO_REQUEST_HOST = "SYNO-REQUEST-HOST";
    private final RelayManager mRelayManager;
    private final RelayResolveManager mRelayResolveManager;

    public RelayInterceptor() {
        mRelayManager = RelayManager.Companion.getInstance();
        mRelayResolveManager = RelayResolveManager.Companion.getInstance();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl originalUrl = request.url();

        URL url = originalUrl.url();
        String host = url.getHost();
        if (!RelayUtil.isQuickConnectId(host))
            return chain.proceed(request);

        // The scheme picks which resolution is used, since records are keyed by host together with
        // the SSL flag.
        boolean isSSL = url.getProtocol().equalsIgnoreCase("https");
        RelayRecord record = getRelayRecord(host, isSSL);
        URL url1 = null;
        if (record != null)
            url1 = record.getRealURL();

        if (url1 == null)
            return chain.proceed(request);

        URL url2 = new URL(url1.getProtocol(), url1.getHost(), url1.getPort(), url.getFile());
        Request newReq = request.newBuilder()
                .header(SYNO_REQUEST_HOST, host) // Add SYNO-REQUEST-HOST header
                .url(url2)
                .build();

        return chain.proceed(newReq);
    }

    /**
     * Uses the cached resolution first; if it has no real URL, fetchRealURL returns a record
     * directly, so the request waits here and an IOException from it reaches the caller of the
     * chain.
     */
    private RelayRecord getRelayRecord(String host, boolean isSSL) throws IOException {
        RelayRecord record = mRelayResolveManager.getResolvedRecord(host, isSSL);

        if (record.getRealURL() != null)
            return record;

        // not resolved yet, fetch the real URL
        RelayRecordKey recordKey = RelayRecordKey.getInstance(host, isSSL);
        return mRelayManager.fetchRealURL(recordKey, new DefaultServicePingBuilder(), false, false);
    }
}
