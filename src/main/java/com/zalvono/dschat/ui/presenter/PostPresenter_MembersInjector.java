/*
 * Fills the AccountManager field that PostPresenter inherits from LoadMoreBasePresenter on an
 * instance that is already built. It reads the provider once per injectMembers call, and create
 * wraps a provider in a new injector.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostPresenter_MembersInjector implements MembersInjector<PostPresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public PostPresenter_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<PostPresenter> create(
      Provider<AccountManager> mAccountManagerProvider) {
    return new PostPresenter_MembersInjector(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(PostPresenter instance) {
    // Sets the same field that PostPresenter_Factory sets after construction.
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
  }
}
