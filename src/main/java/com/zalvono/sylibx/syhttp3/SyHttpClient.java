/*
 * Keeps OkHttpClient settings in a builder, along with TLS and host name choices, and hands out a
 * client built from them that is cached until any setter clears it. All setters and getClient
 * share one lock, so no client is built in the middle of a change. build adds the TLS and host
 * name choices to a fresh copy of the builder each time, so they follow the current flags and do
 * not pile up. sContext is static and shared by all instances.
 */
package com.zalvono.sylibx.syhttp3;

import android.content.Context;

import java.net.CookieHandler;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A mutable holder of an OkHttpClient: settings may change after creation, and the client is
 * rebuilt on the next use. With certificate verification off, every certificate and host name is
 * accepted unless a trust manager or host name verifier of its own was set.
 */
public class SyHttpClient {
    private static Context sContext;

    /**
     * Keeps timeouts, the cookie jar and interceptors across rebuilds; the TLS socket factory and
     * host name verifier are never written into it.
     */
    private final OkHttpClient.Builder mBuilder;
    /**
     * Lists only interceptors added through addInterceptor; those that came with a client passed
     * to the constructor stay in the builder but are not listed here.
     */
    private final List<Interceptor> mInterceptors = new ArrayList<>();
    private OkHttpClient mClient;
    private boolean mVerifyCertificate;
    private CookieHandler mCookieHandler;
    private HostnameVerifier mHostnameVerifier;
    private SSLSocketFactory mSslSocketFactory;
    private X509TrustManager mTrustManager;

    public SyHttpClient() {
        this(true);
    }

    public SyHttpClient(boolean verifyCertificate) {
        mBuilder = new OkHttpClient.Builder();
        mVerifyCertificate = verifyCertificate;
    }

    public SyHttpClient(OkHttpClient client) {
        mBuilder = client.newBuilder();
        mVerifyCertificate = true;
    }

    /**
     * Kept for the user agent, which names the app.
     */
    public static void setContext(Context context) {
        // The application context lives as long as the process, so no activity is held here.
        sContext = (context == null) ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public synchronized boolean getVerifyCertificate() {
        return mVerifyCertificate;
    }

    public synchronized void setVerifyCertificate(boolean verifyCertificate) {
        mVerifyCertificate = verifyCertificate;
        // Dropping the cached client makes the next getClient build one with the new setting;
        // callers already holding the old client keep using it.
        mClient = null;
    }

    public synchronized CookieHandler getCookieHandler() {
        return mCookieHandler;
    }

    public synchronized void setCookieHandler(CookieHandler cookieHandler) {
        mCookieHandler = cookieHandler;
        if (cookieHandler != null) {
            mBuilder.cookieJar(new JavaNetCookieJar(cookieHandler));
        }
        mClient = null;
    }

    public synchronized void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHostnameVerifier = hostnameVerifier;
        mClient = null;
    }

    /**
     * Used only when both arguments are non-null; if either is null, the verify flag decides.
     */
    public synchronized void setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        mSslSocketFactory = sslSocketFactory;
        mTrustManager = trustManager;
        mClient = null;
    }

    public synchronized void setConnectTimeout(long timeout, TimeUnit unit) {
        mBuilder.connectTimeout(timeout, unit);
        mClient = null;
    }

    public synchronized void setReadTimeout(long timeout, TimeUnit unit) {
        mBuilder.readTimeout(timeout, unit);
        mClient = null;
    }

    public synchronized void setWriteTimeout(long timeout, TimeUnit unit) {
        mBuilder.writeTimeout(timeout, unit);
        mClient = null;
    }

    public synchronized void addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
        mBuilder.addInterceptor(interceptor);
        mClient = null;
    }

    public synchronized List<Interceptor> interceptors() {
        // A copy, so callers cannot change the list held here.
        return new ArrayList<>(mInterceptors);
    }

    public synchronized OkHttpClient getClient() {
        // Built lazily on first use after any change.
        if (mClient == null) {
            mClient = build();
        }
        return mClient;
    }

    /**
     * Not synchronized itself, but getClient is, so the client it uses is fully built.
     */
    public Call newCall(Request request) {
        return getClient().newCall(request);
    }

    private OkHttpClient build() {
        // Building and then reopening gives a fresh builder, so e.g. turning verification back on
        // after it was off yields a client without TRUST_ALL.
        OkHttpClient.Builder builder = mBuilder.build().newBuilder();
        if (mSslSocketFactory != null && mTrustManager != null) {
            builder.sslSocketFactory(mSslSocketFactory, mTrustManager);
        } else if (!mVerifyCertificate) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new X509TrustManager[]{TRUST_ALL}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), TRUST_ALL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHostnameVerifier != null) {
            builder.hostnameVerifier(mHostnameVerifier);
        } else if (!mVerifyCertificate) {
            // Every host name passes when verification is off and no verifier was set.
            builder.hostnameVerifier((hostname, session) -> true);
        }
        return builder.build();
    }

    /**
     * Its checks return without throwing, so every chain is accepted; it lists no issuers.
     */
    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
}
