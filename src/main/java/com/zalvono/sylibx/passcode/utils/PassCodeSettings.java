package com.zalvono.sylibx.passcode.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The app passcode and its settings. Only a salted PBKDF2 hash of the passcode is stored. The
 * preference keys are those of preference_configure_passcode (preferences file PREF_NAME).
 */
public class PassCodeSettings {

    public static final String PREF_NAME = "sylibx_passcode";
    public static final String KEY_ENABLE = "passcode_enable";
    public static final String KEY_CHANGE = "passcode_change";
    /** ListPreference value: seconds in the background before the lock is shown; "0" = always. */
    public static final String KEY_EXPIRATION = "passcode_expiration";

    private static final String KEY_HASH = "passcode_hash";
    private static final String KEY_SALT = "passcode_salt";
    // Older versions kept the passcode itself; makeSurePassCodeEncrypted replaces it by the hash.
    private static final String KEY_LEGACY_PLAIN = "passcode";

    /**
     * The stored hash records neither the iteration count nor the length, so changing ITERATIONS
     * or HASH_BITS makes every passcode already set fail checkPassCode.
     */
    private static final int ITERATIONS = 10000;
    private static final int HASH_BITS = 256;

    private static Context sContext;

    /**
     * Keeps the application context so this static field does not hold an Activity. A null context
     * leaves any earlier one in place.
     */
    public static synchronized void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Every public method except makeSurePassCodeEncrypted comes through here, so it throws
     * IllegalStateException until init has been given a context.
     */
    private static SharedPreferences getPreferences() {
        if (sContext == null) {
            throw new IllegalStateException("PassCodeObserver.register (or PassCodeSettings.init) must run first");
        }
        return sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A plain passcode left by an older version also counts as enabled, so the lock holds before
     * it is converted. KEY_ENABLE is not read here.
     */
    public static boolean isPassCodeEnabled() {
        SharedPreferences pref = getPreferences();
        return !TextUtils.isEmpty(pref.getString(KEY_HASH, null)) || !TextUtils.isEmpty(pref.getString(KEY_LEGACY_PLAIN, null));
    }

    /**
     * A fresh 16-byte salt on every call, so the same passcode never gives the same stored hash
     * twice. commit() writes synchronously, and removing the plain value ends the conversion.
     */
    public static synchronized void setPassCode(String passCode) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        getPreferences().edit()
                .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(KEY_HASH, hash(passCode, salt))
                .putBoolean(KEY_ENABLE, true)
                .remove(KEY_LEGACY_PLAIN)
                .commit();
    }

    public static synchronized void clearPassCode() {
        getPreferences().edit()
                .remove(KEY_SALT)
                .remove(KEY_HASH)
                .remove(KEY_LEGACY_PLAIN)
                .putBoolean(KEY_ENABLE, false)
                .commit();
    }

    public static synchronized boolean checkPassCode(String passCode) {
        if (passCode == null) {
            return false;
        }
        // Converts a plain passcode first, so an older install is checked against a hash like a
        // new one.
        makeSurePassCodeEncrypted();
        SharedPreferences pref = getPreferences();
        String storedHash = pref.getString(KEY_HASH, null);
        String salt = pref.getString(KEY_SALT, null);
        if (TextUtils.isEmpty(storedHash) || TextUtils.isEmpty(salt)) {
            return false;
        }
        // MessageDigest.isEqual does not stop at the first differing byte.
        return MessageDigest.isEqual(storedHash.getBytes(), hash(passCode, Base64.decode(salt, Base64.NO_WRAP)).getBytes());
    }

    /**
     * Replaces a passcode kept in plain text by an older version with its hash.
     */
    public static synchronized void makeSurePassCodeEncrypted() {
        // Nothing to convert in a process where the observer was never registered.
        if (sContext == null) {
            return;
        }
        String plain = getPreferences().getString(KEY_LEGACY_PLAIN, null);
        if (!TextUtils.isEmpty(plain)) {
            setPassCode(plain);
        }
    }

    /**
     * Milliseconds the app may stay in the background before the passcode is asked again.
     */
    public static long getExpirationMillis() {
        // Example: "30" gives 30000 ms. A negative value and a non-numeric one both give 0, which
        // asks for the passcode every time.
        String value = getPreferences().getString(KEY_EXPIRATION, "0");
        try {
            return Math.max(0, Long.parseLong(value)) * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * PBKDF2 with 10000 rounds and 256 bits, which is 32 bytes or 44 Base64 characters without
     * line breaks, so it fits one preference string.
     */
    private static String hash(String passCode, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(passCode.toCharArray(), salt, ITERATIONS, HASH_BITS);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("PBKDF2 not available", e);
        }
    }
}
