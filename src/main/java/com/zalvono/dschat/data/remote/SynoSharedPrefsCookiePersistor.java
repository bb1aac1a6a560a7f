/*
 * Stores OkHttp cookies in a private SharedPreferences file, encrypted through KeyStoreHelper.
 * saveAll serializes, encrypts and writes persistent cookies under a key built from scheme,
 * domain, path and name, and loadAll reverses that for every stored entry. removeAll and clear
 * delete only the "id" cookie. upgradeEncryption reads a version number from a second preferences
 * file and re-encrypts older plaintext entries one step at a time, recording each step.
 */
package com.zalvono.dschat.data.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;
import com.zalvono.dschat.Common;
import com.zalvono.sylib.security.KeyStoreHelper;
import com.zalvono.sylib.security.data.CipherData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SynoSharedPrefsCookiePersistor implements CookiePersistor {

    private static final String ID = "id";
    private static final String SHARED_PREFERENCES_NAME = "CookiePersistence";
    private SharedPreferences sharedPreferences;
    private KeyStoreHelper mKeystoreHelper;

    public SynoSharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mKeystoreHelper = KeyStoreHelper.get(context.getApplicationContext());
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        // One editor covers the whole batch, so all writes land together through apply(), which
        // updates memory at once and writes to disk in the background.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (Cookie cookie : cookies) {
            // Session cookies are skipped, so they are never stored and are gone once the process
            // ends.
            if (!cookie.persistent()) {
                continue;
            }

            final String serializedCookie = (new SerializableCookie()).encode(cookie);

            //Encrypt
            CipherData cipherData = mKeystoreHelper.encrypt(serializedCookie);
            // If encryption fails, an empty string is stored under the key in place of the
            // serialized cookie.
            String encryptedCookie = (cipherData != null) ? cipherData.getEncoded() : "";

            // A cookie with the same scheme, domain, path and name overwrites the earlier entry.
            editor.putString(createCookieKey(cookie), encryptedCookie);
        }

        editor.apply();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Every value is cast to String; this class only ever writes strings into this file.
            String serializedCookie = (String) entry.getValue();

            //Decrypt
            String decryptedCookie = mKeystoreHelper.decryptAsString(CipherData.fromEncoded(serializedCookie));
            // An entry that cannot be decrypted is skipped rather than failing the whole load.
            if (decryptedCookie == null) {
                continue;
            }
            // Pads an odd-length string on the left with one '0' so decode always gets an even
            // number of characters, so "abc" becomes "0abc".
            if ((decryptedCookie.length() % 2) != 0) {
                decryptedCookie = "0" + decryptedCookie;
            }

            Cookie cookie = (new SerializableCookie()).decode(decryptedCookie);

            // A null result from decode is dropped rather than added to the list.
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * Only the id cookie is removed.
     */
    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            if (isIDCookie(cookie)) {
                editor.remove(createCookieKey(cookie));
            }
        }
        editor.apply();
    }

    /**
     * A null-safe check used by both removal paths; it matches on the cookie name only, exactly
     * and case-sensitively.
     */
    private boolean isIDCookie(Cookie cookie) {
        if (cookie == null) {
            return false;
        }
        return ID.equals(cookie.name());
    }

    private static String createCookieKey(Cookie cookie) {
        return ((cookie.secure()) ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /**
     * Decrypts every stored cookie just to find the id entries, so an id entry that fails to
     * decrypt is not removed.
     */
    @Override
    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<Cookie> cookies = loadAll();
        for (Cookie cookie : cookies) {
            if (isIDCookie(cookie)) {
                editor.remove(createCookieKey(cookie));
            }
        }
        editor.apply();
    }

    /**
     * synchronized stops two calls on this instance from re-encrypting the same entries twice.
     */
    public synchronized void upgradeEncryption(Context context) {
        int version = getEncryptVersion(context);
        // Each pass runs the step for the current version and then stores the next number, so a
        // later call does not repeat recorded steps. Versions with no case simply advance. With a
        // stored 0 and a target of 1, the 0-to-1 step runs once and 1 is saved.
        while (version < Common.CURRENT_COOKIE_ENCRYPT_VERSION) {
            switch (version) {
                case 0:
                    upgradeEncryption_0_to_1();
                    break;
            }
            version++;
            setEncryptVersion(version, context);
        }
    }

    /**
     * Encrypts each existing value in place under the same key; a value whose encryption fails is
     * left as it was.
     */
    private void upgradeEncryption_0_to_1() {
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String serializedCookie = (String) entry.getValue();

            CipherData cipherData = mKeystoreHelper.encrypt(serializedCookie);
            if (cipherData != null) {
                sharedPreferences.edit()
                        .putString(entry.getKey(), cipherData.getEncoded())
                        .apply();
            }
        }
    }

    /**
     * The version is kept in "dschat_pref_file" under "cookieEncryptVersion", apart from the
     * cookie file, and reads as 0 when it was never set.
     */
    private int getEncryptVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dschat_pref_file", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("cookieEncryptVersion", 0);
    }

    private void setEncryptVersion(int version, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dschat_pref_file", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("cookieEncryptVersion", version).apply();
    }
}
