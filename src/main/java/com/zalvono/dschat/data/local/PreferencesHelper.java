/*
 * Stores the app's login session, account, chat key pair, server-granted permissions and user
 * settings in one private SharedPreferences file, with a typed getter and setter per key. Secret
 * values (session id, password, key pair) pass through the keystore helper: setters store the
 * encoded CipherData, and getters decode it and decrypt it. upgradeEncryption raises the stored
 * encrypt version one step at a time, rewriting secrets into the format each step expects. The
 * account and key pair are also cached in fields, and clear() resets both caches along with the
 * session-bound keys.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.Common;
import com.zalvono.dschat.data.event.PreferenceEvent;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.preferences.SortMethodPreferences;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.InputField;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.worker.PostPreviewWorker;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.util.LegacyKeystoreHelper;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.sylib.security.KeyStoreHelper;
import com.zalvono.sylib.security.data.CipherData;

import java.lang.reflect.Type;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton scope matters because mMyAccount and mBase64KeyPair are per-instance caches. A second
 * instance would hold its own copies and could keep serving values that the other instance has
 * since overwritten.
 */
@Singleton
public class PreferencesHelper {

    private static final String TAG = PreferencesHelper.class.getSimpleName();

    /**
     * Name of the single private preference file that every key in this class is read from and
     * written to.
     */
    public static final String PREF_FILE_NAME = "dschat_pref_file";
    /**
     * Key that records which scheme the version-1 secrets were written with, BASE64 or KETSTORE.
     * It is written by the 0-to-1 step and read back through getEncryptedType by the 1-to-2 step.
     */
    @Deprecated
    private static final String ENCRYPT_TYPE = "encrypt_type";
    private final SharedPreferences mPref;
    /**
     * Value 0 is stored under ENCRYPT_TYPE. An unset key reads as -1, which matches neither
     * constant, so the 1-to-2 step then takes the Base64 path.
     */
    @Deprecated
    private final int BASE64 = 0;
    @Deprecated
    private final int KETSTORE = 1;
    private Gson mGson;
    /**
     * Current keystore helper, obtained once in the constructor. It encrypts and decrypts every
     * secret outside the 0-to-1 step.
     */
    private KeyStoreHelper mKeystoreHelper;
    /**
     * Stays null until initLegacyKeyStore builds it, and only upgradeEncryption calls that. The
     * helper is used only inside the 0-to-1 and 1-to-2 steps.
     */
    @Deprecated
    private LegacyKeystoreHelper mLegacyKeystore;
    /**
     * Defaults to false, so before upgradeEncryption has run, isKeyStoreSupported() reports false.
     */
    @Deprecated
    private boolean mIsKeystoreSupport;
    /**
     * Lazily filled by getAccount, replaced by setAccount and reset by clear. While set,
     * getAccount returns it without reading preferences.
     */
    private MyAccount mMyAccount;

    /**
     * Cached value
     * Can be read directly without reading from preference
     */
    private volatile Base64ChatKeyPair mBase64KeyPair;

    /**
     * Only the current keystore helper is created here. The legacy keystore is built later, in
     * upgradeEncryption, because only the upgrade steps need it.
     */
    @Inject
    public PreferencesHelper(@ApplicationContext Context context, Gson gson) {
        mPref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mGson = gson;
        mKeystoreHelper = KeyStoreHelper.get(context);
    }

    /**
     * Upgrade if needed
     */
    public synchronized void upgradeEncryption(Context context) {
        // read from preference, return 0 if it has not been set
        int currentVersion = getEncryptVersion();
        // Must run before the loop, because the 0-to-1 step chooses its path by
        // isKeyStoreSupported(), which is only set here, and the 1-to-2 step uses the legacy keystore.
        initLegacyKeyStore(context);

        // Each pass runs the step for the current version and then records the next version. For
        // example, with a stored version of 1 and a target of 3, it runs 1-to-2 and saves 2, then
        // runs 2-to-3 and saves 3. A later run therefore starts at the first step not yet
        // recorded.
        while (currentVersion < Common.CURRENT_ENCRYPT_VERSION) {
            switch (currentVersion) {
                case 0:
                    upgradeEncryption_0_to_1();
                    break;
                case 1:
                    upgradeEncryption_1_to_2();
                    break;
                case 2:
                    upgradeEncryption_2_to_3();
                    break;
            }
            // The version advances even when no case matches, so any version without a step is
            // simply counted past.
            currentVersion += 1;
            // update encrypt version in preference
            setEncryptVersion(currentVersion);
        }
    }

    /**
     * Upgrade from version 0 to 1 -> add encrypt_type value to preference
     */
    private void upgradeEncryption_0_to_1() {
        // Rewrites the plain-text password either as legacy-keystore ciphertext or as Base64. Both
        // secrets share the one ENCRYPT_TYPE key. Within a run isKeyStoreSupported() does not
        // change, so both branches write the same type.
        if (mPref.contains("password")) {
            String encodedPassword;
            String originPassword = mPref.getString("password", "");
            // Whether the legacy keystore was usable is decided once per run. Step 1-to-2 decodes
            // by the encrypt type stored here.
            if (isKeyStoreSupported()) {
                encodedPassword = mLegacyKeystore.encrypt(originPassword);
                putEncryptType(KETSTORE);
            } else {
                // getBytes() and the later new String(...) in the 1-to-2 step both use the
                // platform default charset, so the Base64 round trip gives back the same text.
                encodedPassword = Base64.encodeToString(originPassword.getBytes(), Base64.NO_WRAP);
                putEncryptType(BASE64);
            }
            mPref.edit().putString("password", encodedPassword).apply();
        }
        // The key pair goes through the same choice as the password, so the 1-to-2 step can decode
        // both by the single stored type.
        if (mPref.contains("keyPair")) {
            String encodedString;
            String WillBeEncodedKeyPair = mPref.getString("keyPair", "");
            if (isKeyStoreSupported()) {
                encodedString = mLegacyKeystore.encrypt(mPref.getString("keyPair", ""));
                putEncryptType(KETSTORE);
            } else {
                encodedString = Base64.encodeToString(WillBeEncodedKeyPair.getBytes(), Base64.NO_WRAP);
                putEncryptType(BASE64);
            }
            mPref.edit().putString("keyPair", encodedString).apply();
        }
    }

    /**
     * Upgrade from version 1 to 2 -> migrate keystore
     */
    private void upgradeEncryption_1_to_2() {
        // Decodes with the legacy keystore only when the stored type says KETSTORE and the legacy
        // keystore loaded on this run. Otherwise it treats the value as Base64. The plain value is
        // then re-encrypted with the current helper.
        if (mPref.contains("password")) {
            String decryptedPassword;
            String encryptedPassword = mPref.getString("password", "");
            if (getEncryptedType() == KETSTORE && isKeyStoreSupported()) {
                decryptedPassword = mLegacyKeystore.decrypt(encryptedPassword);
            } else {
                decryptedPassword = new String(Base64.decode(encryptedPassword, Base64.NO_WRAP));
            }
            // When encrypt returns null, the decrypted password is stored unchanged instead of the
            // encoded CipherData.
            CipherData cipherData = mKeystoreHelper.encrypt(decryptedPassword);
            String result = decryptedPassword;
            if (cipherData != null) {
                result = cipherData.getEncoded();
            }
            mPref.edit().putString("password", result).apply();
        }

        // Same decode-then-re-encrypt sequence as the password, including storing the decrypted
        // text when encrypt returns null.
        if (mPref.contains("keyPair")) {
            String decryptedKeyPair;
            String encryptedKeyPair = mPref.getString("keyPair", "");
            if (getEncryptedType() == KETSTORE && isKeyStoreSupported()) {
                decryptedKeyPair = mLegacyKeystore.decrypt(encryptedKeyPair);
            } else {
                decryptedKeyPair = new String(Base64.decode(encryptedKeyPair, Base64.NO_WRAP));
            }
            CipherData cipherData = mKeystoreHelper.encrypt(decryptedKeyPair);
            String result = decryptedKeyPair;
            if (cipherData != null) {
                result = cipherData.getEncoded();
            }
            mPref.edit().putString("keyPair", result).apply();
        }
    }

    /**
     * upgrade from version 2 to 3 -> put sid as encrypted key
     */
    private void upgradeEncryption_2_to_3() {
        // Encrypts an existing plain session id. If encrypt returns null, the stored id becomes
        // the empty string, which getSid treats as having no session. The password path, by
        // contrast, keeps the plain text.
        if (mPref.contains("sessionId")) {
            String sid = mPref.getString("sessionId", "");
            CipherData cipherData = mKeystoreHelper.encrypt(sid);
            String result = "";
            if (cipherData != null) {
                result = cipherData.getEncoded();
            }
            mPref.edit().putString("sessionId", result).apply();
        }
    }

    /**
     * 0 means no version was ever saved. On a fresh install the loop then runs every step, and
     * each step does nothing because its keys are absent.
     */
    private int getEncryptVersion() {
        return mPref.getInt("encryptVersion", 0);
    }

    private void setEncryptVersion(int value) {
        mPref.edit().putInt("encryptVersion", value).apply();
    }

    /**
     * Resets both caches before removing keys, so the next getAccount or getBase64KeyPair reads
     * storage again. getAccount then finds no address and returns null. Keys not listed here
     * survive a clear: display toggles, notification settings, input fields, encryptVersion and
     * firstLaunch.
     */
    public void clear() {
        // reset cached values
        mBase64KeyPair = null;
        mMyAccount = null;

        // does not clear value if not exist
        mPref.edit()
                .remove("sessionId")
                .remove("userId")
                .remove("connId")
                .remove("webapi")
                .remove("enteredChannelId")
                .remove("lastChannelId")
                .remove("isInSearch")
                .remove("address")
                .remove("account")
                .remove("password")
                .remove("isAdmin")
                .remove("dbUuid")
                .remove("timeDiff")
                .remove("timeDiff2")
                .remove("linkChecked")
                .remove("keyPair")
                .remove("fileSizeLimit")
                .remove("allowEncryption")
                .remove("socketActive")
                .remove("snooze")
                .remove("lastSharedChannelId")
                .remove("sas_share_key")
                .remove("baiduChannelId")
                .remove("xiaomiRegId")
                .remove("xingeTokenId")
                .remove("getuiTokenId")
                .apply();
    }

    /**
     * provide public method to set login sid
     *
     * @param sid sid
     */
    public void putSid(String sid) {
        // A null result from encrypt stores the empty string, so getSid then returns "".
        CipherData cipherData = mKeystoreHelper.encrypt(sid);
        String result = cipherData == null ? "" : cipherData.getEncoded();
        mPref.edit().putString("sessionId", result).apply();
    }

    /**
     * Returns "" when nothing is stored, when the stored text does not decode to CipherData, or
     * when decryption falls back to its "" default.
     */
    public String getSid() {
        String result = "";
        String encodedString = mPref.getString("sessionId", result);
        if (!TextUtils.isEmpty(encodedString)) {
            CipherData cipherData = CipherData.fromEncoded(encodedString);
            if (cipherData != null) {
                result = mKeystoreHelper.decryptAsString(cipherData, "");
            }
        }
        return result;
    }

    public void putMyUserId(int userId) {
        mPref.edit().putInt("userId", userId).apply();
    }

    public int getMyUserId() {
        // -1 is returned when no user id has been stored.
        return mPref.getInt("userId", -1);
    }

    public void putTimeDiff(long timediff) {
        mPref.edit().putLong("timeDiff2", timediff).apply();
    }

    /**
     * Prefers timeDiff2. When it reads 0, which is its default when unset, it falls back to the
     * older timeDiff key scaled by 1000; for example, a stored 3 becomes 3000. A timeDiff2
     * deliberately set to 0 also triggers this fallback.
     */
    public long getTimeDiff() {
        long timeDiff = mPref.getLong("timeDiff2", 0);
        if (timeDiff == 0) {
            timeDiff = mPref.getLong("timeDiff", 0) * 1000;
        }
        return timeDiff;
    }

    public void putConnId(String connId) {
        mPref.edit().putString("connId", connId).apply();
    }

    public String getConnId() {
        return mPref.getString("connId", "");
    }

    /**
     * Serialises the whole map to JSON under one key; getApis reads it back with a TypeToken for
     * the generic map type.
     */
    public void putApis(Map<String, Api> apis) {
        String strapi = mGson.toJson(apis);
        mPref.edit().putString("webapi", strapi).apply();
    }

    /**
     * Returns null when the key is missing, because Gson yields null for empty input. It also
     * returns null after logging when the JSON is malformed, so callers must handle null.
     */
    public Map<String, Api> getApis() {
        String json = mPref.getString("webapi", "");
        Type type = new TypeToken<Map<String, Api>>() {
        }.getType();
        Map<String, Api> apiMap = null;
        try {
            apiMap = mGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LoggerUtil.e("mGson.fromJson() JsonSyntaxException", e);
        }
        return apiMap;
    }

    /**
     * Channel 1 is the default for both the entered and the last channel when nothing has been
     * stored.
     */
    public int getEnteredChannelId() {
        return mPref.getInt("enteredChannelId", 1);
    }

    public int getLastChannelId() {
        return mPref.getInt("lastChannelId", 1);
    }

    /**
     * Moves the previously entered channel into lastChannelId and leaves search mode, all in one
     * edit. Example: entered 5, then put 7, gives last 5 and entered 7. Putting 7 again sets last
     * to 1, not 7.
     */
    public void putEnteredChannelId(int value) {
        int temp = getEnteredChannelId();
        if (temp == value) temp = 1;
        mPref.edit().putInt("lastChannelId", temp).putInt("enteredChannelId", value)
                .putBoolean("isInSearch", false).apply();
    }

    public void putMySpaceChannelId(int value) {
        mPref.edit().putInt("myspace", value).apply();
    }

    /**
     * Defaults to 1, and clear() does not remove this key.
     */
    public int getMySpaceChannelId() {
        return mPref.getInt("myspace", 1);
    }

    public boolean isInSearch() {
        return mPref.getBoolean("isInSearch", false);
    }

    public void setInSearch(boolean in) {
        mPref.edit().putBoolean("isInSearch", in).apply();
    }

    public void setHideFavorite(boolean hide) {
        mPref.edit().putBoolean("hideFavorite", hide).apply();
    }

    public boolean isHideFavorite() {
        return mPref.getBoolean("hideFavorite", false);
    }

    public void setHideChannel(boolean hide) {
        mPref.edit().putBoolean("hideChannel", hide).apply();
    }

    public boolean isHideChannel() {
        return mPref.getBoolean("hideChannel", false);
    }

    public void setHideConversation(boolean hide) {
        mPref.edit().putBoolean("hideConversation", hide).apply();
    }

    public boolean isHideConversation() {
        return mPref.getBoolean("hideConversation", false);
    }

    public void setHideChatBot(boolean hide) {
        mPref.edit().putBoolean("hideChatBot", hide).apply();
    }

    public boolean isHideChatBot() {
        return mPref.getBoolean("hideChatBot", false);
    }

    /**
     * Builds the account from storage only when nothing is cached. An empty address returns null
     * without caching, so the next call reads storage again. HttpUrl.parse returns null for text
     * it cannot parse, so baseUrl can be null.
     */
    public MyAccount getAccount() {
        if (mMyAccount == null) {
            String httpUrlString = mPref.getString("address", "");
            if (TextUtils.isEmpty(httpUrlString)) {
                return null;
            }
            HttpUrl httpUrl = HttpUrl.parse(httpUrlString);

            String account = mPref.getString("account", "");
            String encodedPassword = mPref.getString("password", "");
            String password = encodedPassword;
            // If the stored password does not decode to CipherData, the stored text itself is used
            // as the password. This covers values written while encrypt returned null.
            if (!TextUtils.isEmpty(encodedPassword)) {
                CipherData cipherData = CipherData.fromEncoded(encodedPassword);
                if (cipherData != null) {
                    password = mKeystoreHelper.decryptAsString(cipherData, "");
                }
            }
            mMyAccount = new MyAccount.Builder().baseUrl(httpUrl).account(account).password(password).build();
        }
        return mMyAccount;
    }

    /**
     * A null account is ignored. The given object becomes the cache as is. baseUrl must be
     * non-null, because its toString() is called. If encrypt returns null, the password is stored
     * as given.
     */
    public void setAccount(MyAccount myAccount) {
        if (myAccount == null) {
            return;
        }
        // update cached value
        mMyAccount = myAccount;

        String originalPassword = myAccount.password;

        CipherData cipherData = mKeystoreHelper.encrypt(originalPassword);
        String encodedString = cipherData != null ? cipherData.getEncoded() : originalPassword;

        mPref.edit()
                .putString("address", myAccount.baseUrl.toString())
                .putString("account", myAccount.account)
                .putString("password", encodedString)
                .apply();
    }

    /**
     * Goes through getAccount, so it returns null when no address is stored, or when the stored
     * address did not parse.
     */
    public HttpUrl getBaseUrl() {
        MyAccount myAccount = getAccount();
        return (myAccount != null) ? myAccount.baseUrl : null;
    }

    public boolean isAdmin() {
        return mPref.getBoolean("isAdmin", false);
    }

    public void putAdmin(boolean admin) {
        mPref.edit().putBoolean("isAdmin", admin).apply();
    }

    public String getDbUuid() {
        return mPref.getString("dbUuid", "");
    }

    public void putDbUuid(String value) {
        mPref.edit().putString("dbUuid", value).apply();
    }

    public boolean isLinkChecked() {
        // Defaults to true when never set.
        return mPref.getBoolean("linkChecked", true);
    }

    public void setLinkChecked(boolean link) {
        mPref.edit().putBoolean("linkChecked", link).apply();
    }

    /**
     * Double-checked locking on the volatile field means only the first caller decrypts and
     * parses. If decryption yields "", Gson returns null, and malformed JSON is logged and leaves
     * null. Either way the cache stays null and the next call tries again.
     */
    public Base64ChatKeyPair getBase64KeyPair() {
        if (mBase64KeyPair == null) {
            synchronized (this) {
                if (mBase64KeyPair == null) {
                    String result = "";
                    String encodedString = mPref.getString("keyPair", "");
                    if (!TextUtils.isEmpty(encodedString)) {
                        CipherData cipherData = CipherData.fromEncoded(encodedString);
                        if (cipherData != null) {
                            result = mKeystoreHelper.decryptAsString(cipherData, "");
                        }
                    }

                    try {
                        mBase64KeyPair = mGson.fromJson(result, Base64ChatKeyPair.class);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "getKeyPair failed", e);
                    }
                }
            }
        }
        return mBase64KeyPair;
    }

    /**
     * Updates the cache and the stored value under the same lock that getBase64KeyPair uses. If
     * encrypt returns null, the JSON is stored unencrypted.
     */
    public void setBase64KeyPair(Base64ChatKeyPair keyPair) {
        synchronized (this) {
            mBase64KeyPair = keyPair;

            String originalString = mGson.toJson(keyPair);
            CipherData cipherData = mKeystoreHelper.encrypt(originalString);
            String result = cipherData != null ? cipherData.getEncoded() : originalString;

            mPref.edit().putString("keyPair", result).apply();
        }
    }

    /**
     * Merges with the current pair. privateKeyEnc is always replaced. The plain privateKey is kept
     * only when the public key is unchanged. Example: old pair (A, p, e1), then a call with (A,
     * e2), gives (A, p, e2). A call with (B, e2) gives (B, "", e2).
     */
    public void setBase64KeyPair(String publicKey, String privateKeyEnc) {
        synchronized (this) {
            // Java monitors are reentrant, so calling getBase64KeyPair and setBase64KeyPair while
            // already holding this lock does not block.
            Base64ChatKeyPair old = getBase64KeyPair();
            Base64ChatKeyPair newKeyPair = null;
            if (old == null) {
                newKeyPair = new Base64ChatKeyPair(publicKey, "", privateKeyEnc);
            } else {
                // always update privateKeyEnc
                // only keep privateKey if keypair not changed
                String oldPublicKey = old.getPublicKey();
                String privateKey = "";
                // TextUtils.equals counts two nulls as equal, so a pair whose old and new public
                // keys are both null keeps its private key.
                if (TextUtils.equals(oldPublicKey, publicKey)) {
                    // not changed
                    privateKey = old.getPrivateKey();
                }
                newKeyPair = new Base64ChatKeyPair(publicKey, privateKey, privateKeyEnc);
            }
            setBase64KeyPair(newKeyPair);
        }
    }

    public long getFileSizeLimit() {
        // 0 is returned when the server has not reported a limit.
        return mPref.getLong("fileSizeLimit", 0);
    }

    public void setFileSizeLimit(long limit) {
        mPref.edit().putLong("fileSizeLimit", limit).apply();
    }

    /**
     * @return allow encryption by server or not
     */
    public boolean allowEncryption() {
        return mPref.getBoolean("allowEncryption", false);
    }

    public void allowEncryption(final boolean value) {
        mPref.edit().putBoolean("allowEncryption", value).apply();
    }

    public void setAllowEditMessage(boolean value) {
        mPref.edit().putBoolean("allowEditMessage", value).apply();
    }

    public boolean getAllowEditMessage() {
        return mPref.getBoolean("allowEditMessage", true);
    }

    public void setAllowEditMessageTimeInMinute(int value) {
        mPref.edit().putInt("allowEditMessageTimeInMinute", value).apply();
    }

    public int getAllowEditMessageTimeInMinute() {
        // The default is 24 * 60 = 1440 minutes.
        return mPref.getInt("allowEditMessageTimeInMinute", 24 * 60);
    }

    public boolean allowReadStatus() {
        return mPref.getBoolean("allow_read_status", false);
    }

    public void allowReadStatus(final boolean value) {
        mPref.edit().putBoolean("allow_read_status", value).apply();
    }

    public boolean forceAdFullName() {
        return mPref.getBoolean("force_ad_fullname", false);
    }

    public void forceAdFullName(boolean value) {
        mPref.edit().putBoolean("force_ad_fullname", value).apply();
    }

    public boolean readonlyNickname() {
        return mPref.getBoolean("readonly_nickname", false);
    }

    public void readonlyNickname(boolean value) {
        mPref.edit().putBoolean("readonly_nickname", value).apply();
    }

    public boolean readonlyEmail() {
        return mPref.getBoolean("readonly_email", false);
    }

    public void readonlyEmail(boolean value) {
        mPref.edit().putBoolean("readonly_email", value).apply();
    }

    public boolean readonlyDesc() {
        return mPref.getBoolean("readonly_desc", false);
    }

    public void readonlyDesc(boolean value) {
        mPref.edit().putBoolean("readonly_desc", value).apply();
    }

    public void setDefaultNotificationType(String type) {
        mPref.edit().putString("default_notification_type", type).apply();
    }

    public String getDefaultNotificationType() {
        return mPref.getString("default_notification_type", "");
    }

    public void setAllowGuest(boolean value) {
        mPref.edit().putBoolean("allowGuest", value).apply();
    }

    public boolean getAllowGuest() {
        return mPref.getBoolean("allowGuest", false);
    }

    /**
     * Defaults to true, and resetSocketActive removes the key, so the getter then returns true
     * again.
     */
    public boolean isSocketActive() {
        return mPref.getBoolean("socketActive", true);
    }

    public void setSocketActive(boolean value) {
        mPref.edit().putBoolean("socketActive", value).apply();
    }

    public void resetSocketActive() {
        mPref.edit().remove("socketActive").apply();
    }

    public long getSnooze() {
        return mPref.getLong("snooze", 0);
    }

    public void setSnooze(long value) {
        mPref.edit().putLong("snooze", value).apply();
    }

    public boolean isScheduleSnoozeEnable() {
        return mPref.getBoolean("scheduleSnoozeEnable", false);
    }

    public void setScheduleSnoozeEnable(boolean value) {
        mPref.edit().putBoolean("scheduleSnoozeEnable", value).apply();
    }

    public int getScheduleSnoozeStart() {
        return mPref.getInt("scheduleSnoozeStart", 32400);
    }

    public void setScheduleSnoozeStart(int value) {
        mPref.edit().putInt("scheduleSnoozeStart", value).apply();
    }

    public int getScheduleSnoozeEnd() {
        return mPref.getInt("scheduleSnoozeEnd", 64800);
    }

    public void setScheduleSnoozeEnd(int value) {
        mPref.edit().putInt("scheduleSnoozeEnd", value).apply();
    }

    public int getLastSharedChannelId() {
        // The default is computed at read time from the currently entered channel, so it follows
        // that channel until a shared channel is stored.
        return mPref.getInt("lastSharedChannelId", getEnteredChannelId());
    }

    public void setLastSharedChannelId(int channelId) {
        mPref.edit().putInt("lastSharedChannelId", channelId).apply();
    }

    public String getFCMToken() {
        return mPref.getString("registrationId", "");
    }

    public void setFCMToken(String token) {
        mPref.edit().putString("registrationId", token).apply();
    }

    /**
     * The legacy GCM token shares the key of the FCM token.
     */
    public void setRegistrationId(String registrationId) {
        setFCMToken(registrationId);
    }

    @Deprecated
    public String getBaiduChannelId() {
        return mPref.getString("baiduChannelId", "");
    }

    @Deprecated
    public void setBaiduChannelId(String baiduChannelId) {
        mPref.edit().putString("baiduChannelId", baiduChannelId).apply();
    }

    /**
     * Removes the key outright, so getBaiduChannelId then returns "".
     */
    public void removeBaiduChannelId() {
        mPref.edit().remove("baiduChannelId").apply();
    }

    public void removeXingeTokenId() {
        mPref.edit().remove("xingeTokenId").apply();
    }

    public void setXiaomiRegId(String regId) {
        mPref.edit().putString("xiaomiRegId", regId).apply();
    }

    public String getXiaomiRegId() {
        return mPref.getString("xiaomiRegId", "");
    }

    @Deprecated
    public String getXingeTokenId() {
        return mPref.getString("xingeTokenId", "");
    }

    public void setGetUiTokenId(String token) {
        mPref.edit().putString("getuiTokenId", token).apply();
    }

    public String getGetUiTokenId() {
        return mPref.getString("getuiTokenId", "");
    }

    /**
     * Holds the login form fields under their own keys, which clear() does not remove; HTTPS
     * defaults to on and guest to off.
     */
    public InputField getInputField() {
        return new InputField.Builder()
                .address(mPref.getString("inputAddress", ""))
                .account(mPref.getString("inputAccount", ""))
                .isHttps(mPref.getBoolean("inputIsHttps", true))
                .isGuest(mPref.getBoolean("inputIsGuest", false))
                .build();
    }

    public void setInputField(String address, String account, boolean isHttps, boolean isGuest) {
        mPref.edit()
                .putString("inputAddress", address)
                .putString("inputAccount", account)
                .putBoolean("inputIsHttps", isHttps)
                .putBoolean("inputIsGuest", isGuest)
                .apply();
    }

    public boolean firstLaunch() {
        return mPref.getBoolean("firstLaunch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        mPref.edit().putBoolean("firstLaunch", firstLaunch).apply();
    }

    public boolean sendByEnter() {
        return mPref.getBoolean("sendByEnter", false);
    }

    /**
     * The event is posted after apply(). apply() updates the in-memory values at once, so
     * subscribers that read sendByEnter() see the new value.
     */
    public void setSendByEnter(boolean value) {
        mPref.edit().putBoolean("sendByEnter", value).apply();
        EventBus.getDefault().post(new PreferenceEvent("send_by_enter"));
    }

    public String imageUploadQuality() {
        // "standard" is returned when no quality has been chosen.
        return mPref.getString("upload_quality", "standard");
    }

    public void setImageUploadQuality(String value) {
        mPref.edit().putString("upload_quality", value).apply();
    }

    public String getSasShareKey() {
        return mPref.getString("sas_share_key", "");
    }

    public void setSasShareKey(String value) {
        mPref.edit().putString("sas_share_key", value).apply();
    }

    public void setNotificationVibration(boolean value) {
        mPref.edit().putBoolean("notification_vibration", value).apply();
    }

    public boolean getNotificationVibration() {
        return mPref.getBoolean("notification_vibration", true);
    }

    public void setNotificationSound(boolean value) {
        mPref.edit().putBoolean("notification_sound", value).apply();
    }

    public boolean getNotificationSound() {
        return mPref.getBoolean("notification_sound", false);
    }

    public void setNotificationLight(boolean value) {
        mPref.edit().putBoolean("notification_light", value).apply();
    }

    public boolean getNotificationLight() {
        return mPref.getBoolean("notification_light", true);
    }

    public void setNotificationScreen(boolean value) {
        mPref.edit().putBoolean("notification_screen", value).apply();
    }

    public boolean getNotificationScreen() {
        return mPref.getBoolean("notification_screen", true);
    }

    public void setStreamingEncryptedMessage(final boolean value) {
        mPref.edit().putBoolean("video_encrypted", value).apply();
    }

    public boolean getStreamingEncryptedMessage() {
        return mPref.getBoolean("video_encrypted", false);
    }

    public void setStreamingIllegalCertificate(final boolean value) {
        mPref.edit().putBoolean("video_illegal_certificate", value).apply();
    }

    public boolean getStreamingIllegalCertificate() {
        return mPref.getBoolean("video_illegal_certificate", false);
    }

    public void putSocketVersion(String version) {
        mPref.edit().putString("socket_version", version).apply();
    }

    public String getSocketVersion() {
        return mPref.getString("socket_version", "");
    }

    public void putAvailableAppVersion(int available) {
        mPref.edit().putInt("available_app_version", available).apply();
    }

    public int getAvailableAppVersion() {
        return mPref.getInt("available_app_version", 0);
    }

    public void putIsNeedToCheckUpdateApp(boolean checkUpdateApp) {
        mPref.edit().putBoolean("check_update_app", checkUpdateApp).apply();
    }

    public boolean getIsNeedToCheckUpdateApp() {
        return mPref.getBoolean("check_update_app", true);
    }

    public void setLastInEmojiPage(boolean value) {
        mPref.edit().putBoolean("is_in_emoji_page", value).apply();
    }

    public void setLastReminderType(int value) {
        mPref.edit().putInt("last_reminder_type", value).apply();
    }

    public int getLastReminderType() {
        return mPref.getInt("last_reminder_type", 0);
    }

    public void setLastReminderSelection(long value) {
        mPref.edit().putLong("last_reminder_selection", value).apply();
    }

    public long getLastReminderSelection() {
        return mPref.getLong("last_reminder_selection", -1);
    }

    public void setLastScheduleType(int value) {
        mPref.edit().putInt("last_schedule_type", value).apply();
    }

    public int getLastScheduleType() {
        return mPref.getInt("last_schedule_type", 1);
    }

    public void setLastScheduleSelection(long value) {
        mPref.edit().putLong("last_schedule_selection", value).apply();
    }

    public long getLastScheduleSelection() {
        return mPref.getLong("last_schedule_selection", -1);
    }

    /**
     * Defaults to true, unlike most other flags here.
     */
    public boolean getLastInEmojiPage() {
        return mPref.getBoolean("is_in_emoji_page", true);
    }

    public boolean shouldHintTakePhotoLocation() {
        return mPref.getBoolean("hint_take_photo", true);
    }

    /**
     * This is one-way: no method here sets the hint flag back to true.
     */
    public void setNoHintTakePhotoLocation() {
        mPref.edit().putBoolean("hint_take_photo", false).apply();
    }

    public void setPostPreviewMode(String mode) {
        mPref.edit().putString("post_preview_mode", mode).apply();
    }

    /**
     * When nothing is stored, "" is passed to fromName, and that method decides the default mode.
     */
    public PostPreviewWorker.PreviewMode getPostPreviewMode() {
        return PostPreviewWorker.PreviewMode.fromName(mPref.getString("post_preview_mode", ""));
    }

    /**
     * Passes a fresh editor to SortMethodPreferences; whether and how the change is applied is
     * handled inside writePreferences.
     */
    public void setSortMethodPreferences(SortMethodPreferences.Version sortMethodPreferencesVersion) {
        SortMethodPreferences sortMethodPreferences = new SortMethodPreferences(sortMethodPreferencesVersion);
        sortMethodPreferences.writePreferences(mPref.edit());
    }

    public SortMethodPreferences getSortMethodPreferences() {
        return SortMethodPreferences.readPreferences(mPref);
    }

    public void setSkipPostPreview(boolean value) {
        mPref.edit().putBoolean("skip_post_preview_mode", value).apply();
    }

    public boolean getSkipPostPreview() {
        return mPref.getBoolean("skip_post_preview_mode", false);
    }

    public void setSkipRetryLogin(boolean value) {
        mPref.edit().putBoolean("skip_retry_login", value).apply();
    }

    public boolean getSkipRetryLogin() {
        return mPref.getBoolean("skip_retry_login", false);
    }

    public void setApiErrorCode(int error) {
        mPref.edit().putInt("api_error_code", error).apply();
    }

    public int getApiErrorCode() {
        return mPref.getInt("api_error_code", 0);
    }

    public void setDarkMode(int value) {
        mPref.edit().putInt("dark_mode", value).apply();
    }

    public int getDarkMode() {
        // -1 is returned when no dark-mode value has been stored.
        return mPref.getInt("dark_mode", -1);
    }

    /**********
     * Below lines are for backward compatible
     */

    @Deprecated
    private void initLegacyKeyStore(Context context) {
        // Any exception while building the legacy keystore marks it unsupported. The upgrade steps
        // then use the Base64 paths, and mLegacyKeystore keeps its earlier value, which is null on
        // the first run.
        try {
            mLegacyKeystore = new LegacyKeystoreHelper(context);
            setIsKeystoreSupport(true);
        } catch (Exception e) {
            setIsKeystoreSupport(false);
            e.printStackTrace();
        }
    }

    @Deprecated
    public void setIsKeystoreSupport(boolean isKeystoreSupport) {
        mIsKeystoreSupport = isKeystoreSupport;
    }

    @Deprecated
    public boolean isKeyStoreSupported() {
        return mIsKeystoreSupport;
    }

    @Deprecated
    public int getEncryptedType() {
        // -1 is returned when no type was ever written, for example when the 0-to-1 step found no
        // password or key pair.
        return mPref.getInt(ENCRYPT_TYPE, -1);
    }

    @Deprecated
    public void putEncryptType(int encryptType) {
        mPref.edit().putInt(ENCRYPT_TYPE, encryptType).apply();
    }
}
