/*
 * Builds BookmarkAdapter instances for Dagger in two steps: the constructor receives the fragment,
 * and then the members injector sets mCommonViewBinder. Each get() call takes new values from both
 * providers. newBookmarkAdapter only runs the constructor, so an adapter made that way has no
 * CommonViewBinder until it is injected separately.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarkAdapter_Factory implements Factory<BookmarkAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public BookmarkAdapter_Factory(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public BookmarkAdapter get() {
    return provideInstance(fragmentProvider, mCommonViewBinderProvider);
  }

  public static BookmarkAdapter provideInstance(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    BookmarkAdapter instance = new BookmarkAdapter(fragmentProvider.get());
    // Injection runs after construction; the adapter needs this field before its first
    // onBindViewHolder call.
    BookmarkAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    return instance;
  }

  public static BookmarkAdapter_Factory create(Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new BookmarkAdapter_Factory(fragmentProvider, mCommonViewBinderProvider);
  }

  public static BookmarkAdapter newBookmarkAdapter(Fragment fragment) {
    return new BookmarkAdapter(fragment);
  }
}
