/*
 * Hands out two lazily created singletons chosen by getInstance's flag. The verifying one forwards
 * client and server checks and the issuer list to the sylib trust manager; the non-verifying one
 * has no delegate, so its checks return without throwing and it reports no accepted issuers.
 */
package com.zalvono.sylibx.syhttp3;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager with one shared instance per mode: verifying hands every check to the sylib
 * VerifyCertsManager (the platform's default trust store), non-verifying accepts every chain.
 */
public class VerifyCertsManager implements X509TrustManager {
    /**
     * One volatile field per mode, for double-checked locking under a single class lock.
     */
    private static volatile VerifyCertsManager sVerifyInstance;
    private static volatile VerifyCertsManager sNoVerifyInstance;

    private final X509TrustManager mTrustManager;

    private VerifyCertsManager(boolean verify) {
        // The delegate is fetched once at construction; null marks the non-verifying mode for
        // every method below.
        mTrustManager = verify ? com.zalvono.sylib.syapi.webapi.net.VerifyCertsManager.getInstance() : null;
    }

    public static VerifyCertsManager getInstance(boolean verify) {
        if (verify) {
            if (sVerifyInstance == null) {
                synchronized (VerifyCertsManager.class) {
                    if (sVerifyInstance == null) {
                        sVerifyInstance = new VerifyCertsManager(true);
                    }
                }
            }
            return sVerifyInstance;
        }
        if (sNoVerifyInstance == null) {
            synchronized (VerifyCertsManager.class) {
                if (sNoVerifyInstance == null) {
                    sNoVerifyInstance = new VerifyCertsManager(false);
                }
            }
        }
        return sNoVerifyInstance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (mTrustManager != null) {
            mTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (mTrustManager != null) {
            mTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (mTrustManager != null) {
            return mTrustManager.getAcceptedIssuers();
        }
        // An empty array rather than null, since callers of getAcceptedIssuers expect an array.
        return new X509Certificate[0];
    }
}
