/*
 * Fills the injected fields of an already constructed BookmarkPresenter. Its only assignment is
 * delegated to LoadMoreBasePresenter_MembersInjector, which sets mAccountManager from a fresh
 * provider call each time injectMembers runs.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarkPresenter_MembersInjector implements MembersInjector<BookmarkPresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public BookmarkPresenter_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<BookmarkPresenter> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new BookmarkPresenter_MembersInjector(mAccountManagerProvider);
  }

  /**
   * Overwrites any AccountManager the instance already holds.
   */
  @Override
  public void injectMembers(BookmarkPresenter instance) {
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
  }
}
