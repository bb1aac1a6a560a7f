/*
 * Sets the one field-injected dependency of a CommonViewBinder, its database helper, on an
 * instance that already exists. The binder's factory calls the same static setter right after
 * construction, so both paths fill the field the same way.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.local.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommonViewBinder_MembersInjector implements MembersInjector<CommonViewBinder> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public CommonViewBinder_MembersInjector(Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<CommonViewBinder> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new CommonViewBinder_MembersInjector(mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(CommonViewBinder instance) {
    injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
  }

  public static void injectMDatabaseHelper(CommonViewBinder instance,
      DatabaseHelper mDatabaseHelper) {
    instance.mDatabaseHelper = mDatabaseHelper;
  }
}
