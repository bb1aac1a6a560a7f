/*
 * Builds MemberPresenter from an AccountManager provider and a PreferencesHelper provider. get and
 * provideInstance resolve both on every call, so each call yields a separate presenter. create
 * wraps the providers, and newMemberPresenter builds directly from ready instances.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemberPresenter_Factory implements Factory<MemberPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public MemberPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public MemberPresenter get() {
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Resolves the account manager before the preferences helper, matching the constructor's
   * parameter order.
   */
  public static MemberPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new MemberPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  /**
   * Stores the providers only; nothing is resolved until get runs.
   */
  public static MemberPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new MemberPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  /**
   * Uses the given instances as they are, without any provider lookup.
   */
  public static MemberPresenter newMemberPresenter(
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new MemberPresenter(accountManager, preferencesHelper);
  }
}
