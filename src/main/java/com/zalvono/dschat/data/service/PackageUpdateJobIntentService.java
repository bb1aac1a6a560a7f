/*
 * Runs background work queued through packageUpdate. The work clears two stored IDs and re-pairs
 * the account when either ID is set, then makes sure the pass code is stored encrypted. onCreate
 * resolves the user-scoped component and injects the preferences helper and account manager; if no
 * component can be resolved, the service stops itself and both fields stay null. Re-pairing chains
 * unpairAll, pair and then a key exchange, which runs on an executor held statically by
 * SyncService and is shut down after a successful exchange.
 */
package com.zalvono.dschat.data.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.SynoSafeJobIntentService;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.injection.component.ServiceComponent;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.ServiceModule;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.sylibx.passcode.utils.PassCodeSettings;

import java.util.concurrent.Executors;

import javax.inject.Inject;

public class PackageUpdateJobIntentService extends SynoSafeJobIntentService {
    private final String TAG = PackageUpdateJobIntentService.class.getSimpleName();

    public static final String ACTION_PACKAGE_UPDATE = "package_update";

    private ServiceComponent mServiceComponent;
    @Inject
    PreferencesHelper mPreferencesHelper;
    @Inject
    AccountManager mAccountManager;

    /**
     * Queues the package-update action under job ID 10110, the only ID this class uses.
     */
    public static void packageUpdate(Context context) {
        Intent intent = new Intent(context, PackageUpdateJobIntentService.class);
        intent.setAction(ACTION_PACKAGE_UPDATE);
        enqueueWork(context, PackageUpdateJobIntentService.class, 10110, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceComponent serviceComponent = getServiceComponent();
        if (serviceComponent == null) {
            stopSelf();
        } else {
            serviceComponent.inject(this);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Other or empty actions are ignored. The re-pairing is started before the pass code
        // check, but it completes asynchronously.
        if (intent.getAction() != null && !TextUtils.isEmpty(intent.getAction())) {
            if (ACTION_PACKAGE_UPDATE.equals(intent.getAction())) {
                checkUpdateGetUiToken();
                checkPassCodeEncrypted();
            }
        }
    }

    private void checkPassCodeEncrypted() {
        PassCodeSettings.makeSurePassCodeEncrypted();
    }

    private void checkUpdateGetUiToken() {
        // Re-pairs when at least one ID is non-empty: an empty channel ID together with a token ID
        // of "abc" still clears both IDs and pairs again. The null check covers the case where
        // onCreate could not inject.
        if (mPreferencesHelper != null && (
                !TextUtils.isEmpty(mPreferencesHelper.getBaiduChannelId()) || !TextUtils.isEmpty(mPreferencesHelper.getXingeTokenId()))) {
            mPreferencesHelper.removeBaiduChannelId();
            mPreferencesHelper.removeXingeTokenId();
            initPair();
        }
    }

    private void initPair() {
        // Without a saved account both IDs stay removed, and no unpairing or pairing happens.
        if (mPreferencesHelper.getAccount() == null)
            return;

        // pair() is subscribed only after unpairAll() emits; a failure in either step skips the
        // key exchange and is only logged.
        mAccountManager.unpairAll()
                .flatMap(aVoid -> mAccountManager.pair())
                .subscribe(
                        aVoid -> {
                            Log.d(TAG, "initPair() success!");
                            sasKeyExchange();
                        },
                        throwable -> Log.e(TAG, "initPair() failed: ", throwable)
                );
    }

    private void sasKeyExchange() {
        // A previous successful exchange shuts the shared executor down, and execute() on a
        // shut-down executor is rejected, so a new single-thread executor replaces it first.
        if (SyncService.exchangeService.isShutdown()) {
            SyncService.exchangeService = Executors.newSingleThreadExecutor();
        }
        SyncService.exchangeService.execute(() -> mAccountManager.sasKeyExchange()
                .subscribe(
                        aVoid -> {
                            Log.d(TAG, "sasKeyExchange() success!");
                            SyncService.exchangeService.shutdownNow();
                        },
                        throwable -> Log.e(TAG, "sasKeyExchange() failed: ", throwable)
                ));
    }

    public ServiceComponent getServiceComponent() {
        if (mServiceComponent == null) {
            App app = App.getInstance(this);
            UserComponent userComponent = app.getUserComponent();
            if (userComponent == null) {
                PreferencesHelper preferencesHelper = new PreferencesHelper(getBaseContext(), new Gson());
                MyAccount account = preferencesHelper.getAccount();
                if (account != null) {
                    userComponent = app.createUserComponent(new UserModule(this, account));
                }
            }
            if (userComponent != null) {
                mServiceComponent = userComponent.plus(new ServiceModule(this));
            }
        }
        return mServiceComponent;
    }
}
