/*
 * Keeps one process-wide KsHelper built on a KeyStoreHelper with a fixed alias, and hands its
 * results back as KsCipherData. get() replaces the instance when the held helper says it is not
 * for the given context. The string methods use the "syks1:source:iv:ciphertext" form that
 * CipherData.getEncoded() writes.
 */
package com.zalvono.sylib.security;

import android.content.Context;

import com.zalvono.sylib.security.data.CipherData;
import com.zalvono.sylib.security.data.KsCipherData;

/**
 * The KeyStoreHelper front used by the newer (Kotlin) libraries; it keeps its own key alias.
 */
public class KsHelper {

    private static final String ALIAS = "sylib.security.ks";
    /**
     * Volatile so a thread that reads a non-null reference outside the lock also sees a fully
     * built object.
     */
    private static volatile KsHelper sInstance;

    private final KeyStoreHelper mHelper;

    private KsHelper(Context context) {
        mHelper = new KeyStoreHelper(context, ALIAS);
    }

    public static KsHelper get(Context context) {
        if (context == null) {
            // A null context never creates an instance; it returns whatever exists, which is null
            // before the first call made with a context.
            return sInstance;
        }
        if (sInstance == null || !sInstance.mHelper.isFor(context)) {
            synchronized (KsHelper.class) {
                if (sInstance == null || !sInstance.mHelper.isFor(context)) {
                    sInstance = new KsHelper(context);
                }
            }
        }
        return sInstance;
    }

    public KsCipherData encrypt(String plainText) {
        CipherData data = mHelper.encrypt(plainText);
        // Passes the key source, IV and cipher text straight through; a null from the helper stays
        // null.
        return data == null ? null : new KsCipherData(data.getKeySource(), data.getIv(), data.getCipherText());
    }

    public String encryptAndEncode(String plainText) {
        KsCipherData data = encrypt(plainText);
        return data == null ? null : data.getEncoded();
    }

    public String decryptAsString(KsCipherData cipherData) {
        return mHelper.decryptAsString(cipherData);
    }

    public String decryptAsString(KsCipherData cipherData, String defaultValue) {
        return mHelper.decryptAsString(cipherData, defaultValue);
    }

    /**
     * Takes the encoded form; returns null when it is not encrypted data or fails to decrypt.
     */
    public String decryptAsString(String encoded) {
        return decryptAsString(KsCipherData.fromEncoded(encoded));
    }
}
