/*
 * Dagger factory for StickerPagerAdapter that holds one Provider per constructor argument. get()
 * builds a new adapter from fresh provider values on every call.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerPagerAdapter_Factory implements Factory<StickerPagerAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public StickerPagerAdapter_Factory(Provider<Context> contextProvider, Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.fragmentProvider = fragmentProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public StickerPagerAdapter get() {
    // No caching happens here, so each call yields a separate adapter instance.
    return provideInstance(contextProvider, fragmentProvider, accountManagerProvider);
  }

  public static StickerPagerAdapter provideInstance(Provider<Context> contextProvider, Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider) {
    // Arguments are pulled in constructor order: context, then fragment, then account manager.
    return new StickerPagerAdapter(contextProvider.get(), fragmentProvider.get(), accountManagerProvider.get());
  }

  public static StickerPagerAdapter_Factory create(Provider<Context> contextProvider, Provider<Fragment> fragmentProvider, Provider<AccountManager> accountManagerProvider) {
    return new StickerPagerAdapter_Factory(contextProvider, fragmentProvider, accountManagerProvider);
  }

  /**
   * Builds an adapter straight from ready values, without going through providers.
   */
  public static StickerPagerAdapter newStickerPagerAdapter(Context context, Fragment fragment, AccountManager accountManager) {
    return new StickerPagerAdapter(context, fragment, accountManager);
  }
}
