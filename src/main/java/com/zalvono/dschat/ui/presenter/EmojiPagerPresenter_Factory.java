/*
 * Dagger Factory for EmojiPagerPresenter. get() and provideInstance construct a new presenter from
 * the AccountManager provider's current value on every call. create wraps a provider, and
 * newEmojiPagerPresenter builds from a ready instance.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmojiPagerPresenter_Factory
    implements Factory<EmojiPagerPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public EmojiPagerPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EmojiPagerPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  /**
   * Reads the provider once per call, so no presenter is cached here.
   */
  public static EmojiPagerPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    return new EmojiPagerPresenter(accountManagerProvider.get());
  }

  public static EmojiPagerPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new EmojiPagerPresenter_Factory(accountManagerProvider);
  }

  public static EmojiPagerPresenter newEmojiPagerPresenter(AccountManager am) {
    return new EmojiPagerPresenter(am);
  }
}
