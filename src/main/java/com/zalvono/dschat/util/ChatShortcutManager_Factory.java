/*
 * Dagger factory that creates ChatShortcutManager from providers of its three dependencies. create
 * wraps the providers into a factory. get delegates to provideInstance, which asks each provider
 * for a value on every call, in the order account manager, preferences, context.
 * newChatShortcutManager skips providers and builds from instances supplied directly.
 */
package com.zalvono.dschat.util;

import android.content.Context;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatShortcutManager_Factory implements Factory<ChatShortcutManager> {
  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<Context> mContextProvider;

  public ChatShortcutManager_Factory(Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<Context> mContextProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mContextProvider = mContextProvider;
  }

  /**
   * Nothing is cached here, so each call constructs a separate ChatShortcutManager.
   */
  @Override
  public ChatShortcutManager get() {
    return provideInstance(mAccountManagerProvider, mPreferencesHelperProvider, mContextProvider);
  }

  public static ChatShortcutManager provideInstance(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<Context> mContextProvider) {
    return new ChatShortcutManager(mAccountManagerProvider.get(), mPreferencesHelperProvider.get(), mContextProvider.get());
  }

  public static ChatShortcutManager_Factory create(
      Provider<AccountManager> mAccountManagerProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider,
      Provider<Context> mContextProvider) {
    return new ChatShortcutManager_Factory(mAccountManagerProvider, mPreferencesHelperProvider, mContextProvider);
  }

  /**
   * Lets callers that already hold the dependencies build an instance without Provider wrappers.
   */
  public static ChatShortcutManager newChatShortcutManager(AccountManager accountManager,
      PreferencesHelper preferencesHelper, Context context) {
    return new ChatShortcutManager(accountManager, preferencesHelper, context);
  }
}
