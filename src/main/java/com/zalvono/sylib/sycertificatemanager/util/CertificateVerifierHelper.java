/*
 * Verifies server certificates and decides, for QuickConnect ids, whether a failing certificate is
 * still accepted by matching its SHA-256 fingerprint against the relay record's expected list. The
 * public handler takes the host from the user's URL. If the host is a QuickConnect id, it loads
 * the stored relay record and compares the normalized fingerprint. On a miss it asks RelayManager
 * to refresh the record's fingerprints, stores the returned record and checks again. Lookup,
 * hashing and I/O failures resolve to false.
 */
package com.zalvono.sylib.sycertificatemanager.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalvono.sylib.data.SynoURL;
import com.zalvono.sylib.sycertificatemanager.hostverifier.SynoHostnameVerifier;
import com.zalvono.sylib.sycertificatemanager.trustmanager.SynoTrustManager;
import com.zalvono.sylibx.syhttp3.relay.RelayManager;
import com.zalvono.sylibx.syhttp3.relay.RelayRecord;
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLException;

public class CertificateVerifierHelper {

    /**
     * The trust check runs first; if it throws, the hostname is never checked.
     */
    public static void verifyCertificate(SynoTrustManager trustManager, SynoHostnameVerifier hostnameVerifier, String hostname) throws SSLException, CertificateException {
        trustManager.verify();
        hostnameVerifier.verify(hostname);
    }

    public static boolean onHandleQuickConnectCertificateRelatedException(Context context,
                                                                          String userInputUrl,
                                                                          X509Certificate certificate) {
        String quickConnectId = getQuickConnectId(userInputUrl);
        // An empty id, from a parse failure or a host that is not a QuickConnect id, makes the
        // handler return false right away.
        boolean isQuickConnect = !TextUtils.isEmpty(quickConnectId);
        return onHandleQuickConnectCertificateRelatedException(context, isQuickConnect, quickConnectId, certificate);
    }

    private static boolean onHandleQuickConnectCertificateRelatedException(Context context,
                                                                          boolean isQuickConnectId,
                                                                          String quickConnectId,
                                                                          X509Certificate certificate) {
        if (!isQuickConnectId) {
            return false;
        }

        RelayRecordKey relayRecordKey = RelayRecordKey.getInstance(context, quickConnectId, true);
        RelayRecord record = RelayUtil.getRelayRecord(relayRecordKey);

        // With no record or an empty expected list there is nothing to compare against, so no
        // refresh is attempted.
        if (record == null || record.getDSExpectedFingerPrints() == null || record.getDSExpectedFingerPrints().size() == 0) {
            return false;
        }
        try {
            boolean isCertificateTrustedByRecord = verifyQuickConnectFingerPrint(
                    context,
                    quickConnectId, certificate, record.getDSExpectedFingerPrints());
            return isCertificateTrustedByRecord;
        } catch (GeneralSecurityException | IOException e) {
            return false;
        }
    }

    private static boolean verifyQuickConnectFingerPrint(
            Context context,
            String quickConnectId,
            X509Certificate certificate, List<String> fingerPrints)
            throws GeneralSecurityException, IOException {
        if (certificate == null) {
            return false;
        }
        // Whitespace is removed and the text lowercased before lookup; for example "AB CD" becomes
        // "abcd".
        String sha256 = CertificateDataUtil.toSHA256String(certificate).replaceAll("\\s", "").toLowerCase();
        if (fingerPrints.contains(sha256)) {
            return true;
        }
        // On a miss, the stored fingerprints are refreshed once and checked again.
        return updateDSExpectedFingerPrint(context, quickConnectId, sha256);
    }

    private static boolean updateDSExpectedFingerPrint(
            Context context,
            String quickConnectId,
            String sha256) throws IOException {
        RelayRecordKey key = RelayRecordKey.getInstance(context, quickConnectId, true);
        if (RelayUtil.getRelayRecord(key) == null) {
            return false;
        }
        // The refreshed record replaces the stored one before the new fingerprint list is checked.
        RelayRecord record = RelayManager.getInstance().updateRecordFingerPrint(key);
        RelayUtil.setRelayRecord(record);
        List<String> fingerPrints = record.getDSExpectedFingerPrints();
        if (fingerPrints == null || !fingerPrints.contains(sha256)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the URL's host when RelayUtil accepts it as a QuickConnect id, and an empty string
     * otherwise, including for malformed URLs.
     */
    private static String getQuickConnectId(String url) {
        try {
            SynoURL synoURL = new SynoURL(url);
            String host = synoURL.getHost();

            if (RelayUtil.isQuickConnectId(host)) {
                return host;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }
}
