/*
 * Supplies DbOpenHelper instances for dependency injection. Each get() pulls a Context and a
 * StickerHelper from the two stored providers and constructs a new helper. create builds the
 * factory, and newDbOpenHelper constructs a helper directly from given values.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DbOpenHelper_Factory implements Factory<DbOpenHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<StickerHelper> stickerHelperProvider;

  public DbOpenHelper_Factory(
      Provider<Context> contextProvider, Provider<StickerHelper> stickerHelperProvider) {
    this.contextProvider = contextProvider;
    this.stickerHelperProvider = stickerHelperProvider;
  }

  @Override
  public DbOpenHelper get() {
    return provideInstance(contextProvider, stickerHelperProvider);
  }

  public static DbOpenHelper provideInstance(
      Provider<Context> contextProvider, Provider<StickerHelper> stickerHelperProvider) {
    // Both providers are asked for a value on every call, in the order of the constructor's
    // parameters.
    return new DbOpenHelper(contextProvider.get(), stickerHelperProvider.get());
  }

  public static DbOpenHelper_Factory create(
      Provider<Context> contextProvider, Provider<StickerHelper> stickerHelperProvider) {
    return new DbOpenHelper_Factory(contextProvider, stickerHelperProvider);
  }

  /** Proxies {@link DbOpenHelper#DbOpenHelper(Context, StickerHelper)} */
  public static DbOpenHelper newDbOpenHelper(Context context, StickerHelper stickerHelper) {
    return new DbOpenHelper(context, stickerHelper);
  }
}
