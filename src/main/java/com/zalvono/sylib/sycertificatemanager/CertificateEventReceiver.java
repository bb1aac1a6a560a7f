/*
 * Receives certificate-sharing broadcasts between apps and turns them into calls on the local
 * CertificateStorageManager, which serves as the EventListener. A REQUEST_ALL broadcast makes this
 * receiver serialize the local trusted items with Gson and send them back as SEND_ALL to the
 * requesting package. SEND_ALL, ADD_ONE and DELETE_ONE carry JSON that is parsed into
 * CertificateItem objects, and items lacking a SHA-256 or a user-input address never reach the
 * listener. DELETE_ALL carries no payload.
 */
package com.zalvono.sylib.sycertificatemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.ListIterator;

public class CertificateEventReceiver extends BroadcastReceiver {
    private static final String TAG = CertificateEventReceiver.class.getSimpleName();

    /**
     * Passed to sendBroadcast for the SEND_ALL reply, so only receivers holding this permission
     * get it.
     */
    public final static String PERMISSION = "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA";
    public final static String ACTION_REQUEST_ALL = "com.zalvono.certificate.REQUEST_ALL";
    public final static String ACTION_SEND_ALL = "com.zalvono.certificate.SEND_ALL";
    public final static String ACTION_ADD_ONE = "com.zalvono.certificate.ADD_ONE";
    public final static String ACTION_DELETE_ONE = "com.zalvono.certificate.DELETE_ONE";
    public final static String ACTION_DELETE_ALL = "com.zalvono.certificate.DELETE_ALL";

    /**
     * Names the package that the SEND_ALL reply is addressed to.
     */
    public final static String KEY_SOURCE_PACKAGE = "com.zalvono.certificate.source_package";
    public final static String KEY_ALL_RECORD = "com.zalvono.certificate.ALL_RECORD";
    public final static String KEY_RECORD = "com.zalvono.certificate.RECORD";

    /**
     * onSyncComplete is only called right after onReceiveSendAll, never on its own.
     */
    public interface EventListener {
        public void onReceiveSendAll(List<CertificateItem> list);
        public void onReceiveAdd(CertificateItem item);
        public void onReceiveDelete(CertificateItem item);
        public void onReceiveDeleteAll();
        public void onSyncComplete();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Fetched for every action, including REQUEST_ALL, which does not use it; a null listener
        // turns the data actions into no-ops.
        CertificateEventReceiver.EventListener listener = CertificateStorageManager.getInstance(context);
        String action = intent.getAction();

        Log.d(TAG, action);

        switch (action) {
            case ACTION_REQUEST_ALL:
                handleRequestAll(context, intent.getStringExtra(KEY_SOURCE_PACKAGE));
                break;
            case ACTION_SEND_ALL:
                // Malformed JSON is caught and only printed. A missing extra makes Gson return a
                // null list, which handleSendAll ignores.
                try {
                    String jsonRecords = intent.getStringExtra(KEY_ALL_RECORD);
                    Type listType = new TypeToken<List<CertificateItem>>() {}.getType();
                    List<CertificateItem> list = new Gson().fromJson(jsonRecords, listType);
                    handleSendAll(context, list, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_ADD_ONE:
                try {
                    CertificateItem item = new Gson().fromJson(intent.getStringExtra(KEY_RECORD), CertificateItem.class);
                    // Both the SHA-256 and the address must be non-empty, the same rule
                    // handleSendAll applies to each list entry.
                    if (listener != null && item != null && !TextUtils.isEmpty(item.getSha256()) && !TextUtils.isEmpty(item.getUserInputAddress())) {
                        listener.onReceiveAdd(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_DELETE_ONE:
                try {
                    CertificateItem item = new Gson().fromJson(intent.getStringExtra(KEY_RECORD), CertificateItem.class);
                    if (listener != null && item != null && !TextUtils.isEmpty(item.getSha256()) && !TextUtils.isEmpty(item.getUserInputAddress())) {
                        listener.onReceiveDelete(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_DELETE_ALL:
                if (listener != null) {
                    listener.onReceiveDeleteAll();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filters the list in place with ListIterator.remove, so the listener gets the same list
     * object minus invalid entries. For example, three items where one has an empty SHA-256 reach
     * onReceiveSendAll as two.
     */
    private void handleSendAll(Context context, List<CertificateItem> list, CertificateEventReceiver.EventListener listener) {
        if (context != null && list != null && listener != null) {
            ListIterator<CertificateItem> iterator = list.listIterator();
            while (iterator.hasNext()) {
                CertificateItem item = iterator.next();
                if (item == null || TextUtils.isEmpty(item.getSha256()) || TextUtils.isEmpty(item.getUserInputAddress())) {
                    iterator.remove();
                }
            }
            listener.onReceiveSendAll(list);
            listener.onSyncComplete();
        }
    }

    /**
     * Uses the application context to look up the storage manager and send the reply.
     */
    private void handleRequestAll(Context context, String sourcePackage) {
        Context c = context.getApplicationContext();
        String json = "";

        // Without a source package there is no one to reply to, so nothing is sent.
        if (c == null || TextUtils.isEmpty(sourcePackage)) {
            return;
        }

        CertificateStorageManager localManager = CertificateStorageManager.getInstance(c);

        if (localManager != null) {
            // setPackage limits the reply to the requesting app.
            Intent intent = new Intent(ACTION_SEND_ALL);
            intent.setPackage(sourcePackage);
            List<CertificateItem> list = localManager.getAllTrustedCertificateItems();
            // If serialization throws, json stays the empty string and the reply is still sent
            // with it.
            try {
                json = new Gson().toJson(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra(KEY_ALL_RECORD, json);
            c.sendBroadcast(intent, PERMISSION);
        }
    }
}
