package com.zalvono.sylibx.sycertificatemanager;

import android.content.Context;

import com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback;
import com.zalvono.sylibx.sycertificatemanager.interfaces.CertificateSyncListener;
import com.zalvono.sylibx.sycertificatemanager.share.CertificateShareImpl;

/**
 * Static entry to the certificate sharing between the maker's apps.
 */
public class CertificateShare {

    /**
     * Static entry only; no instances.
     */
    private CertificateShare() {
    }

    public static void init(Context context) {
        CertificateShareImpl.INSTANCE.init(context);
    }

    /**
     * Asks one other app for its trusted list; the listener hears when the answer was applied (or
     * at once when no app can answer).
     */
    public static void queryCertificatesFromSynoApps(CertificateSyncListener listener) {
        CertificateShareImpl.INSTANCE.queryCertificatesFromSynoApps(listener);
    }

    /**
     * Ends a pending query, so the listener given to queryCertificatesFromSynoApps hears that the
     * answer was applied.
     */
    public static void notifySyncComplete() {
        CertificateShareImpl.INSTANCE.notifySyncComplete();
    }

    /**
     * Package-private, so only this package, such as CertificateStorageManager, sends changes
     * through this callback.
     */
    static CertificateItemCallback getCallBack() {
        return CertificateShareImpl.INSTANCE.getCallBack();
    }
}
