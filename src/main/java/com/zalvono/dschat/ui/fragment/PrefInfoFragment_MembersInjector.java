/*
 * Injects the PrefInfoFragment's five fields from javax.inject Providers. The constructor or
 * create stores one provider per field. injectMembers calls get on each provider once, in a fixed
 * order: presenter, preferences helper, API manager, account manager, then download cache. It
 * passes each result to a static setter that assigns the package-private field directly. Whether
 * get returns a new or shared object depends on how each provider is bound.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.PrefInfoPresenter;
import com.zalvono.dschat.util.DownloadCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrefInfoFragment_MembersInjector
    implements MembersInjector<PrefInfoFragment> {
  private final Provider<PrefInfoPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<DownloadCache> mDownloadCacheProvider;

  public PrefInfoFragment_MembersInjector(
      Provider<PrefInfoPresenter> mPresenterProvider,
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
   * Static factory with the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<PrefInfoFragment> create(
      Provider<PrefInfoPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<ApiManager> mApiManagerProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<DownloadCache> mDownloadCacheProvider) {
    return new PrefInfoFragment_MembersInjector(
        mPresenterProvider,
        mPreferencesHelperProvider,
        mApiManagerProvider,
        mAccountManagerProvider,
        mDownloadCacheProvider);
  }

  /**
   * Must run before PrefInfoFragment.onCreate, which calls mPresenter.attachView and would fail on
   * a null presenter.
   */
  @Override
  public void injectMembers(PrefInfoFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMDownloadCache(instance, mDownloadCacheProvider.get());
  }

  /**
   * The static setters write the fields directly, which works only because this class is in the
   * fragment's package; each one can also be used on its own to set a single field.
   */
  public static void injectMPresenter(
      PrefInfoFragment instance, PrefInfoPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(
      PrefInfoFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  public static void injectMApiManager(
      PrefInfoFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }

  public static void injectMAccountManager(
      PrefInfoFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMDownloadCache(
      PrefInfoFragment instance, DownloadCache mDownloadCache) {
    instance.mDownloadCache = mDownloadCache;
  }
}
