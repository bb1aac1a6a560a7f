/*
 * Turns certificate-sharing broadcasts into calls on five abstract handlers that a subclass
 * implements. onReceive maps each known action string to an event number, reads the matching
 * intent extra, decodes JSON records into CertificateItem with Gson, and calls the handler only
 * when the decoded data passes its checks. Decoding errors are caught and logged, so a malformed
 * broadcast never reaches a handler. The constants are the shared action names, extra keys and
 * permission string that senders and receivers use.
 */
package com.zalvono.sylib.sycertificatemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.sylib.sycertificatemanager.CertificateItem;

import java.util.List;

public abstract class AbstractCertificateEventReceiver extends BroadcastReceiver {
    private static final String TAG = AbstractCertificateEventReceiver.class.getSimpleName();
    public static final String PERMISSION = "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA";

    public static final String ACTION_REQUEST_ALL = "com.zalvono.certificate.REQUEST_ALL";
    public static final String ACTION_SEND_ALL = "com.zalvono.certificate.SEND_ALL";
    public static final String ACTION_ADD_ONE = "com.zalvono.certificate.ADD_ONE";
    public static final String ACTION_DELETE_ONE = "com.zalvono.certificate.DELETE_ONE";
    public static final String ACTION_DELETE_ALL = "com.zalvono.certificate.DELETE_ALL";

    public static final String KEY_SOURCE_PACKAGE = "com.zalvono.certificate.source_package";
    public static final String KEY_ALL_RECORD = "com.zalvono.certificate.ALL_RECORD";
    public static final String KEY_RECORD = "com.zalvono.certificate.RECORD";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, action);

        // Stays -1 for any action not listed, so neither switch acts and the broadcast is ignored.
        int eventType = -1;
        switch (action) {
            case ACTION_REQUEST_ALL:
                eventType = 0;
                break;
            case ACTION_SEND_ALL:
                eventType = 1;
                break;
            case ACTION_ADD_ONE:
                eventType = 2;
                break;
            case ACTION_DELETE_ONE:
                eventType = 3;
                break;
            case ACTION_DELETE_ALL:
                eventType = 4;
                break;
        }

        switch (eventType) {
            case 0: {
                // Passed on as read, so it is null when the sender left the extra out.
                String packageName = intent.getStringExtra(KEY_SOURCE_PACKAGE);
                handleRequestAll(context, packageName);
                break;
            }
            case 1: {
                try {
                    String jsonString = intent.getStringExtra(KEY_ALL_RECORD);
                    // The TypeToken keeps the element type of the generic list for Gson; a missing
                    // extra decodes to null and skips the handler, and Gson fills
                    // CertificateItem's private fields directly rather than going through Builder.
                    List<CertificateItem> list = new Gson().fromJson(jsonString, new TypeToken<List<CertificateItem>>() {
                    }.getType());
                    if (list != null) {
                        handleSendAll(context, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    String jsonString = intent.getStringExtra(KEY_RECORD);
                    CertificateItem certificateItem = new Gson().fromJson(jsonString, CertificateItem.class);
                    // Requires both sha256 and the address, the two fields that equals and
                    // hashCode use, so the handler can always match the record.
                    if (certificateItem != null && !TextUtils.isEmpty(certificateItem.getSha256()) && !TextUtils.isEmpty(certificateItem.getUserInputAddress())) {
                        handleAddOne(context, certificateItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                try {
                    String jsonString = intent.getStringExtra(KEY_RECORD);
                    CertificateItem certificateItem = new Gson().fromJson(jsonString, CertificateItem.class);
                    // Uses the same check as the add case, so a record that cannot be matched is
                    // never handed over for deletion.
                    if (certificateItem != null && !TextUtils.isEmpty(certificateItem.getSha256()) && !TextUtils.isEmpty(certificateItem.getUserInputAddress())) {
                        handleDeleteOne(context, certificateItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                // Needs no extras; the action alone triggers it.
                handleDeleteAll(context);
                break;
            }
        }
    }

    /**
     * sourcePackage may be null when the request carried no package extra.
     */
    public abstract void handleRequestAll(Context context, String sourcePackage);

    /**
     * The list itself is never null here, but unlike add and delete its items are not checked for
     * sha256 or address.
     */
    public abstract void handleSendAll(Context context, List<CertificateItem> certificateItemList);

    public abstract void handleAddOne(Context context, CertificateItem certificateItem);

    public abstract void handleDeleteOne(Context context, CertificateItem certificateItem);

    public abstract void handleDeleteAll(Context context);
}
