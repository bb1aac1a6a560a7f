/*
 * Builds EmojiAdapter instances for Dagger from three providers: one for the context, one for the
 * fragment and one for the account manager. get pulls a fresh value from every provider on each
 * call, so each call returns a new adapter.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmojiAdapter_Factory implements Factory<EmojiAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public EmojiAdapter_Factory(
      Provider<Context> contextProvider,
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EmojiAdapter get() {
    return provideInstance(contextProvider, fragmentProvider, accountManagerProvider);
  }

  /**
   * Resolves all three providers and passes the results straight to the EmojiAdapter constructor.
   */
  public static EmojiAdapter provideInstance(
      Provider<Context> contextProvider,
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new EmojiAdapter(
        contextProvider.get(), fragmentProvider.get(), accountManagerProvider.get());
  }

  /**
   * Wraps the providers in a factory without building any adapter yet.
   */
  public static EmojiAdapter_Factory create(
      Provider<Context> contextProvider,
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new EmojiAdapter_Factory(contextProvider, fragmentProvider, accountManagerProvider);
  }

  /**
   * Builds an adapter from values that are already resolved, with no providers involved.
   */
  public static EmojiAdapter newEmojiAdapter(
      Context context, Fragment fragment, AccountManager accountManager) {
    return new EmojiAdapter(context, fragment, accountManager);
  }
}
