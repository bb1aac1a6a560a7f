/*
 * Builds ChatBotAdapter instances from a Fragment provider and a CommonViewBinder provider. get
 * reads both providers on every call and passes the values to the constructor, so each call
 * returns a new adapter. create wraps the providers in a factory, and newChatBotAdapter builds an
 * adapter from values already in hand.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatBotAdapter_Factory implements Factory<ChatBotAdapter> {
  private final Provider<Fragment> fragmentProvider;
  private final Provider<CommonViewBinder> commonViewBinderProvider;

  public ChatBotAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.commonViewBinderProvider = commonViewBinderProvider;
  }

  @Override
  public ChatBotAdapter get() {
    return provideInstance(fragmentProvider, commonViewBinderProvider);
  }

  public static ChatBotAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    // Providers are read when an adapter is requested, not when the factory is created.
    return new ChatBotAdapter(fragmentProvider.get(), commonViewBinderProvider.get());
  }

  public static ChatBotAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> commonViewBinderProvider) {
    return new ChatBotAdapter_Factory(fragmentProvider, commonViewBinderProvider);
  }

  public static ChatBotAdapter newChatBotAdapter(
      Fragment fragment, CommonViewBinder commonViewBinder) {
    return new ChatBotAdapter(fragment, commonViewBinder);
  }
}
