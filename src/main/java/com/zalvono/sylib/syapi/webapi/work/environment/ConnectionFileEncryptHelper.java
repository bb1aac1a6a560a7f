/*
 * Tracks in the app's default SharedPreferences which encoding the saved connection file uses for
 * its encrypted login fields, and converts version 1 data to version 2. Callers check
 * isNeedMigrate with the file first and, when it returns true, pass the loaded ConnectionData to
 * doMigrate, which decrypts the old fields, re-encrypts them, rewrites the file and records the
 * new version. Version 1 stored Gson JSON of the login info and cookies, version 2 stores the
 * output of SensitiveLoginInfo.encode, and both are encrypted through KeyStoreHelper. The public
 * encrypt and decrypt helpers always use version 2.
 */
package com.zalvono.sylib.syapi.webapi.work.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.zalvono.sylib.security.KeyStoreHelper;
import com.zalvono.sylib.security.data.CipherData;
import com.zalvono.sylib.syapi.webapi.net.ConnectionData;
import com.zalvono.sylib.syapi.webapi.net.LoginInfo;
import com.zalvono.sylib.syapi.webapi.net.SensitiveLoginInfo;
import com.zalvono.sylib.util.ObjectFileUtilities;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConnectionFileEncryptHelper {

    private final String PREF_CONNECTION_FILE_ENCRYPTED_VER_KEY = "connection_file_encrypted_ver";
    // 1 : encode with Gson in KEY-STORE AES mode
    // 2 : encode SensitiveLoginInfo with encode method in KEY-STORE AES mode
    private final int PREF_CONNECTION_FILE_ENCRYPTED_VER = 2;

    private Context mContext;

    public ConnectionFileEncryptHelper(Context context) {
        mContext = context;
    }

    /**
     * A missing file also stamps the current version, so a file created later is treated as
     * already in the new format.
     */
    public boolean isNeedMigrate(File connectionFile) {
        // if there is no connectionFile or encrypted_ver has been updated, don't need to migrate data
        if (connectionFile == null || !connectionFile.exists()) {
            updateCurrentVersion(PREF_CONNECTION_FILE_ENCRYPTED_VER);
            return false;
        }

        int ver = getCurrentVersion();
        return ver < PREF_CONNECTION_FILE_ENCRYPTED_VER;
    }

    /**
     * Only an empty or null name stamps the version; a non-empty name leaves the stored value
     * unchanged for isNeedMigrate to judge.
     */
    public void initVersion(String connectionFileName) {
        // without a connection file name, start with the current version encrypt engine
        if (TextUtils.isEmpty(connectionFileName)) {
            updateCurrentVersion(PREF_CONNECTION_FILE_ENCRYPTED_VER);
        }
    }

    //------------------------------------------------------------
    // functions below is to check and migrate connection-file
    //------------------------------------------------------------
    private int getCurrentVersion() {
        // Defaults to 0 when nothing was stored, so an existing file from before versioning counts
        // as needing migration (0 < 2).
        return getMigratePrefs().getInt(PREF_CONNECTION_FILE_ENCRYPTED_VER_KEY, 0);
    }

    private void updateCurrentVersion(int version) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getMigratePrefs().edit().putInt(PREF_CONNECTION_FILE_ENCRYPTED_VER_KEY, version).apply();
    }

    public ConnectionData doMigrate(File connectionStoreFile, ConnectionData data) {
        return doMigrate_1_2(connectionStoreFile, data);
    }

    private ConnectionData doMigrate_1_2(File connectionStoreFile, ConnectionData data) {
        // re-encrypt version 1 fields with the version 2 encoding; drop them if they cannot be decoded
        String migrate_encodedFields = data.getEncryptedFields();
        if (migrate_encodedFields != null) {
            // If decryption or parsing fails, or re-encryption returns null, the field ends up
            // null and the saved file drops the sensitive data instead of keeping a version 1
            // value.
            SensitiveLoginInfo decodedFields = getDecryptedSensitiveFields_1(migrate_encodedFields);
            migrate_encodedFields = decodedFields != null ? getEncryptedSensitiveFields_2(decodedFields) : null;
        }

        data.setEncryptedFields(migrate_encodedFields);

        ObjectFileUtilities.saveObjectToJsonFile(connectionStoreFile, data, ConnectionData.class);
        // The version is raised only after the file is rewritten, so later isNeedMigrate calls
        // return false.
        updateCurrentVersion(PREF_CONNECTION_FILE_ENCRYPTED_VER);
        return data;
    }

    //------------------------------------------------------------
    // Below is to assist ConnectionFileEncryptHelper
    //------------------------------------------------------------
    private SharedPreferences getMigratePrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Serialises the login with SensitiveLoginInfo.encode and encrypts the text with the KeyStore
     * key; returns null when encryption yields nothing.
     */
    private String getEncryptedSensitiveFields_2(SensitiveLoginInfo login) {
        String encoded = login.encode();
        CipherData encrypted = KeyStoreHelper.get(mContext).encrypt(encoded);
        return encrypted == null ? null : encrypted.getEncoded();
    }

    /**
     * Public encoding entry point; new data is always written in version 2 form.
     */
    public String getEncryptedSensitiveFields(SensitiveLoginInfo login) {
        return getEncryptedSensitiveFields_2(login);
    }

    /**
     * Returns null if the KeyStore cannot decrypt the text or the JSON cannot be parsed.
     */
    private SensitiveLoginInfo getDecryptedSensitiveFields_1(String cipheredString) {
        final CipherData cipherData = CipherData.fromEncoded(cipheredString);
        final KeyStoreHelper keyStoreHelper = KeyStoreHelper.get(mContext);
        String decrypted = keyStoreHelper.decryptAsString(cipherData);
        if (decrypted == null) {
            return null;
        }

        // From API level 31 the cookies are read as plain maps and rebuilt by
        // getDecryptedSensitiveFields_1_S instead of being mapped by Gson into HttpCookie
        // directly.
        if (Build.VERSION.SDK_INT >= 31) {
            return getDecryptedSensitiveFields_1_S(decrypted);
        }

        try {
            SensitiveLoginInfo_1 loginInfo = new Gson().fromJson(decrypted, SensitiveLoginInfo_1.class);
            return new SensitiveLoginInfo(loginInfo.loginInfo, loginInfo.cookies);
        } catch (JsonSyntaxException | JsonIOException e) {
            return null;
        }
    }

    /**
     * Shape of the version 1 JSON, matched by the serialized names loginInfo and cookies.
     */
    static class SensitiveLoginInfo_1 {
        @SerializedName("loginInfo")
        private LoginInfo loginInfo;
        @SerializedName("cookies")
        private Map<URI, Set<HttpCookie>> cookies;
    }

    private SensitiveLoginInfo getDecryptedSensitiveFields_1_S(String decrypted) {
        try {
            Gson gson = new Gson();
            SensitiveLoginInfo_1_S sli_1 = gson.fromJson(decrypted, SensitiveLoginInfo_1_S.class);
            LoginInfo loginInfo = sli_1.loginInfo;
            Map<URI, Set<Map<String, Object>>> cookies_1_S = sli_1.cookies;
            Map<URI, Set<HttpCookie>> cookies = new HashMap<>();

            for (URI uri : cookies_1_S.keySet()) {
                Set<HttpCookie> cks = new HashSet<>();
                Set<Map<String, Object>> ck_m = cookies_1_S.get(uri);
                // A URI with a null cookie set is skipped and left out of the result; an empty set
                // still produces an empty entry.
                if (ck_m == null) {
                    continue;
                }

                for (Map<String, Object> ck : ck_m) {
                    String name = (String) ck.get("name");
                    String value = (String) ck.get("value");
                    String domain = (String) ck.get("domain");
                    Boolean httpOnly = (Boolean) ck.get("httpOnly");
                    // Gson reads JSON numbers inside Map<String, Object> as Double, so numeric
                    // fields are cast to Double and narrowed below.
                    Double maxAge = (Double) ck.get("maxAge");
                    String path = (String) ck.get("path");
                    Boolean secure = (Boolean) ck.get("secure");
                    Boolean toDiscard = (Boolean) ck.get("toDiscard");
                    Double version = (Double) ck.get("version");
                    Double whenCreated = (Double) ck.get("whenCreated");

                    // Missing values fall back to defaults: absent booleans become false and
                    // absent numbers 0, e.g. maxAge 3600.0 becomes 3600 and a missing version
                    // becomes 0.
                    HttpCookie c = new HttpCookie(name, value);
                    c.setDomain(domain);
                    c.setHttpOnly(httpOnly != null && httpOnly);
                    c.setMaxAge(maxAge != null ? maxAge.longValue() : 0L);
                    c.setPath(path);
                    c.setSecure(secure != null && secure);
                    c.setDiscard(toDiscard != null && toDiscard);
                    c.setVersion(version != null ? version.intValue() : 0);

                    // Assign the whenCreated field via reflection as it's a private field
                    try {
                        // HttpCookie offers no setter for this field; if reflection fails the
                        // cookie keeps whatever value its constructor gave it and is still added.
                        Field f = HttpCookie.class.getDeclaredField("whenCreated");
                        f.setAccessible(true);
                        f.set(c, whenCreated != null ? whenCreated.longValue() : 0L);
                    } catch (Throwable e) {
                        // ignore it if failed
                    }

                    cks.add(c);
                }
                cookies.put(uri, cks);
            }
            return new SensitiveLoginInfo(loginInfo, cookies);
        } catch (JsonSyntaxException | JsonIOException e) {
            return null;
        }
    }

    /**
     * Same keys as SensitiveLoginInfo_1, but each cookie stays a generic string-keyed map so its
     * fields can be read one by one.
     */
    static class SensitiveLoginInfo_1_S {
        @SerializedName("loginInfo")
        private LoginInfo loginInfo;
        @SerializedName("cookies")
        private Map<URI, Set<Map<String, Object>>> cookies;
    }

    /**
     * Decrypts with the KeyStore key and hands the text to SensitiveLoginInfo.decode; returns null
     * when decryption gives nothing.
     */
    private SensitiveLoginInfo getDecryptedSensitiveFields_2(String cipheredString) {
        final CipherData cipherData = CipherData.fromEncoded(cipheredString);
        final KeyStoreHelper keyStoreHelper = KeyStoreHelper.get(mContext);
        String decrypted = keyStoreHelper.decryptAsString(cipherData);
        if (decrypted == null) {
            return null;
        }
        return SensitiveLoginInfo.decode(decrypted);
    }

    /**
     * Public decoding entry point, always for the version 2 format written by
     * getEncryptedSensitiveFields.
     */
    public SensitiveLoginInfo getDecryptedSensitiveFields(String cipheredString) {
        return getDecryptedSensitiveFields_2(cipheredString);
    }
}
