/*
 * Fills PostsUrlAdapter's two injected fields, mCommonViewBinder and mDatabaseHelper.
 * injectMembers fetches one value from each provider and passes it to the matching static setter.
 * The factory calls those static setters directly, right after construction.
 */
package com.zalvono.dschat.ui.adapter;

import com.zalvono.dschat.data.local.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostsUrlAdapter_MembersInjector implements MembersInjector<PostsUrlAdapter> {
  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public PostsUrlAdapter_MembersInjector(
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<PostsUrlAdapter> create(
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new PostsUrlAdapter_MembersInjector(
        mCommonViewBinderProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(PostsUrlAdapter instance) {
    // Each call asks both providers again, so their scoping decides whether adapters share the
    // same instances.
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
  }

  public static void injectMCommonViewBinder(
      PostsUrlAdapter instance, CommonViewBinder mCommonViewBinder) {
    // Writes the package-private field directly, which only works because this class sits in the
    // adapter's package.
    instance.mCommonViewBinder = mCommonViewBinder;
  }

  public static void injectMDatabaseHelper(
      PostsUrlAdapter instance, DatabaseHelper mDatabaseHelper) {
    instance.mDatabaseHelper = mDatabaseHelper;
  }
}
