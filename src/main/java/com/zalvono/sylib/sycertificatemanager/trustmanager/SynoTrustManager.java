/*
 * Checks a server's certificate chain with the trust manager from TrustManagerProvider and, when
 * that rejects it, still accepts a certificate the user already trusted or one that
 * CertificateVerifierHelper's exception handler accepts. checkServerTrusted stores the chain in a
 * static field shared by all instances and then calls verify under a class-wide lock, so verify
 * and internalCheckServerTrust read the chain stored last. verify records the leaf certificate as
 * the current item for the typed address, and afterwards clears the storage manager's legal and
 * legal-or-trusted flags when those checks fail.
 */
package com.zalvono.sylib.sycertificatemanager.trustmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylib.sycertificatemanager.util.CertificateVerifierHelper;
import com.zalvono.sylibx.syhttp3.TrustManagerProvider;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Verifies server certificates against the provided trust manager, falling back to
 * certificates the user has trusted before and to QuickConnect handling.
 */
public class SynoTrustManager implements X509TrustManager {

    private final String TAG = SynoTrustManager.class.getSimpleName();

    /**
     * Static, so every instance sees the chain from the most recent checkServerTrusted call;
     * getX509Certificate itself takes no lock.
     */
    private static X509Certificate[] mServerChain;

    private final Context mContext;
    private String mServerAuthType;
    private final String mUserInputAddress;
    /**
     * Resolved once at class load; when it is null, the client check and internalCheckServerTrust
     * both return without throwing.
     */
    private static final X509TrustManager mX509TrustManager = TrustManagerProvider.getX509TrustManager();

    public SynoTrustManager(Context context, String userInputAddress) {
        mUserInputAddress = userInputAddress;
        mContext = context.getApplicationContext();
    }

    /**
     * Delegates client certificate checks to the provided trust manager, if any.
     */
    @Override
    public void checkClientTrusted(final X509Certificate[] chain,
                                   final String authType) throws CertificateException {

        if (mX509TrustManager != null) {
            mX509TrustManager.checkClientTrusted(chain, authType);
        }
    }

    /**
     * Stores the server chain and auth type, then verifies the server certificate.
     */
    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        // The lock is on the class rather than on this instance because the chain field is static;
        // verify runs inside it so it reads the chain just stored.
        synchronized (SynoTrustManager.class) {
            mServerChain = chain;
            mServerAuthType = authType;

            verify();
        }
    }


    /**
     * Returns at once when no leaf certificate is stored. Example: a self-signed certificate saved
     * earlier by the user fails internalCheckServerTrust, so the legal flag is cleared, but
     * containCertificate is true, so nothing is thrown and the legal-or-trusted flag is left
     * untouched.
     */
    public void verify() throws CertificateException {

        X509Certificate serverCert = getX509Certificate();
        if (serverCert == null) {
            return;
        }

        CertificateItem certificateItem = new CertificateItem.Builder().parse(serverCert, mUserInputAddress).build();
        // Runs before any check, so the certificate is recorded even when verification then
        // throws.
        CertificateStorageManager.setCurrentCertificateItemIfNecessary(mUserInputAddress, certificateItem);

        // Both flags start true; the finally block only ever writes false.
        boolean isLegalOrTrustedCertificate = true;
        boolean isLegalCertificate = true;

        try {
            internalCheckServerTrust();

        } catch (CertificateException e) {
            isLegalCertificate = false;

            // Accept certificates the user trusted before or that QuickConnect handles.
            if (!checkInvalidCertificateTrustedByUser(certificateItem)
                    && !CertificateVerifierHelper.onHandleQuickConnectCertificateRelatedException(mContext, mUserInputAddress, serverCert)) {
                // Reached only when both fallbacks refuse, and the helper runs only if the stored
                // lookup fails, because && short-circuits.
                isLegalOrTrustedCertificate = false;
                throw e;
            }

        } finally {
            // Runs on both the pass and the throw paths, so the flags are set before the exception
            // leaves verify.
            setIsLegalCertificateIfNecessary(isLegalCertificate);
            setIsLegalOrTrustedCertificateIfNecessary(isLegalOrTrustedCertificate);
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    public X509Certificate getX509Certificate() {
        return mServerChain != null && mServerChain.length != 0 ? mServerChain[0] : null;
    }

    private boolean checkInvalidCertificateTrustedByUser(CertificateItem certificateItem) {
        return getCertificateStorageManager().containCertificate(certificateItem);
    }

    private void setIsLegalCertificateIfNecessary(boolean isLegalCertificate) {
        if (!isLegalCertificate) {
            CertificateStorageManager.setIsLegalCertificate(false);
            Log.e(TAG, "SynoTrustManager verify fail");
        }
    }

    private void setIsLegalOrTrustedCertificateIfNecessary(boolean isLegalOrTrustedCertificate) {
        if (!isLegalOrTrustedCertificate) {
            CertificateStorageManager.setIsLegalOrTrustedCertificate(false);
        }
    }

    private CertificateStorageManager getCertificateStorageManager() {
        return CertificateStorageManager.getInstance(mContext);
    }

    /**
     * Checks the stored server chain with the provided trust manager.
     */
    private void internalCheckServerTrust() throws CertificateException {
        if (mX509TrustManager == null) return;
        if (mServerChain == null) return;
        if (TextUtils.isEmpty(mServerAuthType)) return;

        mX509TrustManager.checkServerTrusted(mServerChain, mServerAuthType);
    }

}
