/*
 * Dagger Factory for CreateSchedulePostPresenter: each get() reads the Context and AccountManager
 * providers at that moment and constructs a new presenter, caching nothing. create() wraps two
 * providers in a factory, while newCreateSchedulePostPresenter builds a presenter from values
 * already in hand without consulting any provider.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateSchedulePostPresenter_Factory implements Factory<CreateSchedulePostPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public CreateSchedulePostPresenter_Factory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public CreateSchedulePostPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider);
  }

  /**
   * Both providers are resolved on every call, Context first, to match the constructor's parameter
   * order.
   */
  public static CreateSchedulePostPresenter provideInstance(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new CreateSchedulePostPresenter(contextProvider.get(), accountManagerProvider.get());
  }

  public static CreateSchedulePostPresenter_Factory create(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new CreateSchedulePostPresenter_Factory(contextProvider, accountManagerProvider);
  }

  public static CreateSchedulePostPresenter newCreateSchedulePostPresenter(
      Context context, AccountManager accountManager) {
    return new CreateSchedulePostPresenter(context, accountManager);
  }
}
