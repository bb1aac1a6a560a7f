/*
 * Returns the PreferenceFragment held by FragmentModule through providePrefFragment. get forwards
 * to provideInstance and then to proxyProvidePrefFragment, and the fragment instance given to the
 * module comes back unchanged on every call.
 */
package com.zalvono.dschat.injection.module;

import android.preference.PreferenceFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvidePrefFragmentFactory implements Factory<PreferenceFragment> {
  private final FragmentModule module;

  public FragmentModule_ProvidePrefFragmentFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PreferenceFragment get() {
    return provideInstance(module);
  }

  public static PreferenceFragment provideInstance(FragmentModule module) {
    return proxyProvidePrefFragment(module);
  }

  public static FragmentModule_ProvidePrefFragmentFactory create(FragmentModule module) {
    return new FragmentModule_ProvidePrefFragmentFactory(module);
  }

  /**
   * The module must have been built with the PreferenceFragment constructor; otherwise the field
   * is null and checkNotNull throws a NullPointerException with this message.
   */
  public static PreferenceFragment proxyProvidePrefFragment(FragmentModule instance) {
    return Preconditions.checkNotNull(instance.providePrefFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
