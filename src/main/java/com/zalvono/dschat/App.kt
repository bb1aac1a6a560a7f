/*
 * Application class that, only in the main process, registers relay ping paths, starts logging and
 * crash reporting, builds the dependency graph and injects itself, upgrades stored encryption, and
 * hooks foreground and background changes. On foreground it starts socket, sync and pair workers
 * once GDPR agreement and a stored account are present, and registers connection monitoring; on
 * background it disposes that subscription and shuts the socket work down. It also holds the
 * dependency graphs: an app-wide component built lazily, a user component built at most once until
 * released, and a push component derived from the user component.
 */
package com.zalvono.dschat

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.work.WorkManager
import com.google.gson.Gson
import com.zalvono.dschat.data.ConnectionStateManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.remote.SynoSharedPrefsCookiePersistor
import com.zalvono.dschat.data.worker.PairWorker
import com.zalvono.dschat.data.worker.SocketWorker
import com.zalvono.dschat.data.worker.SyncWorker
import com.zalvono.dschat.injection.component.AppComponent
import com.zalvono.dschat.injection.component.DaggerAppComponent
import com.zalvono.dschat.injection.component.PushComponent
import com.zalvono.dschat.injection.component.UserComponent
import com.zalvono.dschat.injection.module.AppModule
import com.zalvono.dschat.injection.module.PushModule
import com.zalvono.dschat.injection.module.UserModule
import com.zalvono.dschat.util.ChatCertificateUtil
import com.zalvono.dschat.util.ChatGDPRHelper
import com.zalvono.dschat.util.CrashlyticsUtil
import com.zalvono.dschat.util.FileUtil
import com.zalvono.dschat.util.GDPRCommon
import com.zalvono.dschat.util.LoggerUtil
import com.zalvono.dschat.util.PackageUtil
import com.zalvono.dschat.util.PushCallBack
import com.zalvono.dschat.util.UDCHelper
import com.zalvono.sylib.security.KeyStoreHelper
import com.zalvono.sylib.trustdevice.TrustDeviceManager
import com.zalvono.sylib.ui3.util.FileInfoHelper
import com.zalvono.sylibx.gdprhelper.AgreementInfo
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import com.zalvono.sylibx.passcode.PassCodeObserver
import com.zalvono.sylibx.pushutil.common.PushCallbackHelper
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class App : Application() {
    private var mAppComponent: AppComponent? = null
    var pushComponent: PushComponent? = null
        private set

    @Inject lateinit var mConnectionStateManager: ConnectionStateManager
    @Inject lateinit var mPreferencesHelper: PreferencesHelper
    @Inject lateinit var mPushCallBack: PushCallBack
    @Inject lateinit var mWorkManager: WorkManager
    /**
     * Kept atomic so concurrent createUserComponent calls store a single component; null means no
     * user graph exists yet or it was released.
     */
    private val mUserComponent: AtomicReference<UserComponent> = AtomicReference()
    private val mIsForeground = AtomicBoolean(false)
    /**
     * Set on each foreground from the agreement subscription and disposed on background.
     */
    private var mDisposable: Disposable? = null
    val isForeground: Boolean
        get() = mIsForeground.get()

    override fun onCreate() {
        super.onCreate()
        // Secondary processes return here, so context and every injected lateinit field stay unset
        // there and reading them would throw.
        if (!PackageUtil.isInMainProcess(this)) {
            return
        }
        context = this
        val packageName = packageName
        RelayUtil.addRelayInfo(packageName, HTTP, arrayOf("dsm"), arrayOf(API_PINGPONG))
        RelayUtil.addRelayInfo(packageName, HTTPS, arrayOf("dsm_https"), arrayOf(API_PINGPONG))
        LoggerUtil.init(this)
        UDCHelper.init()
        CrashlyticsUtil.init()

        // The getter builds the graph on first access; injection has to happen before the next
        // line, because reading mPreferencesHelper uninjected throws.
        appComponent?.inject(this)
        mPreferencesHelper.upgradeEncryption(this)
        SynoSharedPrefsCookiePersistor(this).upgradeEncryption(this)
        TrustDeviceManager.migrateFromHelper(this)
        ChatCertificateUtil.queryCertificatesFromSynoApps()
        GDPRHelper.setShowDialogAfterUpdate(GDPRCommon.promote_on_update)
        ChatGDPRHelper.init(this)
        PassCodeObserver.register(this, object : PassCodeObserver.AppCallback {
            override fun onForeground() {
                mIsForeground.set(true)
                // The workers start only when the user has agreed and an account is stored;
                // otherwise only the steps after this subscription run.
                mDisposable = GDPRHelper.getAgreementInfoOnGdprAgreed(applicationContext).subscribe { agreementInfo: AgreementInfo ->
                    if (agreementInfo.isAgreed && mPreferencesHelper.account != null) {
                        SocketWorker.activate(this@App)
                        SyncWorker.reconnect(this@App)
                        PairWorker.schedule(this@App)
                    }
                }
                // Removes any pending work tagged with this name when the app comes back to the
                // foreground.
                mWorkManager.cancelAllWorkByTag("SocketWorkerDisconnect")
                mConnectionStateManager.register()
                RelayResolveManager.getInstance().checkQuickConnectMemoryCache()
            }

            override fun onBackground() {
                mIsForeground.set(false)
                // Disposing stops a late agreement emission from starting workers while the app is
                // in the background.
                mDisposable?.dispose()
                SocketWorker.deactivate(this@App)
                SocketWorker.disconnect(this@App)
                mConnectionStateManager.unRegister()
            }
        })
        FileUtil.deleteTempFilesForDownload(this)
        FileUtil.deleteTempFiles(this)
        FileInfoHelper.initInstance(this)
        KeyStoreHelper.initDefaultSingleton(this)
        PushCallbackHelper.init(mPushCallBack)
        setDarkMode(mPreferencesHelper.darkMode)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    val userComponent: UserComponent?
        get() = mUserComponent.get()

    fun createUserComponent(module: UserModule): UserComponent? {
        // An existing component is kept, and a new one is built only when the reference is null;
        // under contention AtomicReference may run the lambda more than once, but only one result
        // is stored.
        return mUserComponent.updateAndGet { if (it == null) appComponent?.plus(module) else it }
    }

    fun createUserComponent(context: Context): UserComponent? {
        // Uses a fresh helper rather than the injected one and returns null when no account is
        // stored, so no module is built.
        val account = PreferencesHelper(context, sGson).account ?: return null
        return createUserComponent(UserModule(context, account))
    }

    fun createPushComponent(module: UserModule): PushComponent? {
        // Reuses the current user component when one exists; each call builds a new PushComponent
        // that replaces the previous one.
        val userComponent = this.userComponent ?: createUserComponent(module)
        pushComponent = userComponent?.plus(PushModule())
        return pushComponent
    }

    fun releaseUserComponent() {
        // The next createUserComponent call then builds a fresh graph; pushComponent is not
        // cleared here.
        mUserComponent.set(null)
    }

    val appComponent: AppComponent?
        get() {
            // Lazy and unsynchronized; onCreate makes the first call on the main thread before
            // anything else uses it.
            if (mAppComponent == null) {
                mAppComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
            }

            return mAppComponent
        }

    companion object {
        /**
         * Assigned only in the main process's onCreate.
         */
        @JvmStatic lateinit var context: Context

        private val TAG = App::class.java.simpleName
        private const val HTTP = "http"
        private const val HTTPS = "https"
        private const val API_PINGPONG = "/webman/pingpong.cgi?quickconnect=true"

        private const val APPLICATION_ID_BAIDU = "com.zalvono.dschat.baidu"

        private val sGson = Gson()

        @JvmStatic
        fun setDarkMode(darkMode: Int) {
            // The stored value is passed through unchanged as an AppCompatDelegate night mode, for
            // example MODE_NIGHT_YES.
            AppCompatDelegate.setDefaultNightMode(darkMode)
        }

        @JvmStatic
         fun getInstance(context: Context): App {
            // The cast holds only when the application context is this class.
            return context.applicationContext as App
        }
    }
}
