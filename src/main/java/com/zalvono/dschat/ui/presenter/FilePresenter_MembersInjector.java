/*
 * Injects the AccountManager field declared in LoadMoreBasePresenter into an existing
 * FilePresenter.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilePresenter_MembersInjector implements MembersInjector<FilePresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public FilePresenter_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<FilePresenter> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new FilePresenter_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(FilePresenter instance) {
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
  }
}
