/*
 * Hashes the certificate's DER encoding and formats the digest byte by byte; SHA-256 gives 32
 * bytes, so 95 characters, and SHA-1 gives 20 bytes, so 59 characters.
 */
package com.zalvono.sylib.sycertificatemanager.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * Certificate fingerprints as shown to the user: upper-case hex bytes separated by spaces, e.g.
 * "3A 0F ...".
 */
public class CertificateDataUtil {

    public static String toSHA256String(X509Certificate certificate) throws CertificateEncodingException, NoSuchAlgorithmException {
        return toFingerprint(certificate, "SHA-256");
    }

    public static String toSHA1String(X509Certificate certificate) throws CertificateEncodingException, NoSuchAlgorithmException {
        return toFingerprint(certificate, "SHA-1");
    }

    private static String toFingerprint(X509Certificate certificate, String algorithm) throws CertificateEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(certificate.getEncoded());
        // Three characters per byte covers two hex digits plus a separator; the last separator is
        // never written.
        StringBuilder builder = new StringBuilder(digest.length * 3);
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // Masking with 0xff makes the byte an int from 0 to 255, e.g. -1 becomes 255 and
            // prints as FF.
            builder.append(String.format(Locale.US, "%02X", digest[i] & 0xff));
        }
        return builder.toString();
    }
}
