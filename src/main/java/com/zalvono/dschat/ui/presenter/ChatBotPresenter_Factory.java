/*
 * Dagger Factory that builds a new ChatBotPresenter on each get() from an AccountManager and a
 * PreferencesHelper supplied by the stored providers. create wraps the providers, provideInstance
 * performs the lookups, and newChatBotPresenter builds from ready instances without touching any
 * provider.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatBotPresenter_Factory implements Factory<ChatBotPresenter> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public ChatBotPresenter_Factory(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  @Override
  public ChatBotPresenter get() {  
    // Both providers are queried on every call, so no presenter is shared between two get() calls.
    return provideInstance(accountManagerProvider, preferencesHelperProvider);
  }

  public static ChatBotPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new ChatBotPresenter(accountManagerProvider.get(), preferencesHelperProvider.get());
  }

  public static ChatBotPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {  
    return new ChatBotPresenter_Factory(accountManagerProvider, preferencesHelperProvider);
  }

  public static ChatBotPresenter newChatBotPresenter(
      AccountManager accountManager,
      PreferencesHelper preferenceHelper) {  
    return new ChatBotPresenter(accountManager, preferenceHelper);
  }
}
