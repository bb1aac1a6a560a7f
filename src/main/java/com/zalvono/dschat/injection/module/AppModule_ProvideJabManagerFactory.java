/*
 * Supplies Dagger with the JobManager from AppModule.provideJabManager. The result is
 * null-checked, so a null from the module fails at injection time instead of later.
 */
package com.zalvono.dschat.injection.module;

import com.evernote.android.job.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideJabManagerFactory implements Factory<JobManager> {
  private final AppModule module;

  public AppModule_ProvideJabManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public JobManager get() {
    return provideInstance(module);
  }

  /**
   * get and provideInstance both lead to the proxy, so each call asks the module again; this
   * factory keeps no instance of its own.
   */
  public static JobManager provideInstance(AppModule module) {
    return proxyProvideJabManager(module);
  }

  public static AppModule_ProvideJabManagerFactory create(AppModule module) {
    return new AppModule_ProvideJabManagerFactory(module);
  }

  public static JobManager proxyProvideJabManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideJabManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
