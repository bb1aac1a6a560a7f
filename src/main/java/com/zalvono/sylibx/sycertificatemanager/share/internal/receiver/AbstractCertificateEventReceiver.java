/*
 * Base broadcast receiver that decodes certificate sync intents and routes each of five actions to
 * an abstract handler that a subclass implements. onReceive drops calls that lack a context, an
 * intent or an action, reads the optional target package list once, and parses Gson JSON into
 * CertificateItem objects for the actions that carry records. A single record is forwarded only
 * when it parses and has both a SHA-256 value and a user input address. Parse failures are caught
 * and printed, so a malformed intent is dropped without effect. The public constants are the
 * shared protocol: action names, extra keys and the permission.
 */
package com.zalvono.sylibx.sycertificatemanager.share.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.sylib.sycertificatemanager.CertificateItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCertificateEventReceiver extends BroadcastReceiver {

    private static final String TAG = "AbstractCertificateEventReceiver";

    // Permission
    public static final String PERMISSION = "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA";

    // Action::Send
    public static final String ACTION_SEND_ALL = "com.zalvono.certificate.SEND_ALL";

    /**
     * Extra holding a JSON array of CertificateItem, sent with ACTION_SEND_ALL.
     */
    public static final String KEY_ALL_RECORD = "com.zalvono.certificate.ALL_RECORD";

    // Action::Request
    public static final String ACTION_REQUEST_ALL = "com.zalvono.certificate.REQUEST_ALL";

    /**
     * Extra naming the package that asked for all records; the reply is addressed to it.
     */
    public static final String KEY_SOURCE_PACKAGE = "com.zalvono.certificate.source_package";

    //Action::DeleteAll
    public static final String ACTION_DELETE_ALL = "com.zalvono.certificate.DELETE_ALL";

    //Action::AddOne
    public static final String ACTION_ADD_ONE = "com.zalvono.certificate.ADD_ONE";

    //Action::DeleteOne
    public static final String ACTION_DELETE_ONE = "com.zalvono.certificate.DELETE_ONE";

    // Key::Target
    public static final String KEY_TARGET_PACKAGES = "com.zalvono.certificate.target_package";

    /**
     * Extra holding one CertificateItem as JSON, used by ACTION_ADD_ONE and ACTION_DELETE_ONE.
     */
    public static final String KEY_RECORD = "com.zalvono.certificate.RECORD";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, action);
        // Read before the switch for every action, though only the delete-all, add-one and
        // delete-one handlers use it; it is null when the extra is absent.
        ArrayList<String> targetPackages = intent.getStringArrayListExtra(KEY_TARGET_PACKAGES);
        switch (action) {
            case ACTION_SEND_ALL: {
                try {
                    String data = intent.getStringExtra(KEY_ALL_RECORD);
                    // The TypeToken keeps the generic element type so Gson builds CertificateItem
                    // elements; a null or empty string gives a null result, which the next check
                    // skips.
                    List<CertificateItem> result = new Gson().fromJson(data, (new TypeToken<List<CertificateItem>>() {
                    }).getType());
                    // Elements are not checked here, so the handler must filter out null or
                    // incomplete entries itself.
                    if (result != null) {
                        this.handleSendAll(context, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case ACTION_REQUEST_ALL: {
                String sourcePackage = intent.getStringExtra(KEY_SOURCE_PACKAGE);
                // sourcePackage may be null; the handler decides whether to act on it.
                this.handleRequestAll(context, sourcePackage);
                break;
            }

            case ACTION_DELETE_ALL: {
                this.handleDeleteAll(context, targetPackages);
                break;
            }

            case ACTION_ADD_ONE: {
                try {
                    String data = intent.getStringExtra(KEY_RECORD);
                    CertificateItem result = new Gson().fromJson(data, CertificateItem.class);
                    // Both fields are required; for example, a record with a hash but an empty
                    // address is dropped without calling the handler.
                    if (result != null && !TextUtils.isEmpty(result.getSha256()) && !TextUtils.isEmpty(result.getUserInputAddress())) {
                        this.handleAddOne(context, result, targetPackages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case ACTION_DELETE_ONE: {
                try {
                    String data = intent.getStringExtra(KEY_RECORD);
                    CertificateItem result = new Gson().fromJson(data, CertificateItem.class);
                    if (result != null && !TextUtils.isEmpty(result.getSha256()) && !TextUtils.isEmpty(result.getUserInputAddress())) {
                        this.handleDeleteOne(context, result, targetPackages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Receives the requesting package, possibly null.
     */
    public abstract void handleRequestAll(@NonNull Context context, @Nullable String sourcePackage);

    /**
     * Receives a parsed list whose elements have not been filtered.
     */
    public abstract void handleSendAll(@NonNull Context context, @NonNull List<CertificateItem> certificateItems);

    public abstract void handleDeleteAll(@NonNull Context context, @Nullable List<String> targetPackages);

    public abstract void handleAddOne(@NonNull Context context, @NonNull CertificateItem certificateItem, @Nullable List<String> targetPackages);

    public abstract void handleDeleteOne(@NonNull Context context, @NonNull CertificateItem certificateItem, @Nullable List<String> targetPackages);
}
