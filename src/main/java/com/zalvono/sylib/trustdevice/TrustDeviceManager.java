package com.zalvono.sylib.trustdevice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvono.sylib.security.KeyStoreHelper;
import com.zalvono.sylib.security.data.CipherData;

import java.util.Locale;
import java.util.Map;

/**
 * Keeps the device token ("did") the server hands out when the user trusts this device, one per
 * server and account, so the next login can send it and skip the OTP step. Tokens are stored
 * encrypted.
 */
public class TrustDeviceManager {

    private static final String PREF_NAME = "sylib_trust_device";
    // Plain-text store of the older TrustDeviceHelper; migrateFromHelper moves it here.
    private static final String LEGACY_PREF_NAME = "trust_device_helper";
    private static final String KEYSTORE_ALIAS = "sylib.trustdevice";
    private static final String SEPARATOR = "|";

    private static volatile TrustDeviceManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPref;
    private final KeyStoreHelper mKeyStoreHelper;

    /**
     * Holds only the application context, so the singleton keeps no Activity alive.
     */
    private TrustDeviceManager(Context context) {
        Context appContext = appContext(context);
        mContext = appContext;
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mKeyStoreHelper = new KeyStoreHelper(appContext, KEYSTORE_ALIAS);
    }

    /**
     * Double-checked locking. The volatile field makes a manager built in one thread fully visible
     * to others.
     */
    public static TrustDeviceManager getInstance(Context context) {
        // A new Application (as in each test of a JVM test host) gets its own manager.
        if (sInstance == null || sInstance.mContext != appContext(context)) {
            synchronized (TrustDeviceManager.class) {
                if (sInstance == null || sInstance.mContext != appContext(context)) {
                    sInstance = new TrustDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Moves tokens kept in plain text by the older helper into the encrypted store, once; a token
     * already stored here wins.
     */
    public static void migrateFromHelper(Context context) {
        // Legacy keys have the form "server|account" and their values are the plain token.
        SharedPreferences legacy = context.getSharedPreferences(LEGACY_PREF_NAME, Context.MODE_PRIVATE);
        Map<String, ?> all = legacy.getAll();
        if (all.isEmpty()) {
            return;
        }
        TrustDeviceManager manager = getInstance(context);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            // The split is at the first separator, so the account part may itself contain "|" but
            // the server part may not.
            int split = entry.getKey().indexOf(SEPARATOR);
            // Skips keys with no separator and keys with an empty server part.
            if (split <= 0) {
                continue;
            }
            // The server part is lower-cased here. Legacy hosts that differ only in case map to
            // one key, and the first one iterated wins.
            String key = makeKey(entry.getKey().substring(0, split), entry.getKey().substring(split + 1));
            // apply() updates the in-memory map at once, so entries written earlier in this loop
            // are already seen here.
            if (!manager.mPref.contains(key)) {
                manager.putEncrypted(key, (String) entry.getValue());
            }
        }
        // Cleared even when entries were skipped or failed to encrypt, so a later call finds
        // nothing and returns at once.
        legacy.edit().clear().apply();
    }

    /**
     * Empty arguments are ignored silently. An existing token for the same key is replaced.
     */
    public synchronized void addDeviceId(String server, String account, String deviceId) {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(account) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        putEncrypted(makeKey(server, account), deviceId);
    }

    /**
     * Returns null when no token is stored for the server and account.
     */
    public synchronized String getDeviceId(String server, String account) {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(account)) {
            return null;
        }
        String encoded = mPref.getString(makeKey(server, account), null);
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        // A token that decrypts to an empty string is reported as missing.
        String deviceId = mKeyStoreHelper.decryptAsString(CipherData.fromEncoded(encoded));
        return TextUtils.isEmpty(deviceId) ? null : deviceId;
    }

    private void putEncrypted(String key, String deviceId) {
        CipherData cipherData = mKeyStoreHelper.encrypt(deviceId);
        // A token that cannot be encrypted is not kept; the user is asked for the OTP again.
        if (cipherData != null) {
            mPref.edit().putString(key, cipherData.getEncoded()).apply();
        }
    }

    private static Context appContext(Context context) {
        // Falls back to the given context when it has no application context.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // Host names are case-insensitive; account names are compared as typed.
    private static String makeKey(String server, String account) {
        return server.toLowerCase(Locale.US) + SEPARATOR + account;
    }
}
