package com.zalvono.sylib.security.data;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Result of one AES/GCM encryption: the key source, the IV and the cipher text. getEncoded() gives
 * one printable string for storage; fromEncoded() reads it back.
 */
public class CipherData {

    // A prefix that plain text saved by older versions will not carry, so fromEncoded() can tell
    // the two apart and callers can fall back to the stored text.
    private static final String PREFIX = "syks1";
    private static final String SEPARATOR = ":";

    /**
     * These letters are written into the encoded form, so changing them makes stored data
     * unreadable.
     */
    public static final char SOURCE_KEYSTORE = 'k';
    public static final char SOURCE_PREFERENCE = 'p';

    private final char mKeySource;
    private final byte[] mIv;
    private final byte[] mCipherText;

    /**
     * The arrays are kept as given, not copied, and the getters return the same arrays.
     */
    public CipherData(char keySource, byte[] iv, byte[] cipherText) {
        mKeySource = keySource;
        mIv = iv;
        mCipherText = cipherText;
    }

    public char getKeySource() {
        return mKeySource;
    }

    public byte[] getIv() {
        return mIv;
    }

    public byte[] getCipherText() {
        return mCipherText;
    }

    /**
     * The form is "syks1:k:<IV>:<cipher text>" with both in Base64; a 12-byte IV, for example,
     * takes 16 characters. Base64 has no ':', so the four fields always split apart.
     */
    public String getEncoded() {
        return PREFIX + SEPARATOR + mKeySource + SEPARATOR
                + Base64.encodeToString(mIv, Base64.NO_WRAP) + SEPARATOR
                + Base64.encodeToString(mCipherText, Base64.NO_WRAP);
    }

    /**
     * Returns null for null, empty or foreign text (e.g. a value stored unencrypted).
     */
    public static CipherData fromEncoded(String encoded) {
        String[] parts = split(encoded);
        if (parts == null) {
            return null;
        }
        try {
            // charAt(0) cannot fail because split() checked the field is one character. A bad
            // Base64 field throws IllegalArgumentException and gives null.
            return new CipherData(parts[1].charAt(0), Base64.decode(parts[2], Base64.NO_WRAP),
                    Base64.decode(parts[3], Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Package-private so KsCipherData can share the parsing. Gives null unless the text has
     * exactly four fields, led by the prefix, with a one-letter source.
     */
    static String[] split(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so "syks1:k:abc:" counts four parts and is
        // then turned down for its empty last field.
        String[] parts = encoded.split(SEPARATOR, -1);
        if (parts.length != 4 || !PREFIX.equals(parts[0]) || parts[1].length() != 1
                || TextUtils.isEmpty(parts[2]) || TextUtils.isEmpty(parts[3])) {
            return null;
        }
        return parts;
    }
}
