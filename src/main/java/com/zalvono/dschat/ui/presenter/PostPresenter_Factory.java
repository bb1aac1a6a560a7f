/*
 * Builds PostPresenter instances from one AccountManager provider that serves two roles: the
 * constructor argument and the field inherited from LoadMoreBasePresenter. get() defers to
 * provideInstance, and create wraps the provider in a new factory.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostPresenter_Factory implements Factory<PostPresenter> {
  private final Provider<AccountManager> mAccountManagerAndAccountManagerProvider;

  public PostPresenter_Factory(Provider<AccountManager> mAccountManagerAndAccountManagerProvider) {
    this.mAccountManagerAndAccountManagerProvider = mAccountManagerAndAccountManagerProvider;
  }

  @Override
  public PostPresenter get() {
    return provideInstance(mAccountManagerAndAccountManagerProvider);
  }

  public static PostPresenter provideInstance(
      Provider<AccountManager> mAccountManagerAndAccountManagerProvider) {
    // The provider is read twice, once here and once for the member injection below. The
    // base-class field is set only after the constructor returns.
    PostPresenter instance = new PostPresenter(mAccountManagerAndAccountManagerProvider.get());
    LoadMoreBasePresenter_MembersInjector.injectMAccountManager(instance, mAccountManagerAndAccountManagerProvider.get());
    return instance;
  }

  public static PostPresenter_Factory create(
      Provider<AccountManager> mAccountManagerAndAccountManagerProvider) {
    return new PostPresenter_Factory(mAccountManagerAndAccountManagerProvider);
  }

  /**
   * Uses the constructor alone, so the LoadMoreBasePresenter field is not injected on this path.
   */
  public static PostPresenter newPostPresenter(AccountManager accountManager) {
    return new PostPresenter(accountManager);
  }
}
