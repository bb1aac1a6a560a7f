/*
 * Builds ReminderAdapter instances for dependency injection. A factory holds two providers. Each
 * get call draws a fragment from one, builds the adapter with it, and then sets mCommonViewBinder
 * from the other through ReminderAdapter_MembersInjector. newReminderAdapter skips that second
 * step, so its adapter has no CommonViewBinder until one is injected.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReminderAdapter_Factory implements Factory<ReminderAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public ReminderAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public ReminderAdapter get() {
    return provideInstance(fragmentProvider, mCommonViewBinderProvider);
  }

  public static ReminderAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    // Construction comes first and field injection second, so the adapter's constructor cannot use
    // mCommonViewBinder.
    ReminderAdapter instance = new ReminderAdapter(fragmentProvider.get());
    ReminderAdapter_MembersInjector.injectMCommonViewBinder(
        instance, mCommonViewBinderProvider.get());
    return instance;
  }

  public static ReminderAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    // Each call returns a new factory bound to the given providers; no instance is shared.
    return new ReminderAdapter_Factory(fragmentProvider, mCommonViewBinderProvider);
  }

  public static ReminderAdapter newReminderAdapter(Fragment fragment) {
    return new ReminderAdapter(fragment);
  }
}
