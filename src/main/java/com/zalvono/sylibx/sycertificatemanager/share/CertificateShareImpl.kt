/*
 * Shares certificate records with other installed apps through explicit broadcasts guarded by a
 * shared permission. init must run first to store an application context; without it the callback
 * does nothing and a query completes at once. Add, delete and clear-all events from the callback
 * are turned into JSON with Gson and sent to each permitted receiver other than this app that has
 * not been served yet. A query instead sends one request to a randomly chosen permitted app and
 * parks the listener until notifySyncComplete or the no-target fallback fires it.
 */
package com.zalvono.sylibx.sycertificatemanager.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.TextUtils

import com.google.gson.Gson
import com.zalvono.sylib.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback
import com.zalvono.sylibx.sycertificatemanager.interfaces.CertificateSyncListener
import com.zalvono.sylibx.sycertificatemanager.interfaces.ICertificateShare
import com.zalvono.sylibx.sycertificatemanager.share.util.ContextHolder

import java.util.concurrent.atomic.AtomicReference

object CertificateShareImpl : ICertificateShare {

    private var mContextHolder: ContextHolder? = null

    /**
     * Holds the listener of the pending query; every completion point takes it with
     * getAndSet(null), so each stored listener is called at most once.
     */
    private val mCertificateSyncListener = AtomicReference<CertificateSyncListener?>(null)

    /**
     * Each event becomes one broadcast to every eligible receiver; add and delete carry the item
     * as JSON under the record extra.
     */
    override val callBack = object : CertificateItemCallback {
        override fun onAddItem(item: CertificateItem, destinationList: MutableList<String>?) {
            mContextHolder?.get()?.run {
                val strItem = Gson().toJson(item)
                broadCastToSynologyApps(
                    this,
                    "com.zalvono.certificate.ADD_ONE",
                    "com.zalvono.certificate.RECORD",
                    strItem,
                    destinationList,
                )
            }
        }

        override fun onDeleteItem(item: CertificateItem, destinationList: MutableList<String>?) {
            mContextHolder?.get()?.run {
                val strItem = Gson().toJson(item)
                broadCastToSynologyApps(
                    this,
                    "com.zalvono.certificate.DELETE_ONE",
                    "com.zalvono.certificate.RECORD",
                    strItem,
                    destinationList,
                )
            }
        }

        // Empty extra name and data make the broadcast helper attach no payload, so receivers get
        // only the action.
        override fun onClearAll(destinationList: MutableList<String>?) {
            mContextHolder?.get()?.run {
                broadCastToSynologyApps(
                    this,
                    "com.zalvono.certificate.DELETE_ALL",
                    "",
                    "",
                    destinationList,
                )
            }
        }
    }

    override fun init(context: Context) {
        // Only the first init takes effect; contexts passed later are ignored.
        if (mContextHolder == null) {
            mContextHolder = ContextHolder(context)
        }
    }

    /**
     * Fires and clears the parked listener; with none parked this does nothing.
     */
    override fun notifySyncComplete() {
        val certificateSyncListener = mCertificateSyncListener.getAndSet(null)
        certificateSyncListener?.onSyncComplete()
    }

    override fun queryCertificatesFromSynoApps(
        certificateSyncListener: CertificateSyncListener?,
    ) {
        val applicationContext = mContextHolder?.get()

        // Without init there is nothing to query, so the caller is completed immediately instead
        // of waiting forever.
        if (applicationContext == null) {
            certificateSyncListener?.onSyncComplete()

            return
        }

        val selfPackageLabel = applicationContext.packageName

        // Request the data from one permitted app, picked at random
        val intent = Intent("com.zalvono.certificate.REQUEST_ALL")
        val packageLabelOfAllReceivedApps: MutableList<ResolveInfo>

        val packageManager = applicationContext.packageManager
        packageLabelOfAllReceivedApps = packageManager.queryBroadcastReceivers(intent, 0)

        // The listener is parked before sending, so a completion that arrives right after the
        // broadcast can find it.
        mCertificateSyncListener.set(certificateSyncListener)

        if (packageLabelOfAllReceivedApps.isNotEmpty()) {
            // Shuffling spreads requests across providers; firstOrNull then picks the first app in
            // that random order that holds the permission and is not this app.
            packageLabelOfAllReceivedApps.shuffle()

            packageLabelOfAllReceivedApps.firstOrNull { receivedApp ->
                val receivedPackageLabel = receivedApp.activityInfo.packageName
                // check whether we app have permission of specific package
                val isPermit = packageManager.checkPermission(
                    "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA",
                    receivedPackageLabel,
                ) == PackageManager.PERMISSION_GRANTED

                selfPackageLabel != receivedPackageLabel && isPermit
            }?.also {
                intent.setPackage(it.activityInfo.packageName)
                intent.putExtra("com.zalvono.certificate.source_package", selfPackageLabel)
                applicationContext.sendBroadcast(intent, "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA")

                // Returning here leaves the listener parked until notifySyncComplete is called.
                return
            }
        }

        // No eligible app was found, so the parked listener is completed now.
        if (mCertificateSyncListener.get() != null) {
            val certificateSyncListener = mCertificateSyncListener.getAndSet(null)
            certificateSyncListener?.onSyncComplete()
        }
    }

    private fun broadCastToSynologyApps(
        context: Context,
        action: String,
        extraDataName: String,
        extraData: String,
        destinationList: MutableList<String>?,
    ) {
        val intent = Intent(action)
        val selfPackageLabel = context.packageName
        val packageManager = context.packageManager
        val packageLabelOfAllReceivedApps = packageManager.queryBroadcastReceivers(intent, 0)

        if (packageLabelOfAllReceivedApps.isEmpty()) { // return if no any app
            return
        }

        val filterPackageLabelOfReceivedApps = packageLabelOfAllReceivedApps.filter {
            val receivedPackageLabel = it.activityInfo.packageName
            val isPermit = packageManager.checkPermission(
                "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA",
                receivedPackageLabel,
            ) == PackageManager.PERMISSION_GRANTED
            val isSelfApp = selfPackageLabel == receivedPackageLabel
            // Packages in destinationList have already received this event and are skipped.
            val isServed = destinationList?.contains(receivedPackageLabel) ?: false
            !isSelfApp && isPermit && !isServed
        }

        val packageLabels = filterPackageLabelOfReceivedApps.map { it.activityInfo.packageName }

        // The target list is the already-served set plus the new recipients plus this app. For
        // example, destinationList [A] with permitted receivers A, B and this app sends only to B,
        // listing {A, B, self}.
        val targets = HashSet<String>(destinationList ?: emptyList())
        targets.addAll(packageLabels)
        targets.add(selfPackageLabel)
        intent.putStringArrayListExtra(
            "com.zalvono.certificate.target_package",
            ArrayList(targets),
        )

        // One intent is reused for all recipients; setPackage on each pass makes every broadcast
        // explicit to a single app.
        for (packageName in packageLabels) {
            // Skipped when either value is empty, as for clear-all.
            if (!TextUtils.isEmpty(extraDataName) && !TextUtils.isEmpty(extraData)) {
                intent.putExtra(extraDataName, extraData)
            }

            intent.setPackage(packageName)

            context.sendBroadcast(intent, "com.zalvono.PERMISSION_ACCESS_SHARE_CERTIFICATE_DATA")
        }
    }
}
