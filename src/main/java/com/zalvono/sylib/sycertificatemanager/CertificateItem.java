/*
 * Holds a summary of one X.509 certificate: its SHA-256 and SHA-1 fingerprints, subject common
 * name, issuer common name and expiry date, together with the address the user typed to reach the
 * server. Instances come only from Builder, where parse fills the builder's fields and build
 * copies them through the private constructor. Equality and hashing use just the lowercased
 * address and the SHA-256 fingerprint, so the other fields never affect whether two records match.
 */
package com.zalvono.sylib.sycertificatemanager;

import android.text.TextUtils;

import com.zalvono.sylib.sycertificatemanager.util.CertificateDataUtil;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.http.conn.ssl.AbstractVerifier;

public class CertificateItem {
    private String commonName;
    private Date expireAt;
    private String authority;
    private String sha256;
    private String sha1;
    private String userInputAddress;

    public String getCommonName() {
        return commonName;
    }

    public Date getExpireAt() {
        return expireAt;
    }

    public String getAuthority() {
        return authority;
    }

    public String getSha256() {
        return sha256;
    }

    public String getSha1() {
        return sha1;
    }

    public String getUserInputAddress() {
        return userInputAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CertificateItem that = (CertificateItem) o;
        // A null address is compared as "", so a null and an empty address are equal, and
        // lowercasing makes "NAS.Local" and "nas.local" equal; both together with an equal sha256
        // make the records equal.
        return Objects.equals(userInputAddress != null ? userInputAddress.toLowerCase() : "", that.userInputAddress != null ? that.userInputAddress.toLowerCase() : "")
                && Objects.equals(sha256, that.sha256);
    }

    @Override
    public int hashCode() {
        // Lowercases the address and maps null to "" exactly as equals does, so records that are
        // equal always hash alike.
        return new HashCodeBuilder(17, 31)
                .append(userInputAddress != null ? userInputAddress.toLowerCase() : "")
                .append(sha256)
                .toHashCode();
    }

    private CertificateItem(Builder builder) {
        commonName = builder.commonName;
        expireAt = builder.expireAt;
        authority = builder.authority;
        sha256 = builder.sha256;
        sha1 = builder.sha1;
        userInputAddress = builder.userInputAddress;
    }

    public static class Builder {
        private String commonName;
        private Date expireAt;
        private String authority;
        private String sha256;
        private String sha1;
        private String userInputAddress;

        /**
         * A null certificate leaves every certificate field untouched, and an empty address keeps
         * any address set earlier, so the result can have null fields; each step below catches its
         * own exception, so one failing step leaves only its field unset.
         */
        public Builder parse(X509Certificate x509Certificate, String userInputAddress) {
            if (x509Certificate != null) {
                parseSHA256(x509Certificate);
                parseSHA1(x509Certificate);
                parseCN(x509Certificate);
                parseAuthority(x509Certificate);
                parseExpireAt(x509Certificate);
            }
            if (!TextUtils.isEmpty(userInputAddress)) {
                this.userInputAddress = userInputAddress;
            }
            return this;
        }

        public CertificateItem build() {
            return new CertificateItem(this);
        }

        private void parseSHA256(X509Certificate x509Certificate) {
            try {
                this.sha256 = CertificateDataUtil.toSHA256String(x509Certificate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseSHA1(X509Certificate x509Certificate) {
            try {
                this.sha1 = CertificateDataUtil.toSHA1String(x509Certificate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseCN(X509Certificate x509Certificate) {
            try {
                // Only the first non-empty subject common name is kept; any later ones are
                // ignored.
                for (String cn : AbstractVerifier.getCNs(x509Certificate)) {
                    if (!TextUtils.isEmpty(cn)) {
                        this.commonName = cn;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseAuthority(X509Certificate x509Certificate) {
            try {
                // Splits the issuer name on commas and keeps the text after the first token that
                // begins exactly with "CN=", e.g. "CN=Example CA,O=Org" gives "Example CA"; tokens
                // are not trimmed, and authority stays null if none matches.
                final String[] tokens = x509Certificate.getIssuerDN().getName().split(",");
                for (String token : tokens) {
                    if (token.startsWith("CN=")) {
                        this.authority = token.substring(3);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseExpireAt(X509Certificate x509Certificate) {
            // Unlike the other steps this has no catch, and it is reached only through parse with
            // a non-null certificate.
            this.expireAt = x509Certificate.getNotAfter();
        }
    }
}
