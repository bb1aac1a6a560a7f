/*
 * Checks that a TLS server's leaf certificate matches the requested hostname, but lets a mismatch
 * through when the user has stored that certificate as trusted or a QuickConnect helper accepts
 * it. The SSLSession-based verify stores the session in a field and then calls the string-only
 * verify. That method reads the leaf certificate from the stored session, builds a CertificateItem
 * keyed by the address the user typed, and records it in CertificateStorageManager. Two outcome
 * flags, strict validity and validity-or-trust, are written to CertificateStorageManager so
 * callers can tell a trusted mismatch from a clean match.
 */
package com.zalvono.sylib.sycertificatemanager.hostverifier;

import android.content.Context;
import android.util.Log;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylib.sycertificatemanager.util.CertificateVerifierHelper;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public class SynoHostnameVerifier implements HostnameVerifier {
    private final String TAG = SynoHostnameVerifier.class.getSimpleName();
    private final Context mContext;
    private final String mUserInputAddress;
    private final StrictHostnameVerifier mStrictHostnameVerifier;
    private SSLSession mSslSession;

    public SynoHostnameVerifier(Context context, String userInputAddress) {
        this.mStrictHostnameVerifier = new StrictHostnameVerifier();
        this.mContext = context.getApplicationContext();
        this.mUserInputAddress = userInputAddress;
    }

    @Override
    public synchronized boolean verify(String hostname, SSLSession session) {
        // The session must be stored before the call below, because getX509Certificate reads it
        // from this field rather than from a parameter; synchronized keeps concurrent calls from
        // replacing it mid-check.
        this.mSslSession = session;
        try {
            verify(hostname);
            return true;
        } catch (SSLException ignored) {
            return false;
        }
    }

    public void verify(String hostname) throws SSLException {
        final X509Certificate x509Certificate = getX509Certificate();
        if (x509Certificate == null) {
            return;
        }
        final CertificateItem certificateItem = new CertificateItem.Builder()
                .parse(x509Certificate, mUserInputAddress)
                .build();
        CertificateStorageManager.setCurrentCertificateItemIfNecessary(mUserInputAddress, certificateItem);
        // Both flags start true and are cleared only on the paths below; for example, a mismatch
        // on a user-trusted certificate leaves the legal flag false but the legal-or-trusted flag
        // true.
        boolean isLegalCertificate = true;
        boolean isLegalHookTrustOrTrustedCertificate = true;
        try {
            mStrictHostnameVerifier.verify(hostname, x509Certificate);
        } catch (SSLException e) {
            isLegalCertificate = false;
            // a hostname mismatch is still accepted if the user trusted this certificate or QuickConnect handles it
            if (!checkInvalidCertificateTrustedByUser(certificateItem) && !CertificateVerifierHelper.onHandleQuickConnectCertificateRelatedException(mContext, mUserInputAddress, x509Certificate)) {
                isLegalHookTrustOrTrustedCertificate = false;
                throw e;
            }
        } finally {
            // Runs even when the exception is rethrown, so storage always reflects the outcome of
            // a check that reached the strict verifier.
            setIsLegalCertificate(isLegalCertificate);
            setIsLegalOrTrustedCertificate(isLegalHookTrustOrTrustedCertificate);
        }
    }

    private X509Certificate getX509Certificate() {
        X509Certificate x509Certificate = null;
        if (mSslSession != null) {
            try {
                final Certificate[] certificates = mSslSession.getPeerCertificates();
                // Only the first peer certificate, the server's own, is examined; an empty chain
                // or a non-X509 entry yields null.
                if (certificates != null && certificates.length > 0 && certificates[0] instanceof X509Certificate) {
                    x509Certificate = (X509Certificate) certificates[0];
                }
            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
            }
        }
        return x509Certificate;
    }

    private boolean checkInvalidCertificateTrustedByUser(CertificateItem certificateItem) {
        return getCertificateStorageManager().containCertificate(certificateItem);
    }

    private void setIsLegalCertificate(boolean isLegalCertificate) {
        CertificateStorageManager.setIsLegalCertificate(isLegalCertificate);
        if (!isLegalCertificate) {
            Log.e(TAG, "SynoHostnameVerifier verify fail");
        }
    }

    private void setIsLegalOrTrustedCertificate(boolean isLegalOrTrustedCertificate) {
        CertificateStorageManager.setIsLegalOrTrustedCertificate(isLegalOrTrustedCertificate);
    }

    private CertificateStorageManager getCertificateStorageManager() {
        return CertificateStorageManager.getInstance(mContext);
    }
}
