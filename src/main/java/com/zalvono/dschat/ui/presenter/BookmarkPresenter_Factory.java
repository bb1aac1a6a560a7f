/*
 * Builds BookmarkPresenter instances for Dagger. get() pulls an AccountManager from the provider
 * for the constructor, then pulls one again to set the mAccountManager field declared for
 * LoadMoreBasePresenter, so construction and field injection both finish before the instance is
 * returned.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarkPresenter_Factory implements Factory<BookmarkPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public BookmarkPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public BookmarkPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  /**
   * Calls get() on the provider twice; whether both calls yield the same AccountManager depends on
   * how that provider is scoped.
   */
  public static BookmarkPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    BookmarkPresenter instance = new BookmarkPresenter(accountManagerProvider.get());
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  public static BookmarkPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new BookmarkPresenter_Factory(accountManagerProvider);
  }

  public static BookmarkPresenter newBookmarkPresenter(AccountManager accountManager) {
    return new BookmarkPresenter(accountManager);
  }
}
