/*
 * Wraps the platform's default X509 trust manager in a process-wide singleton and lets callers
 * decide whether a rejected server chain aborts the handshake. The constructor builds the delegate
 * once. Server checks go through it, record any failure in a flag callers can read afterwards, and
 * rethrow only if verification was switched on beforehand.
 */
package com.zalvono.certmanager;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyVerifyCertsManager implements X509TrustManager {
    private static final String TAG = "MyVerifyCertsManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MyVerifyCertsManager sInstance;
    private X509TrustManager mTrustManager;
    /**
     * Off by default, so a rejected server chain is only recorded, not thrown, until a caller
     * turns this on.
     */
    private boolean mNeedToVerifyCertificate = false;
    /**
     * Starts true and is cleared by a failed server check, but nothing here sets it back except
     * the setter.
     */
    private boolean mIslegalCertificate = true;

    private MyVerifyCertsManager() {
        mTrustManager = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            tmf.init((KeyStore) null);
            mTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException e) {
            String msg = e.getMessage();
            if (msg == null) msg = "";
            Log.e(TAG, "NoSuchAlgorithmException: " + msg);
        } catch (KeyStoreException e) {
            String msg = e.getMessage();
            if (msg == null) msg = "";
            Log.e(TAG, "KeyStoreException: " + msg);
        }
    }

    public static MyVerifyCertsManager getInstance() {
        if (sInstance == null) {
            synchronized (MyVerifyCertsManager.class) {
                if (sInstance == null) {
                    sInstance = new MyVerifyCertsManager();
                }
            }
        }
        return sInstance;
    }

    public void setNeedVerifyCertificate(boolean needToVerifyCertificate) {
        mNeedToVerifyCertificate = needToVerifyCertificate;
    }

    public void setIsLegalCertificate(boolean isLegalCertificate) {
        mIslegalCertificate = isLegalCertificate;
    }

    public boolean isLegalCertificate() {
        return mIslegalCertificate;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // If factory setup failed, the delegate stays null and every chain passes without a check.
        if (mTrustManager != null) {
            mTrustManager.checkClientTrusted(chain, authType);
        }
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (mTrustManager != null) {
            try {
                mTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                // Set before the rethrow decision, so the flag drops in both modes.
                mIslegalCertificate = false;
                if (mNeedToVerifyCertificate) { // Invalid Certificate
                    throw e;
                }
            }
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when no delegate exists.
        return (mTrustManager != null) ? mTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
