package com.zalvono.sylibx.sycertificatemanager.interfaces

import android.content.Context
import com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback

/**
 * Shares the trusted-certificate list with the maker's other apps.
 */
interface ICertificateShare {
    /**
     * Receives each local change to the trusted list, to send it to the other apps.
     */
    val callBack: CertificateItemCallback

    fun init(context: Context)

    fun notifySyncComplete()

    fun queryCertificatesFromSynoApps(certificateSyncListener: CertificateSyncListener?)
}
