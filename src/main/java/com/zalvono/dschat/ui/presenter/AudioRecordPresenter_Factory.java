/*
 * Dagger factory for AudioRecordPresenter that takes an AccountManager provider and an Android
 * Context provider. get() and provideInstance resolve both providers and pass the results, in that
 * order, to the presenter's constructor, so each call builds a new presenter.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRecordPresenter_Factory implements Factory<AudioRecordPresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<Context> contextProvider;

  public AudioRecordPresenter_Factory(Provider<AccountManager> mAccountManagerProvider,
      Provider<Context> contextProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioRecordPresenter get() {
    return provideInstance(mAccountManagerProvider, contextProvider);
  }

  public static AudioRecordPresenter provideInstance(
      Provider<AccountManager> mAccountManagerProvider, Provider<Context> contextProvider) {
    return new AudioRecordPresenter(mAccountManagerProvider.get(), contextProvider.get());
  }

  public static AudioRecordPresenter_Factory create(
      Provider<AccountManager> mAccountManagerProvider, Provider<Context> contextProvider) {
    return new AudioRecordPresenter_Factory(mAccountManagerProvider, contextProvider);
  }

  /**
   * Builds a presenter straight from an AccountManager and a Context, without going through the
   * providers.
   */
  public static AudioRecordPresenter newAudioRecordPresenter(
      AccountManager mAccountManager, Context context) {
    return new AudioRecordPresenter(mAccountManager, context);
  }
}
