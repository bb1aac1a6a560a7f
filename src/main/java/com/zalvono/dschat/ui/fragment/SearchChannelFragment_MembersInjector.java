/*
 * Fills SearchChannelFragment's four @Inject fields from providers. injectMembers takes one value
 * from each provider and assigns it straight to the field, in the order presenter, preferences
 * helper, adapter, account manager. The static inject methods set each field alone, and create
 * builds an injector from the same four providers. Injection has to happen before onCreateView,
 * which uses the presenter and the adapter.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.ChannelAdapter;
import com.zalvono.dschat.ui.presenter.SearchChannelPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchChannelFragment_MembersInjector implements
        MembersInjector<SearchChannelFragment> {
    /**
     * Providers are kept rather than values, so each injectMembers call calls get() again; whether
     * fragments share an instance depends on the provider.
     */
    private final Provider<SearchChannelPresenter> mPresenterProvider;

    private final Provider<PreferencesHelper> mPreferencesHelperProvider;

    private final Provider<ChannelAdapter> mAdapterProvider;

    private final Provider<AccountManager> mAccountManagerProvider;

    public SearchChannelFragment_MembersInjector(
    Provider<SearchChannelPresenter> mPresenterProvider,
    Provider<PreferencesHelper> mPreferencesHelperProvider,
    Provider<ChannelAdapter> mAdapterProvider,
    Provider<AccountManager> mAccountManagerProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.mPreferencesHelperProvider = mPreferencesHelperProvider;
        this.mAdapterProvider = mAdapterProvider;
        this.mAccountManagerProvider = mAccountManagerProvider;
    }

    public static MembersInjector<SearchChannelFragment> create(
    Provider<SearchChannelPresenter> mPresenterProvider,
    Provider<PreferencesHelper> mPreferencesHelperProvider,
    Provider<ChannelAdapter> mAdapterProvider,
    Provider<AccountManager> mAccountManagerProvider) {
        return new SearchChannelFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider,
        mAdapterProvider, mAccountManagerProvider);
    }

    @Override
    public void injectMembers(SearchChannelFragment instance) {
        // Each field is set by plain assignment, so a null from a provider is stored as is.
        injectMPresenter(instance, mPresenterProvider.get());
        injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
        injectMAdapter(instance, mAdapterProvider.get());
        injectMAccountManager(instance, mAccountManagerProvider.get());
    }

    public static void injectMPresenter(SearchChannelFragment instance,
    SearchChannelPresenter mPresenter) {
        // Requires package access to the field, which is why the injected fields are not private.
        instance.mPresenter = mPresenter;
    }

    public static void injectMPreferencesHelper(SearchChannelFragment instance,
    PreferencesHelper mPreferencesHelper) {
        instance.mPreferencesHelper = mPreferencesHelper;
    }

    public static void injectMAdapter(SearchChannelFragment instance,
    ChannelAdapter mAdapter) {
        instance.mAdapter = mAdapter;
    }

    public static void injectMAccountManager(SearchChannelFragment instance,
    AccountManager mAccountManager) {
        instance.mAccountManager = mAccountManager;
    }
}
