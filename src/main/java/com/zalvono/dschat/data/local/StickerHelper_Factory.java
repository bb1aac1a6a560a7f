/*
 * Dagger factory for StickerHelper. Every get() reads Gson from its provider and passes it to a
 * new helper. create builds the factory, and newStickerHelper builds a helper from a Gson already
 * in hand.
 */
package com.zalvono.dschat.data.local;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new StickerHelper on every get(), all of them sharing the app-level Gson.
 */
public final class StickerHelper_Factory implements Factory<StickerHelper> {
  private final Provider<Gson> gsonProvider;

  public StickerHelper_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public StickerHelper get() {
    return provideInstance(gsonProvider);
  }

  public static StickerHelper provideInstance(Provider<Gson> gsonProvider) {
    // A new helper on every call; whether the Gson is shared depends only on the provider's scope.
    return new StickerHelper(gsonProvider.get());
  }

  public static StickerHelper_Factory create(Provider<Gson> gsonProvider) {
    return new StickerHelper_Factory(gsonProvider);
  }

  /** Proxies {@link StickerHelper#StickerHelper(Gson)} */
  public static StickerHelper newStickerHelper(Gson gson) {
    return new StickerHelper(gson);
  }
}
