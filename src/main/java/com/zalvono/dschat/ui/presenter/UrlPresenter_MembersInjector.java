/*
 * Dagger MembersInjector that sets the account manager field declared in LoadMoreBasePresenter on
 * an existing UrlPresenter, taking a fresh value from the provider on each injectMembers call.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UrlPresenter_MembersInjector implements MembersInjector<UrlPresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public UrlPresenter_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<UrlPresenter> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new UrlPresenter_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(UrlPresenter instance) {
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
  }
}
