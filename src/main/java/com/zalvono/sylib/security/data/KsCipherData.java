/*
 * Parses the same "syks1:source:iv:ciphertext" text as CipherData.fromEncoded but yields a
 * KsCipherData, which KsHelper decrypts; split rejects a wrong shape, and bad Base64 throws
 * IllegalArgumentException, which becomes null.
 */
package com.zalvono.sylib.security.data;

import android.util.Base64;

/**
 * The CipherData form handed out by KsHelper.
 */
public class KsCipherData extends CipherData {

    public KsCipherData(char keySource, byte[] iv, byte[] cipherText) {
        super(keySource, iv, cipherText);
    }

    public static KsCipherData fromEncoded(String encoded) {
        String[] parts = split(encoded);
        if (parts == null) {
            return null;
        }
        try {
            return new KsCipherData(parts[1].charAt(0), Base64.decode(parts[2], Base64.NO_WRAP),
                    Base64.decode(parts[3], Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
