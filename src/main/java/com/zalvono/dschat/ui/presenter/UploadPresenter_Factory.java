/*
 * Supplies UploadPresenter instances for dependency injection from two providers, one for the
 * application Context and one for AccountManager. get() asks both providers again on every call,
 * through provideInstance, so each call yields a new presenter. create wraps the providers in a
 * factory, and newUploadPresenter builds a presenter from values the caller already holds.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadPresenter_Factory implements Factory<UploadPresenter> {
  /**
   * The factory keeps providers rather than values, so nothing is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public UploadPresenter_Factory(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public UploadPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider);
  }

  public static UploadPresenter provideInstance(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    // Arguments keep the constructor's order, context first and then the account manager.
    return new UploadPresenter(contextProvider.get(), accountManagerProvider.get());
  }

  public static UploadPresenter_Factory create(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new UploadPresenter_Factory(contextProvider, accountManagerProvider);
  }

  public static UploadPresenter newUploadPresenter(
      Context context, AccountManager accountManager) {
    return new UploadPresenter(context, accountManager);
  }
}
