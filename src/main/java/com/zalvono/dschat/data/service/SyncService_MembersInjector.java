/*
 * Assigns SyncService's four injected fields from Dagger providers. injectMembers calls get() on
 * each provider once per call, in field order, and passes each result to a static setter. The
 * setters write the package-private fields directly, which needs this class to share SyncService's
 * package, and each can also be called on its own to set one field. create is a static factory
 * equivalent to the constructor.
 */
package com.zalvono.dschat.data.service;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncService_MembersInjector implements MembersInjector<SyncService> {
    /**
     * Providers are held rather than their values, so nothing is resolved until injectMembers
     * runs.
     */
    private final Provider<Context> mContextProvider;
    private final Provider<AccountManager> mAccountManagerProvider;
    private final Provider<PreferencesHelper> mPreferencesHelperProvider;

    private final Provider<ApiManager> mApiManagerProvider;

    public SyncService_MembersInjector(
            Provider<Context> mContextProvider,
            Provider<AccountManager> mAccountManagerProvider,
            Provider<PreferencesHelper> mPreferencesHelperProvider,
            Provider<ApiManager> mApiManagerProvider) {
        this.mContextProvider = mContextProvider;
        this.mAccountManagerProvider = mAccountManagerProvider;
        this.mPreferencesHelperProvider = mPreferencesHelperProvider;
        this.mApiManagerProvider = mApiManagerProvider;
    }

    public static MembersInjector<SyncService> create(
            Provider<Context> mContextProvider,
            Provider<AccountManager> mAccountManagerProvider,
            Provider<PreferencesHelper> mPreferencesHelperProvider,
            Provider<ApiManager> mApiManagerProvider) {
        return new SyncService_MembersInjector(
                mContextProvider, mAccountManagerProvider, mPreferencesHelperProvider, mApiManagerProvider);
    }

    /**
     * Each call takes new values from the providers, so whether instances are shared depends on
     * the providers' scopes, not on this class.
     */
    @Override
    public void injectMembers(SyncService instance) {
        injectMContext(instance, mContextProvider.get());
        injectMAccountManager(instance, mAccountManagerProvider.get());
        injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
        injectMApiManager(instance, mApiManagerProvider.get());
    }

    public static void injectMContext(SyncService instance, Context mContext) {
        instance.mContext = mContext;
    }

    public static void injectMAccountManager(
            SyncService instance, AccountManager mAccountManager) {
        instance.mAccountManager = mAccountManager;
    }

    public static void injectMPreferencesHelper(
            SyncService instance, PreferencesHelper mPreferencesHelper) {
        instance.mPreferencesHelper = mPreferencesHelper;
    }

    public static void injectMApiManager(SyncService instance, ApiManager mApiManager) {
        instance.mApiManager = mApiManager;
    }
}
