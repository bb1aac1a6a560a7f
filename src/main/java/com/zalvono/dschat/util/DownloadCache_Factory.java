/*
 * Dagger factory that builds a DownloadCache from an injected Context provider. Each get() call
 * constructs a new instance, which opens the disk cache in its constructor. create wraps a
 * provider, and newDownloadCache builds directly from a Context.
 */
package com.zalvono.dschat.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadCache_Factory implements Factory<DownloadCache> {
  private final Provider<Context> contextProvider;

  public DownloadCache_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadCache get() {
    return provideInstance(contextProvider);
  }

  public static DownloadCache provideInstance(Provider<Context> contextProvider) {
    return new DownloadCache(contextProvider.get());
  }

  public static DownloadCache_Factory create(Provider<Context> contextProvider) {
    return new DownloadCache_Factory(contextProvider);
  }

  public static DownloadCache newDownloadCache(Context context) {
    return new DownloadCache(context);
  }
}
