/*
 * Injects the three fields of PrefLocalSettingFragment from providers. injectMembers calls get on
 * each provider once, in a fixed order, and hands each value to a static setter that assigns the
 * field directly.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.util.DownloadCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrefLocalSettingFragment_MembersInjector
    implements MembersInjector<PrefLocalSettingFragment> {
  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<DownloadCache> mDownloadCacheProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  /**
   * Providers are stored as given; nothing is fetched until injectMembers runs.
   */
  public PrefLocalSettingFragment_MembersInjector(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DownloadCache> mDownloadCacheProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mDownloadCacheProvider = mDownloadCacheProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<PrefLocalSettingFragment> create(
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<DownloadCache> mDownloadCacheProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new PrefLocalSettingFragment_MembersInjector(
        mPreferencesHelperProvider, mDownloadCacheProvider, mAccountManagerProvider);
  }

  /**
   * Should run before onCreate, whose listeners and sort-row check use mPreferencesHelper and
   * mAccountManager.
   */
  @Override
  public void injectMembers(PrefLocalSettingFragment instance) {
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMDownloadCache(instance, mDownloadCacheProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * Each static setter assigns one package-private field, so an individual field can be set
   * without the injector instance.
   */
  public static void injectMPreferencesHelper(
      PrefLocalSettingFragment instance,
      PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMDownloadCache(
      PrefLocalSettingFragment instance, DownloadCache mDownloadCache) {
    instance.mDownloadCache = mDownloadCache;
  }

  public static void injectMAccountManager(
      PrefLocalSettingFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
