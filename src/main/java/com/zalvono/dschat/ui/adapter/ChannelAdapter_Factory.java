/*
 * Builds ChannelAdapter instances for Dagger. get() takes one value from each of six providers and
 * passes them to the constructor, then sets the mAccountManager and mCommonViewBinder fields
 * through ChannelAdapter_MembersInjector. create wraps the providers in a factory, while
 * provideInstance and newChannelAdapter let callers build an adapter without holding one.
 * provideInstance calls get() a second time on the account manager and view binder providers, so a
 * provider that returns a new object per call leaves the fields holding different objects from the
 * ones the constructor received.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.DatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelAdapter_Factory implements Factory<ChannelAdapter> {
  /**
   * Providers are stored unresolved, so no dependency is created until get() is called.
   */
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<CommonViewBinder> commonViewBinderProvider;

  private final Provider<DownloadPresenter> downloadPresenterProvider;

  public ChannelAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider,
      Provider<DownloadPresenter> downloadPresenterProvider) {
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
    this.downloadPresenterProvider = downloadPresenterProvider;
  }

  @Override
  public ChannelAdapter get() {
    // Each call builds a new adapter; this factory caches nothing.
    return provideInstance(
        fragmentProvider,
        accountManagerProvider,
        preferencesHelperProvider,
        databaseHelperProvider,
        commonViewBinderProvider,
        downloadPresenterProvider);
  }

  public static ChannelAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider,
      Provider<DownloadPresenter> downloadPresenterProvider) {
    // The constructor runs first with one value from each provider.
    ChannelAdapter instance =
        newChannelAdapter(
            fragmentProvider.get(),
            accountManagerProvider.get(),
            preferencesHelperProvider.get(),
            databaseHelperProvider.get(),
            commonViewBinderProvider.get(),
            downloadPresenterProvider.get());
    // Field injection runs after construction, so it overwrites whatever these fields held when
    // the constructor returned, with the account manager set before the view binder.
    ChannelAdapter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
    ChannelAdapter_MembersInjector.injectMCommonViewBinder(instance, commonViewBinderProvider.get());
    return instance;
  }

  public static ChannelAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<CommonViewBinder> commonViewBinderProvider,
      Provider<DownloadPresenter> downloadPresenterProvider) {
    return new ChannelAdapter_Factory(
        fragmentProvider,
        accountManagerProvider,
        preferencesHelperProvider,
        databaseHelperProvider,
        commonViewBinderProvider,
        downloadPresenterProvider);
  }

  /**
   * Passes the six dependencies through in constructor order, without calling any provider.
   */
  public static ChannelAdapter newChannelAdapter(
      Fragment fragment,
      AccountManager accountManager,
      PreferencesHelper preferencesHelper,
      DatabaseHelper databaseHelper,
      CommonViewBinder commonViewBinder,
      DownloadPresenter downloadPresenter) {
    return new ChannelAdapter(
        fragment, accountManager, preferencesHelper, databaseHelper, commonViewBinder, downloadPresenter);
  }
}
