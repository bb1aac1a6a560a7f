package com.zalvono.dschat.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the context of the fragment held by FragmentModule, not the application context.
 */
public final class FragmentModule_ProvideContextFactory implements Factory<Context> {
  private final FragmentModule module;

  /**
   * The module is kept rather than the context, so the context is read on each get() and not when
   * the factory is built.
   */
  public FragmentModule_ProvideContextFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(FragmentModule module) {
    // Each call reads the context again, so the result follows the fragment's attachment at that
    // moment.
    return proxyProvideContext(module);
  }

  public static FragmentModule_ProvideContextFactory create(FragmentModule module) {
    return new FragmentModule_ProvideContextFactory(module);
  }

  /**
   * A fragment not yet attached has no context, so asking before onAttach throws here.
   */
  public static Context proxyProvideContext(FragmentModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
