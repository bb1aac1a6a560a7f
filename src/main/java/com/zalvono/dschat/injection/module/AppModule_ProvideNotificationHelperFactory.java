/*
 * Builds NotificationHelper by reading a Context from its provider and passing it to
 * AppModule.provideNotificationHelper. get calls provideInstance, which reads the provider and
 * hands the value to proxyProvideNotificationHelper; nothing is cached.
 */
package com.zalvono.dschat.injection.module;

import android.content.Context;

import com.zalvono.dschat.data.local.NotificationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationHelperFactory implements Factory<NotificationHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideNotificationHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationHelper get() {
    return provideInstance(module, contextProvider);
  }

  /**
   * The Context provider is read once per call, so a new context value is fetched each time.
   */
  public static NotificationHelper provideInstance(AppModule module, Provider<Context> contextProvider) {
    return proxyProvideNotificationHelper(module, contextProvider.get());
  }

  public static AppModule_ProvideNotificationHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideNotificationHelperFactory(module, contextProvider);
  }

  /**
   * The module method's result passes through checkNotNull, which throws a NullPointerException
   * with this message when it is null.
   */
  public static NotificationHelper proxyProvideNotificationHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideNotificationHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
