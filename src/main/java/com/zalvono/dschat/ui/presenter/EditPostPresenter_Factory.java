/*
 * Dagger Factory that builds EditPostPresenter from a Context provider and an AccountManager
 * provider. get() delegates to provideInstance, which reads each provider once per call, so every
 * get() constructs a new presenter.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditPostPresenter_Factory
    implements Factory<EditPostPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public EditPostPresenter_Factory(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EditPostPresenter get() {
    return provideInstance(contextProvider, accountManagerProvider);
  }

  /**
   * Pulls one value from each provider in constructor order, context first and then
   * AccountManager.
   */
  public static EditPostPresenter provideInstance(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new EditPostPresenter(contextProvider.get(), accountManagerProvider.get());
  }

  public static EditPostPresenter_Factory create(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new EditPostPresenter_Factory(contextProvider, accountManagerProvider);
  }

  /**
   * Builds from ready instances with no providers involved.
   */
  public static EditPostPresenter newEditPostPresenter(Context context, AccountManager am) {
    return new EditPostPresenter(context, am);
  }
}
