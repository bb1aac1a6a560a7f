/*
 * Fills the five fields that PrefFragment inherits from PrefInfoFragment, each from its own
 * Provider, by calling PrefInfoFragment_MembersInjector's static setters. Each injectMembers call
 * takes exactly one get() from every provider.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.PrefInfoPresenter;
import com.zalvono.dschat.util.DownloadCache;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so each instance receives whatever get() returns at the
 * moment it is injected.
 */
public final class PrefFragment_MembersInjector implements MembersInjector<PrefFragment> {
  private final Provider<PrefInfoPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<DownloadCache> mDownloadCacheProvider;

  /**
   * The five providers are bound by position, so callers must pass them in the same order as the
   * fields.
   */
  public PrefFragment_MembersInjector(Provider<PrefInfoPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<DownloadCache> mDownloadCacheProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mApiManagerProvider = mApiManagerProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mDownloadCacheProvider = mDownloadCacheProvider;
  }

  /**
   * Factory with the same parameter order as the constructor.
   */
  public static MembersInjector<PrefFragment> create(
      Provider<PrefInfoPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<DownloadCache> mDownloadCacheProvider) {
    return new PrefFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mApiManagerProvider, mAccountManagerProvider, mDownloadCacheProvider);
  }

  @Override
  public void injectMembers(PrefFragment instance) {
    // The setters live in PrefInfoFragment_MembersInjector because the fields are declared in
    // PrefInfoFragment; they run in declaration order, presenter first and download cache last.
    PrefInfoFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    PrefInfoFragment_MembersInjector.injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    PrefInfoFragment_MembersInjector.injectMApiManager(instance, mApiManagerProvider.get());
    PrefInfoFragment_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    PrefInfoFragment_MembersInjector.injectMDownloadCache(instance, mDownloadCacheProvider.get());
  }
}
