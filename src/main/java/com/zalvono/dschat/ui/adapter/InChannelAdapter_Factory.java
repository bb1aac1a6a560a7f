/*
 * Builds InChannelAdapter instances for Dagger. get asks the context provider for a Context,
 * constructs the adapter with it, and runs the members injector over the new object before
 * returning it. create is the static entry point that wraps both dependencies in a new factory.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class InChannelAdapter_Factory implements Factory<InChannelAdapter> {
  private final MembersInjector<InChannelAdapter> inChannelAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public InChannelAdapter_Factory(MembersInjector<InChannelAdapter> inChannelAdapterMembersInjector,
      Provider<Context> contextProvider) {
    // These asserts reject null dependencies only when Java assertions are enabled.
    assert inChannelAdapterMembersInjector != null;
    this.inChannelAdapterMembersInjector = inChannelAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override public InChannelAdapter get() {
    return MembersInjectors.injectMembers(
        inChannelAdapterMembersInjector, new InChannelAdapter(contextProvider.get()));
  }

  public static Factory<InChannelAdapter> create(
      MembersInjector<InChannelAdapter> inChannelAdapterMembersInjector,
      Provider<Context> contextProvider) {
    return new InChannelAdapter_Factory(inChannelAdapterMembersInjector, contextProvider);
  }
}
