/*
 * Builds PostOptionPresenter instances from an AccountManager provider. get() and provideInstance
 * read the provider on each call and pass its value to the constructor. create wraps a provider in
 * a new factory, and newPostOptionPresenter builds straight from an AccountManager already in
 * hand.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostOptionPresenter_Factory implements Factory<PostOptionPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public PostOptionPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public PostOptionPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static PostOptionPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new PostOptionPresenter(accountManagerProvider.get());
  }

  public static PostOptionPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new PostOptionPresenter_Factory(accountManagerProvider);
  }

  public static PostOptionPresenter newPostOptionPresenter(AccountManager accountManager) {
    return new PostOptionPresenter(accountManager);
  }
}
