/*
 * Wraps the platform's default X509 trust manager in one lazily created, process-wide instance,
 * and passes client checks, server chain checks and the accepted-issuer list on to it. getInstance
 * builds the wrapper once, and each later check reuses the same delegate.
 */
package com.zalvono.sylib.syapi.webapi.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class VerifyCertsManager  implements
        X509TrustManager {
    private X509TrustManager mTrustmanager = null;
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance published by
     * another thread.
     */
    private static volatile VerifyCertsManager sInstance;

    private VerifyCertsManager() {
        TrustManagerFactory factory;
        if (mTrustmanager == null) {
            try {
                factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default set of trusted
                // certificates.
                factory.init((KeyStore) null);
                // Takes the first trust manager the factory returns as the single delegate. The
                // cast assumes that manager is an X509 one.
                mTrustmanager = (X509TrustManager) factory.getTrustManagers()[0];
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                return;
            }
        }
    }

    public static VerifyCertsManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (VerifyCertsManager.class) {
                if (sInstance == null) {
                    sInstance = new VerifyCertsManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (mTrustmanager != null) {
            mTrustmanager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (mTrustmanager != null) {
            mTrustmanager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (mTrustmanager != null) {
            return mTrustmanager.getAcceptedIssuers();
        }
        // Returns an empty array rather than null when there is no delegate.
        return new X509Certificate[0];
    }
}
