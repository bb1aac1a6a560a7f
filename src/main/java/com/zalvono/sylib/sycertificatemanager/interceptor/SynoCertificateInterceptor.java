/*
 * Binds TLS checking for one user-entered address to an HTTP client, given either as an
 * SyHttpClient or as an OkHttpClient.Builder. The constructor builds a hostname verifier and a
 * trust manager for that address, installs the verifier, and installs a TLS socket factory backed
 * by the same trust manager. All of the work happens as construction side effects; intercept
 * passes every request through unchanged. For the builder form, the interceptor must be created
 * before the client is built for its settings to apply.
 */
package com.zalvono.sylib.sycertificatemanager.interceptor;

import android.content.Context;

import com.zalvono.sylib.sycertificatemanager.hostverifier.SynoHostnameVerifier;
import com.zalvono.sylib.sycertificatemanager.trustmanager.SynoTrustManager;
import com.zalvono.sylibx.syhttp3.SyHttpClient;

import java.io.IOException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class SynoCertificateInterceptor implements Interceptor {

    private final SynoHostnameVerifier mSynoHostnameVerifier;
    private final SynoTrustManager mSynoTrustManager;
    private final Context mContext;
    private final String mUserInputAddress;

    public SynoCertificateInterceptor(SyHttpClient client, Context context, String userInputAddress) {
        // Only the application context is kept, so the interceptor does not hold on to a
        // shorter-lived context it was given.
        mContext = context.getApplicationContext();
        mUserInputAddress = userInputAddress;
        mSynoHostnameVerifier = new SynoHostnameVerifier(mContext, mUserInputAddress);
        mSynoTrustManager = new SynoTrustManager(mContext, mUserInputAddress);
        client.setHostnameVerifier(mSynoHostnameVerifier);
        // If no socket factory could be made, only the hostname verifier is installed and the
        // client keeps its existing socket factory.
        setSSlSocketFactory(client);
    }

    public SynoCertificateInterceptor(OkHttpClient.Builder clientBuilder, Context context, String userInputAddress) {
        mContext = context.getApplicationContext();
        mUserInputAddress = userInputAddress;
        mSynoHostnameVerifier = new SynoHostnameVerifier(mContext, mUserInputAddress);
        mSynoTrustManager = new SynoTrustManager(mContext, mUserInputAddress);
        clientBuilder.hostnameVerifier(mSynoHostnameVerifier);
        setSSlSocketFactory(clientBuilder);
    }

    private void setSSlSocketFactory(SyHttpClient client) {
        SSLSocketFactory sslSocketFactory = getSocketFactory();
        if (sslSocketFactory != null) {
            // The trust manager passed here is the same one the factory's SSL context was
            // initialised with.
            client.setSslSocketFactory(sslSocketFactory, mSynoTrustManager);
        }
    }

    private void setSSlSocketFactory(OkHttpClient.Builder clientBuilder) {
        SSLSocketFactory sslSocketFactory = getSocketFactory();
        if (sslSocketFactory != null) {
            clientBuilder.sslSocketFactory(sslSocketFactory, mSynoTrustManager);
        }
    }

    private SSLSocketFactory getSocketFactory() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; server trust is decided
            // only by mSynoTrustManager.
            ctx.init(null, new TrustManager[]{mSynoTrustManager}, new SecureRandom());
            return ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Forwards the request unchanged.
        return chain.proceed(chain.request());
    }
}
