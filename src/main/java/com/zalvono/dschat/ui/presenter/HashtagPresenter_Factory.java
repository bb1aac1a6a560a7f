/*
 * Supplies HashtagPresenter instances for dependency injection. get() and provideInstance pull an
 * AccountManager from the provider on each call and build a new presenter. create() wraps a
 * provider into a factory, and newHashtagPresenter builds a presenter from an AccountManager that
 * is passed in, with no provider.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HashtagPresenter_Factory implements Factory<HashtagPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public HashtagPresenter_Factory(Provider<AccountManager> accountManagerProvider) {  
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public HashtagPresenter get() {  
    return provideInstance(accountManagerProvider);
  }

  public static HashtagPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {  
    return new HashtagPresenter(accountManagerProvider.get());
  }

  public static HashtagPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {  
    return new HashtagPresenter_Factory(accountManagerProvider);
  }

  public static HashtagPresenter newHashtagPresenter(AccountManager accountManager) {  
    return new HashtagPresenter(accountManager);
  }
}
