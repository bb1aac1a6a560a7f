/*
 * Watches for changes in the server's resolved address and moves the session over to the new one.
 * The saved account's base URL gives the record key: its host and whether it uses https. When a
 * change arrives for that key, cookies stored for the old real URL are copied to the new one. If
 * the app is in the foreground, a connecting event is posted and a reconnect is started. The
 * injected fields are filled in onCreate, which stops the service when no component can be
 * obtained.
 */
package com.zalvono.dschat.data.service

import android.util.Log
import androidx.core.app.JobIntentService
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.zalvono.dschat.App
import com.zalvono.dschat.data.event.RelinkEvent
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.remote.SocketHelper
import com.zalvono.dschat.data.remote.SynoSharedPrefsCookiePersistor
import com.zalvono.dschat.data.worker.SyncWorker
import com.zalvono.dschat.injection.component.ServiceComponent
import com.zalvono.dschat.injection.component.provider.IComponentProvider
import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.RelayService
import javax.inject.Inject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus

class ConnectivityService : RelayService(),
    IComponentProvider<JobIntentService, ServiceComponent> {

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper
    @Inject
    lateinit var mSocketHelper: SocketHelper
    @Inject
    lateinit var mOkHttpClient: OkHttpClient

    private val serviceComponentProvider = ServiceComponentProvider()

    override fun onCreate() {
        super.onCreate()
        // A null component means injection is skipped and the service asks to stop itself.
        getComponent(this)?.inject(this) ?: run {
            stopSelf()
        }
    }

    override fun getRelayRecordKey(): RelayRecordKey? {
        // Null here, when no account or base URL is saved, produces no key.
        val account = mPreferencesHelper.getAccount() ?: return null
        val baseUrl = account.baseUrl ?: return null
        val serverId = baseUrl.host
        return RelayRecordKey.getInstance(serverId, baseUrl.isHttps)
    }

    override fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord) {
        val serverId = recordKey.serverId
        // A change with an empty server id is logged and ignored.
        if (serverId.isEmpty()) {
            Log.e(TAG, "serverId is empty")
            return
        }

        val context = applicationContext ?: throw IllegalArgumentException("context = null")

        val oldURL = oldRecord.realURL ?: run {
            Log.e(TAG, "oldURL == null")
            return
        }

        val newURL = newRecord.realURL ?: run {
            Log.e(TAG, "newURL == null")
            return
        }

        // Nothing happens when the real URL is unchanged, so repeated records with the same
        // address cause no reconnect.
        if (newURL != oldURL) {
            try {
                // Carry the session cookies over from the old address to the new one
                val cookieJar = PersistentCookieJar(SetCookieCache(), SynoSharedPrefsCookiePersistor(context))
                // If either URL cannot be parsed, the return leaves onConnectivityChanged
                // entirely, so the foreground reconnect below is skipped too.
                val cookies = cookieJar.loadForRequest(oldURL.toHttpUrlOrNull() ?: return)
                cookieJar.saveFromResponse(newURL.toHttpUrlOrNull() ?: return, cookies)
            } catch (e: Exception) {
                // Any other failure while copying cookies is only logged, and the reconnect still
                // runs.
                Log.e(TAG, "save cookie failed: ", e)
            }

            val app = App.getInstance(context)
            // In the background only the cookies move; no event is posted and no reconnect is
            // started.
            if (app.isForeground) {
                EventBus.getDefault().post(RelinkEvent.connecting())
                SyncWorker.reconnect(context, 0, true)
            }
        }
    }

    override fun getComponent(bind: JobIntentService): ServiceComponent? {
        return serviceComponentProvider.getComponent(bind)
    }

    override fun injectComponentTo(bind: JobIntentService) {
        return serviceComponentProvider.injectComponentTo(bind)
    }

    companion object {
        private const val TAG = "ConnectivityService"
    }
}
