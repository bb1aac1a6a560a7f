/*
 * Builds CommentsPresenter instances for dagger's Factory interface from two providers, one for
 * AccountManager and one for PreferencesHelper. create wraps the providers in a factory. Each
 * get() call goes through provideInstance, which asks both providers for a value at that moment,
 * so whether instances are shared depends on how those providers are scoped. newCommentsPresenter
 * skips the providers and builds from instances already at hand.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentsPresenter_Factory implements Factory<CommentsPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public CommentsPresenter_Factory(Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public CommentsPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static CommentsPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CommentsPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static CommentsPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new CommentsPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Takes already-resolved dependencies, so no provider is consulted and each call yields a new
   * presenter.
   */
  public static CommentsPresenter newCommentsPresenter(AccountManager accountManager,
      PreferencesHelper preferencesHelper) {
    return new CommentsPresenter(accountManager, preferencesHelper);
  }
}
