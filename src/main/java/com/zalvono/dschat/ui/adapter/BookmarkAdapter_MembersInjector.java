/*
 * Sets BookmarkAdapter's single injected field, mCommonViewBinder, on an existing instance.
 * injectMembers reads a value from the provider on every call. The static injectMCommonViewBinder
 * assigns a value it is given, and BookmarkAdapter_Factory uses it as well.
 */
package com.zalvono.dschat.ui.adapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarkAdapter_MembersInjector implements MembersInjector<BookmarkAdapter> {
  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public BookmarkAdapter_MembersInjector(Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  public static MembersInjector<BookmarkAdapter> create(
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new BookmarkAdapter_MembersInjector(mCommonViewBinderProvider);
  }

  @Override
  public void injectMembers(BookmarkAdapter instance) {
    injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
  }

  public static void injectMCommonViewBinder(BookmarkAdapter instance,
      CommonViewBinder mCommonViewBinder) {
    instance.mCommonViewBinder = mCommonViewBinder;
  }
}
