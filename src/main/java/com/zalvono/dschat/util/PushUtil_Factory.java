/*
 * Supplies PushUtil objects to Dagger: get() asks the Context provider for a context each time and
 * builds a new PushUtil with it, and the static helpers do the same from a given provider or a
 * plain Context.
 */
package com.zalvono.dschat.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushUtil_Factory implements Factory<PushUtil> {
  private final Provider<Context> contextProvider;

  public PushUtil_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PushUtil get() {
    return provideInstance(contextProvider);
  }

  public static PushUtil provideInstance(Provider<Context> contextProvider) {
    // Nothing is cached, so every call constructs a separate PushUtil.
    return new PushUtil(contextProvider.get());
  }

  public static PushUtil_Factory create(Provider<Context> contextProvider) {
    return new PushUtil_Factory(contextProvider);
  }

  public static PushUtil newPushUtil(Context context) {
    return new PushUtil(context);
  }
}
