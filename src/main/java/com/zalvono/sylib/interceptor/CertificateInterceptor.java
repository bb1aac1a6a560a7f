/*
 * An OkHttp interceptor that lets each call run, then reads the TLS handshake off the response and
 * passes the server's leaf certificate, parsed against the requested host, to the certificate
 * store. The response itself goes back unchanged.
 */
package com.zalvono.sylib.interceptor;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Records the certificate each HTTPS server presented, under the host asked for, so the
 * certificate screens can show which one is in use.
 */
public class CertificateInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The handshake exists only once the call has gone out, so the request proceeds before
        // anything is read.
        Response response = chain.proceed(chain.request());
        // A plain http call has no handshake, so nothing is recorded for it.
        Handshake handshake = response.handshake();
        if (handshake != null) {
            List<Certificate> certificates = handshake.peerCertificates();
            // Index 0 is the server's own certificate; the rest of the chain is ignored.
            if (!certificates.isEmpty() && certificates.get(0) instanceof X509Certificate) {
                // The host comes from the request URL, not from the certificate, so items are
                // keyed by the name the app asked for.
                String host = chain.request().url().host();
                CertificateItem item = new CertificateItem.Builder()
                        .parse((X509Certificate) certificates.get(0), host)
                        .build();
                CertificateStorageManager.setCurrentCertificateItemIfNecessary(host, item);
            }
        }
        return response;
    }
}
