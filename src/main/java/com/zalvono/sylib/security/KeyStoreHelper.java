/*
 * Each instance resolves its two keys lazily and caches them. encrypt prefers the KeyStore key and
 * falls back to the preference key. decrypt picks its key from the source tag on the data, not
 * from whatever is currently usable. Both methods are synchronized, so the lazy key setup runs on
 * one thread at a time. The static default instance is rebuilt whenever a caller's application
 * context differs from the one it was made for.
 */
package com.zalvono.sylib.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalvono.sylib.security.data.CipherData;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with AES/GCM under one alias. The key lives in the Android KeyStore; where that
 * store cannot be used (old devices, JVM test hosts) a random key kept in app-private preferences
 * takes its place. Every CipherData records which key made it, so data stays readable whichever
 * key is in use later.
 */
public class KeyStoreHelper {

    private static final String TAG = "KeyStoreHelper";
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 128 bits is the full GCM tag; decrypt must pass the same length that encrypt produced.
     */
    private static final int GCM_TAG_BITS = 128;
    /**
     * 256 bits is 32 bytes, the exact length a stored preference key must have.
     */
    private static final int KEY_BITS = 256;
    private static final String FALLBACK_PREF_NAME = "sylib_security_keys";
    private static final String DEFAULT_ALIAS = "sylib.security.default";

    /**
     * Volatile so the double-checked lock in initDefaultSingleton sees a fully built helper.
     */
    private static volatile KeyStoreHelper sDefault;

    private final Context mContext;
    private final String mAlias;
    private SecretKey mKeyStoreKey;
    /**
     * Remembers a failed KeyStore setup, so later calls skip straight to the preference key
     * instead of retrying.
     */
    private boolean mKeyStoreUnavailable;
    private SecretKey mPreferenceKey;

    public KeyStoreHelper(Context context, String alias) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAlias = alias;
    }

    public static void initDefaultSingleton(Context context) {
        // Checked again inside the lock, so two threads racing here create only one helper.
        if (sDefault == null || !sDefault.isFor(context)) {
            synchronized (KeyStoreHelper.class) {
                if (sDefault == null || !sDefault.isFor(context)) {
                    sDefault = new KeyStoreHelper(context, DEFAULT_ALIAS);
                }
            }
        }
    }

    // A new Application (as in each test of a JVM test host) gets its own helper.
    boolean isFor(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity, so only the same Application object counts as a match.
        return mContext == appContext;
    }

    /**
     * The default helper; made on first use, since preferences are read before App calls
     * initDefaultSingleton.
     */
    public static KeyStoreHelper get(Context context) {
        initDefaultSingleton(context);
        return sDefault;
    }

    /**
     * Returns null when encryption fails.
     */
    public CipherData encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        // UTF-8 on both sides, so decryptAsString gives back the same string.
        return encrypt(plainText.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized CipherData encrypt(byte[] plain) {
        if (plain == null) {
            return null;
        }
        SecretKey key = getKeyStoreKey();
        // The source tag travels with the ciphertext and tells decrypt which key to use.
        char source = CipherData.SOURCE_KEYSTORE;
        if (key == null) {
            key = getPreferenceKey();
            source = CipherData.SOURCE_PREFERENCE;
        }
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is supplied; the provider picks a fresh one, which is read back with getIV and
            // stored with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cipherText = cipher.doFinal(plain);
            return new CipherData(source, cipher.getIV(), cipherText);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /**
     * Returns null when the data is null or cannot be decrypted.
     */
    public synchronized byte[] decrypt(CipherData cipherData) {
        if (cipherData == null) {
            return null;
        }
        // Data made with the preference key stays readable even after the KeyStore becomes usable,
        // and the reverse also holds.
        SecretKey key = cipherData.getKeySource() == CipherData.SOURCE_KEYSTORE ? getKeyStoreKey() : getPreferenceKey();
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, cipherData.getIv()));
            // GCM verifies the tag here; a wrong key or altered bytes make doFinal throw, which
            // ends in null.
            return cipher.doFinal(cipherData.getCipherText());
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    public String decryptAsString(CipherData cipherData) {
        byte[] plain = decrypt(cipherData);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    public String decryptAsString(CipherData cipherData, String defaultValue) {
        String result = decryptAsString(cipherData);
        return result == null ? defaultValue : result;
    }

    private SecretKey getKeyStoreKey() {
        if (mKeyStoreKey != null || mKeyStoreUnavailable) {
            return mKeyStoreKey;
        }
        // KeyGenParameterSpec needs API 23, so older devices always use the preference key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mKeyStoreUnavailable = true;
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            keyStore.load(null);
            // An existing key under this alias is reused, so earlier ciphertexts still decrypt.
            if (keyStore.containsAlias(mAlias)) {
                mKeyStoreKey = (SecretKey) keyStore.getKey(mAlias, null);
            } else {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
                generator.init(new KeyGenParameterSpec.Builder(mAlias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(KEY_BITS)
                        .build());
                mKeyStoreKey = generator.generateKey();
            }
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "Android KeyStore not usable, using the preference key: " + e);
            mKeyStoreKey = null;
        }
        // Set after any attempt, so one failure disables the KeyStore key for the rest of this
        // instance's life.
        mKeyStoreUnavailable = (mKeyStoreKey == null);
        return mKeyStoreKey;
    }

    private SecretKey getPreferenceKey() {
        if (mPreferenceKey != null) {
            return mPreferenceKey;
        }
        SharedPreferences pref = mContext.getSharedPreferences(FALLBACK_PREF_NAME, Context.MODE_PRIVATE);
        String stored = pref.getString(mAlias, null);
        byte[] raw = null;
        if (!TextUtils.isEmpty(stored)) {
            try {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                raw = null;
            }
        }
        // A missing, undecodable or wrong-length value (anything but 32 bytes) is replaced by a
        // new random key. Data encrypted under the old key can then no longer be decrypted.
        if (raw == null || raw.length != KEY_BITS / 8) {
            raw = new byte[KEY_BITS / 8];
            new SecureRandom().nextBytes(raw);
            // commit, not apply: data encrypted with this key must never outlive a lost key
            pref.edit().putString(mAlias, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
        }
        // Cached, so the preferences are read once per instance.
        mPreferenceKey = new SecretKeySpec(raw, KeyProperties.KEY_ALGORITHM_AES);
        return mPreferenceKey;
    }
}
