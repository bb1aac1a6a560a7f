/*
 * Sets the injected mCommonViewBinder field of ReminderAdapter. injectMembers draws a value from
 * the provider on each call and passes it to the static injectMCommonViewBinder.
 * ReminderAdapter_Factory also calls that static method directly, right after construction. The
 * value is stored as given, with no checks.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReminderAdapter_MembersInjector implements MembersInjector<ReminderAdapter> {
  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public ReminderAdapter_MembersInjector(Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<ReminderAdapter> create(
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new ReminderAdapter_MembersInjector(mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(ReminderAdapter instance) {
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  public static void injectMCommonViewBinder(
      ReminderAdapter instance,
      CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
