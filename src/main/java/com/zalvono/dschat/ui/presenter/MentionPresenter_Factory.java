/*
 * Dagger factory that builds MentionPresenter from providers of AccountManager and
 * PreferencesHelper. get delegates to provideInstance, which pulls from both providers on every
 * call, so each get returns a new presenter. create wraps the providers into a factory, and
 * newMentionPresenter builds a presenter from instances the caller already holds.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MentionPresenter_Factory implements Factory<MentionPresenter> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public MentionPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public MentionPresenter get() {
    // Nothing is cached here; any scoping must come from whoever wraps this factory.
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static MentionPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    // Each provider is read once per presenter, in constructor-argument order.
    return new MentionPresenter(
        accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static MentionPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new MentionPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static MentionPresenter newMentionPresenter(
      AccountManager accountManager, PreferencesHelper preferencesHelper) {
    return new MentionPresenter(accountManager, preferencesHelper);
  }
}
