/*
 * Sets the presenter, account manager, web API service and preferences helper fields of a
 * CropActivity from four Dagger providers captured at construction. Each injectMembers call
 * resolves every provider once and hands the value to a static helper, which writes the field
 * directly. The order is presenter, account manager, web service, then preferences. Because the
 * helpers assign the fields themselves, the activity's fields need package-level visibility, and
 * any one of them can be set without the others.
 */
package com.zalvono.dschat.ui.activity;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.remote.WebApiService;
import com.zalvono.dschat.ui.presenter.CropPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropActivity_MembersInjector implements MembersInjector<CropActivity> {
  private final Provider<CropPresenter> mPresenterProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<WebApiService> webApiServiceProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  /**
   * Keeps the providers without calling them, so no dependency is created until injection runs.
   */
  public CropActivity_MembersInjector(Provider<CropPresenter> mPresenterProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<WebApiService> webApiServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.webApiServiceProvider = webApiServiceProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<CropActivity> create(
      Provider<CropPresenter> mPresenterProvider, Provider<AccountManager> accountManagerProvider,
      Provider<WebApiService> webApiServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CropActivity_MembersInjector(
        mPresenterProvider, accountManagerProvider, webApiServiceProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(CropActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectWebApiService(instance, webApiServiceProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  /**
   * Direct assignment with no checks, so a null value is stored as given.
   */
  public static void injectMPresenter(CropActivity instance, CropPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectAccountManager(CropActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectWebApiService(CropActivity instance, WebApiService webApiService) {
    instance.webApiService = webApiService;
  }

  public static void injectPreferencesHelper(CropActivity instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
