/*
 * Builds ForwardConversationsPresenter instances for dependency injection from two providers.
 * get() delegates to provideInstance, which asks each provider for a value on every call, so each
 * get() constructs a new presenter. create() wraps the providers into a factory, while
 * newForwardConversationsPresenter skips providers and takes both dependencies directly.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForwardConversationsPresenter_Factory implements Factory<ForwardConversationsPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ForwardConversationsPresenter_Factory(Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {  
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ForwardConversationsPresenter get() {  
    // Whether presenters share the same AccountManager and PreferencesHelper depends only on how
    // those providers are scoped.
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static ForwardConversationsPresenter provideInstance(Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {  
    return new ForwardConversationsPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static ForwardConversationsPresenter_Factory create(Provider<AccountManager> accountManagerProvider, Provider<PreferencesHelper> preferencesHelperProvider) {  
    return new ForwardConversationsPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static ForwardConversationsPresenter newForwardConversationsPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {  
    return new ForwardConversationsPresenter(accountManager, preferencesHelper);
  }
}
