/*
 * Gets WorkManager through AppModule.provideWorkManager, which reads the module's Application, so
 * no providers are needed. Each get call runs the module method again.
 */
package com.zalvono.dschat.injection.module;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideWorkManagerFactory implements Factory<WorkManager> {
  private final AppModule module;

  public AppModule_ProvideWorkManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WorkManager get() {
    return provideInstance(module);
  }

  public static WorkManager provideInstance(AppModule module) {
    return proxyProvideWorkManager(module);
  }

  public static AppModule_ProvideWorkManagerFactory create(AppModule module) {
    return new AppModule_ProvideWorkManagerFactory(module);
  }

  /**
   * A null return makes checkNotNull throw a NullPointerException with this message.
   */
  public static WorkManager proxyProvideWorkManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideWorkManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
