/*
 * Builds StickerPagerPresenter instances for dependency injection. get() resolves an
 * AccountManager from the stored provider for each new presenter, create() wraps a provider in a
 * factory, and newStickerPagerPresenter() builds a presenter directly from a manager the caller
 * already holds.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerPagerPresenter_Factory implements Factory<StickerPagerPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public StickerPagerPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public StickerPagerPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static StickerPagerPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // Each call produces a fresh presenter with no reuse between calls.
    return new StickerPagerPresenter(accountManagerProvider.get());
  }

  public static StickerPagerPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new StickerPagerPresenter_Factory(accountManagerProvider);
  }

  public static StickerPagerPresenter newStickerPagerPresenter(AccountManager accountManager) {
    return new StickerPagerPresenter(accountManager);
  }
}
