/*
 * Builds MediaPlayerPresenter from an AccountManager provider and a Context provider. get and
 * provideInstance resolve both providers on each call, giving a new presenter every time, create
 * wraps the providers, and newMediaPlayerPresenter takes ready values.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaPlayerPresenter_Factory implements Factory<MediaPlayerPresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<Context> contextProvider;

  public MediaPlayerPresenter_Factory(
      Provider<AccountManager> mAccountManagerProvider, Provider<Context> contextProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaPlayerPresenter get() {
    return provideInstance(mAccountManagerProvider, contextProvider);
  }

  /**
   * Resolves the account manager first, then the context, in the constructor's argument order.
   */
  public static MediaPlayerPresenter provideInstance(
      Provider<AccountManager> mAccountManagerProvider, Provider<Context> contextProvider) {
    return new MediaPlayerPresenter(mAccountManagerProvider.get(), contextProvider.get());
  }

  public static MediaPlayerPresenter_Factory create(
      Provider<AccountManager> mAccountManagerProvider, Provider<Context> contextProvider) {
    return new MediaPlayerPresenter_Factory(mAccountManagerProvider, contextProvider);
  }

  public static MediaPlayerPresenter newMediaPlayerPresenter(
      AccountManager mAccountManager, Context context) {
    return new MediaPlayerPresenter(mAccountManager, context);
  }
}
