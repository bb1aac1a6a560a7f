/*
 * Supplies a JobManager to the dependency graph by calling AppModule.provideJobManager on every
 * get(), with no caching in this class. The static methods give the same result without a factory
 * object.
 */
package com.zalvono.dschat.injection.module;

import com.evernote.android.job.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideJobManagerFactory implements Factory<JobManager> {
  private final AppModule module;

  public AppModule_ProvideJobManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public JobManager get() {
    return provideInstance(module);
  }

  public static JobManager provideInstance(AppModule module) {
    return proxyProvideJobManager(module);
  }

  public static AppModule_ProvideJobManagerFactory create(AppModule module) {
    return new AppModule_ProvideJobManagerFactory(module);
  }

  public static JobManager proxyProvideJobManager(AppModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so callers never receive a null JobManager.
    return Preconditions.checkNotNull(instance.provideJobManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
