/*
 * Builds DownloadCache by calling AppModule.provideDownloadCache, which needs no provider because
 * the module already holds the Application. get runs provideInstance and then
 * proxyProvideDownloadCache on every call.
 */
package com.zalvono.dschat.injection.module;

import com.zalvono.dschat.util.DownloadCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDownloadCacheFactory implements Factory<DownloadCache> {
  private final AppModule module;

  public AppModule_ProvideDownloadCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DownloadCache get() {
    return provideInstance(module);
  }

  public static DownloadCache provideInstance(AppModule module) {
    return proxyProvideDownloadCache(module);
  }

  public static AppModule_ProvideDownloadCacheFactory create(AppModule module) {
    return new AppModule_ProvideDownloadCacheFactory(module);
  }

  /**
   * A null return makes checkNotNull throw a NullPointerException carrying this message.
   */
  public static DownloadCache proxyProvideDownloadCache(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDownloadCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
