/*
 * Builds EmojiPresenter instances for Dagger from a Provider of AccountManager.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmojiPresenter_Factory implements Factory<EmojiPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public EmojiPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EmojiPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static EmojiPresenter provideInstance(Provider<AccountManager> accountManagerProvider) {
    return new EmojiPresenter(accountManagerProvider.get());
  }

  public static EmojiPresenter_Factory create(Provider<AccountManager> accountManagerProvider) {
    return new EmojiPresenter_Factory(accountManagerProvider);
  }

  /**
   * Skips the provider, for callers that already hold an AccountManager.
   */
  public static EmojiPresenter newEmojiPresenter(AccountManager accountManager) {
    return new EmojiPresenter(accountManager);
  }
}
