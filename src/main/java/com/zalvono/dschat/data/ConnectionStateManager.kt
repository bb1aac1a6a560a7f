/*
 * Watches network availability and triggers a reconnect when a network comes back while the app is
 * in the foreground and an account is stored. register() hooks this object into
 * ConnectivityManager for cellular, Wi-Fi and VPN networks. It also re-arms the flag that makes
 * onAvailable skip its first call. onAvailable then chooses a path from the stored account's host:
 * a quick connect id enqueues a relay update on ConnectivityService, and any other host posts a
 * connecting event and starts a reconnect through SyncWorker. getCurrentNetworkType reports the
 * active transport on its own.
 */
package com.zalvono.dschat.data

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.app.JobIntentService
import com.zalvono.dschat.App
import com.zalvono.dschat.data.event.RelinkEvent
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.service.ConnectivityService
import com.zalvono.dschat.data.worker.SyncWorker
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

@Singleton
class ConnectionStateManager(
        var mContext: Context,
        var mPreferencesHelper: PreferencesHelper
) : ConnectivityManager.NetworkCallback() {

    /**
     * Set again in register(), so the first onAvailable after each registration is skipped.
     */
    private var mIsInitialBroadcast = true

    private val networkRequest: NetworkRequest? = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .build()

    fun register() {
        val manager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (networkRequest != null && manager != null) {
            manager.registerNetworkCallback(networkRequest, this)
        }
        mIsInitialBroadcast = true
    }

    fun unRegister() {
        val manager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        manager?.unregisterNetworkCallback(this)
    }

    fun getCurrentNetworkType(): Int? {
        val manager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return null
        // Wi-Fi wins when both transports are present. A VPN-only or other transport gives null,
        // as do a missing service and no active network.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkCapabilities.TRANSPORT_WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkCapabilities.TRANSPORT_CELLULAR
            else -> null
        }
    }

    override fun onAvailable(network: Network) {
        //ignore the initial broadcast
        if (mIsInitialBroadcast) {
            mIsInitialBroadcast = false
            return
        }

        // only post the event when app is in foreground
        if (!App.getInstance(mContext).isForeground) {
            return
        }

        // With no stored account or base URL there is nothing to reconnect to, so the callback
        // ends here.
        val accountInfo = mPreferencesHelper.account ?: return
        val baseUrl = accountInfo.baseUrl ?: return

        //quick connect
        val isQC = RelayUtil.isQuickConnectId(baseUrl.host)
        if (isQC) {
            val intent = Intent(mContext, ConnectivityService::class.java)
            intent.action = "com.zalvono.sylib.syhttp3.UPDATE_RELAY"
            JobIntentService.enqueueWork(mContext, ConnectivityService::class.java, 10115, intent)
        }
        //ddns || ipv4 || ipv6
        else {
            EventBus.getDefault().post(RelinkEvent.connecting())
            SyncWorker.reconnect(mContext, 0, true)
        }
    }
}
