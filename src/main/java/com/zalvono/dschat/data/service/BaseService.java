/*
 * Builds and caches the dependency component that background job services inject from. It uses the
 * app's current user component, or, if there is none, creates one from the account saved in
 * preferences. It returns null while neither exists, so callers must handle a null result before
 * injecting.
 */
package com.zalvono.dschat.data.service;

import androidx.core.app.SynoSafeJobIntentService;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.injection.component.ServiceComponent;
import com.zalvono.dschat.injection.component.UserComponent;
import com.zalvono.dschat.injection.module.ServiceModule;
import com.zalvono.dschat.injection.module.UserModule;

public abstract class BaseService extends SynoSafeJobIntentService {

    private ServiceComponent mServiceComponent;

    public ServiceComponent getServiceComponent() {
        if (mServiceComponent == null) {
            App app = App.getInstance(this);
            UserComponent userComponent = app.getUserComponent();
            if (userComponent == null) {
                // A new helper is built here because no user-scoped one exists yet, and it is used
                // only to read the saved account.
                PreferencesHelper preferencesHelper = new PreferencesHelper(getBaseContext(), new Gson());
                MyAccount account = preferencesHelper.getAccount();
                if (account != null) {
                    userComponent = app.createUserComponent(new UserModule(this, account));
                }
            }
            // Only a non-null result is cached, so a later call tries again once an account has
            // been saved.
            if (userComponent != null) {
                mServiceComponent = userComponent.plus(new ServiceModule(this));
            }
        }
        return mServiceComponent;
    }
}
