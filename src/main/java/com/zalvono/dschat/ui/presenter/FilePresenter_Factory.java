/*
 * Builds FilePresenter instances for Dagger. It fills both the constructor argument and the
 * AccountManager field that the base class takes by injection.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilePresenter_Factory implements Factory<FilePresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public FilePresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public FilePresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static FilePresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    // The provider is asked twice, once for the constructor and once for the field, so whether
    // both hold the same AccountManager depends on the provider's scope.
    FilePresenter instance = new FilePresenter(accountManagerProvider.get());
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  public static FilePresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new FilePresenter_Factory(accountManagerProvider);
  }

  /**
   * Constructs without member injection, so the base class field is left for the caller to fill.
   */
  public static FilePresenter newFilePresenter(AccountManager accountManager) {
    return new FilePresenter(accountManager);
  }
}
