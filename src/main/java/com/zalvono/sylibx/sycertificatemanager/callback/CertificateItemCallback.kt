package com.zalvono.sylibx.sycertificatemanager.callback

import com.zalvono.sylib.sycertificatemanager.CertificateItem

/**
 * Told of every change to the trusted list that other apps should hear about; destinationList
 * names the apps that already have the change.
 */
interface CertificateItemCallback {
    /**
     * Called after the local list was saved, outside the manager's lock. destinationList is null
     * when the change started in this app.
     */
    fun onAddItem(item: CertificateItem, destinationList: MutableList<String>?)

    fun onDeleteItem(item: CertificateItem, destinationList: MutableList<String>?)

    fun onClearAll(destinationList: MutableList<String>?)
}
