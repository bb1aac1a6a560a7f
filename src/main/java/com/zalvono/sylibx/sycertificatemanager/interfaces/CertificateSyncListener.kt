/*
 * Callback with one method, run when a certificate sync completes.
 */
package com.zalvono.sylibx.sycertificatemanager.interfaces

fun interface CertificateSyncListener {
    fun onSyncComplete()
}
