/*
 * Keeps one manager per application context that loads the trusted certificates from
 * SharedPreferences as Gson JSON on first use, caches them in memory and rewrites the whole list
 * after each change. Local adds and deletes go through addLocal and deleteLocal, and the sharing
 * callback hears of them, with a null target list, only when the list really changed. The ByShare
 * methods apply changes received from other apps and pass a copy of the received target list on,
 * except the full-list merge, which passes nothing on. Static fields hold the latest handshake
 * verdicts and the certificate last presented at each normalized address.
 */
package com.zalvono.sylibx.sycertificatemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.sylib.sycertificatemanager.CertificateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The certificates the user chose to trust (kept in the app's preferences and shared with the
 * maker's other apps), the certificate each typed address presented last, and the result of the
 * latest certificate check.
 */
public class CertificateStorageManager {

    private static final String TAG = "CertificateStorageManager";
    private static final String PREF_NAME = "sycertificatemanager";
    private static final String KEY_TRUSTED = "trusted_certificates";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile CertificateStorageManager sInstance;

    // Results of the latest handshake; the login screen resets them to true before each attempt.
    private static volatile boolean sIsLegalCertificate = true;
    private static volatile boolean sIsLegalOrTrustedCertificate = true;
    /**
     * Keys come from addressKey, so " MyNas " and "mynas" share one entry; access is guarded by
     * locking the map itself, not the manager.
     */
    private static final Map<String, CertificateItem> sCurrentCertificateItems = new HashMap<>();

    private final Context mContext;
    private final SharedPreferences mPref;
    private final Gson mGson = new Gson();
    /**
     * Null until the first getTrustedItems call, then the single cached list that save() writes
     * out; every caller holds the instance lock.
     */
    private List<CertificateItem> mTrustedItems;

    private CertificateStorageManager(Context context) {
        // The application context is what getInstance compares by identity, and keeping it rather
        // than the caller's context avoids holding on to a short-lived one.
        Context appContext = appContext(context);
        mContext = appContext;
        mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Runs for every manager built, so a new application context also initializes sharing
        // again.
        CertificateShare.init(appContext);
    }

    public static CertificateStorageManager getInstance(Context context) {
        // A new Application (as in each test of a JVM test host) gets its own manager.
        if (sInstance == null || sInstance.mContext != appContext(context)) {
            synchronized (CertificateStorageManager.class) {
                if (sInstance == null || sInstance.mContext != appContext(context)) {
                    sInstance = new CertificateStorageManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * False when the latest server certificate failed the system check (whether or not the user
     * trusts it).
     */
    public static boolean isLegalCertificate() {
        return sIsLegalCertificate;
    }

    public static void setIsLegalCertificate(boolean isLegalCertificate) {
        sIsLegalCertificate = isLegalCertificate;
    }

    /**
     * False when the latest server certificate failed the system check and is not trusted by the
     * user either.
     */
    public static boolean isLegalOrTrustedCertificate() {
        return sIsLegalOrTrustedCertificate;
    }

    public static void setIsLegalOrTrustedCertificate(boolean isLegalOrTrustedCertificate) {
        sIsLegalOrTrustedCertificate = isLegalOrTrustedCertificate;
    }

    public static void setCurrentCertificateItemIfNecessary(String userInputAddress, CertificateItem certificateItem) {
        // An empty address or a null item is ignored, so the map never holds null values; a later
        // handshake at the same normalized address replaces the earlier item.
        if (TextUtils.isEmpty(userInputAddress) || certificateItem == null) {
            return;
        }
        synchronized (sCurrentCertificateItems) {
            sCurrentCertificateItems.put(addressKey(userInputAddress), certificateItem);
        }
    }

    /**
     * The certificate the server at this typed address presented last, or null.
     */
    public static CertificateItem getCurrentUsedCertificateItem(String userInputAddress) {
        if (TextUtils.isEmpty(userInputAddress)) {
            return null;
        }
        synchronized (sCurrentCertificateItems) {
            return sCurrentCertificateItems.get(addressKey(userInputAddress));
        }
    }

    public synchronized List<CertificateItem> getAllTrustedCertificateItems() {
        // A copy, so callers can iterate or change it without the lock and without touching the
        // cache.
        return new ArrayList<>(getTrustedItems());
    }

    public synchronized boolean containCertificate(CertificateItem certificateItem) {
        return certificateItem != null && getTrustedItems().contains(certificateItem);
    }

    public synchronized CertificateItem getTrustedCertificateItem(String sha256, String userInputAddress) {
        if (TextUtils.isEmpty(sha256) || TextUtils.isEmpty(userInputAddress)) {
            return null;
        }
        for (CertificateItem item : getTrustedItems()) {
            // The SHA-256 must match exactly, while the address is compared ignoring case but
            // untrimmed, unlike addressKey: a stored "Host" matches "host" but not " host".
            if (sha256.equals(item.getSha256()) && userInputAddress.equalsIgnoreCase(item.getUserInputAddress())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Trusts the certificate for its address and tells the other apps.
     */
    public void addTrustedCertificate(CertificateItem certificateItem) {
        // addLocal returns false for an invalid or already trusted item, so a duplicate add sends
        // no callback; the callback runs after the lock is released.
        if (addLocal(certificateItem)) {
            CertificateShare.getCallBack().onAddItem(certificateItem, null);
        }
    }

    public void deleteTrustedCertificate(CertificateItem certificateItem) {
        if (deleteLocal(certificateItem)) {
            CertificateShare.getCallBack().onDeleteItem(certificateItem, null);
        }
    }

    /**
     * Merges the full list another app sent; nothing is passed on.
     */
    public synchronized void addCertificateItemListByShare(List<CertificateItem> certificateItems) {
        if (certificateItems == null) {
            return;
        }
        List<CertificateItem> items = getTrustedItems();
        boolean changed = false;
        for (CertificateItem item : certificateItems) {
            // Invalid and already present items are skipped, and the list is saved only when at
            // least one was added.
            if (isValid(item) && !items.contains(item)) {
                items.add(item);
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    /**
     * Applies a change another app made and passes it on to the apps not yet in targetPackages.
     */
    public void addCertificateItemByShare(CertificateItem certificateItem, List<String> targetPackages) {
        if (addLocal(certificateItem)) {
            // toMutable copies the list, so the callback can extend it without changing the
            // caller's; null stays null.
            CertificateShare.getCallBack().onAddItem(certificateItem, toMutable(targetPackages));
        }
    }

    public void deleteCertificateItemByShare(CertificateItem certificateItem, List<String> targetPackages) {
        if (deleteLocal(certificateItem)) {
            CertificateShare.getCallBack().onDeleteItem(certificateItem, toMutable(targetPackages));
        }
    }

    public void clearCertificateItemsByShare(List<String> targetPackages) {
        boolean changed;
        synchronized (this) {
            // Read before clearing: the empty list is saved either way, but the other apps hear of
            // it only when something was removed.
            changed = !getTrustedItems().isEmpty();
            getTrustedItems().clear();
            save();
        }
        if (changed) {
            CertificateShare.getCallBack().onClearAll(toMutable(targetPackages));
        }
    }

    private synchronized boolean addLocal(CertificateItem certificateItem) {
        if (!isValid(certificateItem) || getTrustedItems().contains(certificateItem)) {
            return false;
        }
        getTrustedItems().add(certificateItem);
        save();
        return true;
    }

    private synchronized boolean deleteLocal(CertificateItem certificateItem) {
        // remove relies on CertificateItem's equals; when nothing matched, nothing is saved.
        if (certificateItem == null || !getTrustedItems().remove(certificateItem)) {
            return false;
        }
        save();
        return true;
    }

    private List<CertificateItem> getTrustedItems() {
        if (mTrustedItems == null) {
            List<CertificateItem> items = null;
            try {
                // A missing entry reads back as the default, which Gson turns into null; malformed
                // JSON throws and is logged, and both cases start from an empty list.
                items = mGson.fromJson(mPref.getString(KEY_TRUSTED, ""),
                        new TypeToken<List<CertificateItem>>() {
                        }.getType());
            } catch (Exception e) {
                Log.e(TAG, "stored certificates unreadable", e);
            }
            mTrustedItems = new ArrayList<>();
            if (items != null) {
                for (CertificateItem item : items) {
                    // Entries without a SHA-256 or address are dropped on load, keeping the rule
                    // every add also enforces: only valid items in the list.
                    if (isValid(item)) {
                        mTrustedItems.add(item);
                    }
                }
            }
        }
        return mTrustedItems;
    }

    private void save() {
        // The whole list is serialized each time; apply() writes in the background.
        mPref.edit().putString(KEY_TRUSTED, mGson.toJson(mTrustedItems)).apply();
    }

    private static Context appContext(Context context) {
        // Falls back to the given context when it reports no application context.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static boolean isValid(CertificateItem item) {
        return item != null && !TextUtils.isEmpty(item.getSha256()) && !TextUtils.isEmpty(item.getUserInputAddress());
    }

    private static List<String> toMutable(List<String> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    private static String addressKey(String userInputAddress) {
        // Locale.US keeps lowercasing independent of the device locale, where for example Turkish
        // rules would change how "I" lowers.
        return userInputAddress.trim().toLowerCase(Locale.US);
    }
}
