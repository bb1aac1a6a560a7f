/*
 * Applies certificate sync broadcasts to the local store through CertificateStorageManager and
 * answers requests for the full list. A request-all is answered by serializing every trusted item
 * to JSON and broadcasting ACTION_SEND_ALL back only to the requesting package, under the shared
 * permission. A send-all reply is filtered, merged into storage, and then sync completion is
 * signalled. The single-item and delete-all handlers pass their arguments straight to the storage
 * manager's share methods, together with the target package list.
 */
package com.zalvono.sylibx.sycertificatemanager.share.internal.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateShare;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;

import java.util.List;
import java.util.ListIterator;

public class CertificateEventReceiver extends AbstractCertificateEventReceiver {

    @Override
    public void handleRequestAll(@NonNull Context context, @Nullable String sourcePackage) {
        Context appContext = context.getApplicationContext();
        if (appContext == null || TextUtils.isEmpty(sourcePackage)) {
            return;
        }
        List<CertificateItem> allList = CertificateStorageManager.getInstance(appContext).getAllTrustedCertificateItems();
        // Stays empty if serialization throws, so a reply is still sent, and its empty payload
        // parses to null and is skipped by the receiving side.
        String result = "";
        try {
            result = new Gson().toJson(allList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(ACTION_SEND_ALL);
        // setPackage limits delivery to the requester, and the permission argument means only a
        // receiver holding PERMISSION gets it.
        intent.setPackage(sourcePackage);
        intent.putExtra(KEY_ALL_RECORD, result);
        appContext.sendBroadcast(intent, AbstractCertificateEventReceiver.PERMISSION);
    }

    @Override
    public void handleSendAll(@NonNull Context context, @NonNull List<CertificateItem> certificateItems) {
        // Removing through the iterator avoids a ConcurrentModificationException but changes the
        // caller's list; for example, three items where one lacks an address are stored as two.
        for (ListIterator<CertificateItem> listIterator = certificateItems.listIterator(); listIterator.hasNext(); ) {
            CertificateItem item = listIterator.next();
            if (item == null || TextUtils.isEmpty(item.getSha256()) || TextUtils.isEmpty(item.getUserInputAddress())) {
                listIterator.remove();
            }
        }
        CertificateStorageManager.getInstance(context).addCertificateItemListByShare(certificateItems);
        // Signalled only after the merge call returns.
        CertificateShare.notifySyncComplete();
    }

    @Override
    public void handleAddOne(@NonNull Context context, @NonNull CertificateItem certificateItem, @Nullable List<String> targetPackages) {
        CertificateStorageManager.getInstance(context).addCertificateItemByShare(certificateItem, targetPackages);
    }

    @Override
    public void handleDeleteOne(@NonNull Context context, @NonNull CertificateItem certificateItem, @Nullable List<String> targetPackages) {
        CertificateStorageManager.getInstance(context).deleteCertificateItemByShare(certificateItem, targetPackages);
    }

    @Override
    public void handleDeleteAll(@NonNull Context context, @Nullable List<String> targetPackages) {
        CertificateStorageManager.getInstance(context).clearCertificateItemsByShare(targetPackages);
    }
}
