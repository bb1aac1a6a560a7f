/*
 * Supplies EmojiPagerAdapter instances to Dagger from providers of a context, a fragment and an
 * account manager. Each get call resolves every provider again and constructs a new pager adapter,
 * so no instance is cached here.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmojiPagerAdapter_Factory implements Factory<EmojiPagerAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public EmojiPagerAdapter_Factory(
      Provider<Context> contextProvider,
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public EmojiPagerAdapter get() {
    // Delegates to the static path so that both entry points build the adapter the same way.
    return provideInstance(contextProvider, fragmentProvider, accountManagerProvider);
  }

  public static EmojiPagerAdapter provideInstance(
      Provider<Context> contextProvider,
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new EmojiPagerAdapter(
        contextProvider.get(), fragmentProvider.get(), accountManagerProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static EmojiPagerAdapter_Factory create(
      Provider<Context> contextProvider,
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new EmojiPagerAdapter_Factory(contextProvider, fragmentProvider, accountManagerProvider);
  }

  /**
   * Builds a pager adapter directly from resolved values, skipping the providers.
   */
  public static EmojiPagerAdapter newEmojiPagerAdapter(
      Context context, Fragment fragment, AccountManager accountManager) {
    return new EmojiPagerAdapter(context, fragment, accountManager);
  }
}
