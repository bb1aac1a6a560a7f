/*
 * Builds PostsUrlAdapter instances for Dagger. get hands its three providers to provideInstance.
 * provideInstance constructs the adapter with a Fragment and then sets the two field dependencies
 * through PostsUrlAdapter_MembersInjector. Each get call makes a new adapter.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.DatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostsUrlAdapter_Factory implements Factory<PostsUrlAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public PostsUrlAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  @Override
  public PostsUrlAdapter get() {
    return provideInstance(
        fragmentProvider, mCommonViewBinderProvider, mDatabaseHelperProvider);
  }

  public static PostsUrlAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    // The constructor runs before the fields are set, so both are still null while
    // PostsUrlAdapter's constructor executes.
    PostsUrlAdapter instance = new PostsUrlAdapter(fragmentProvider.get());
    PostsUrlAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    PostsUrlAdapter_MembersInjector.injectMDatabaseHelper(instance, mDatabaseHelperProvider.get());
    return instance;
  }

  public static PostsUrlAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new PostsUrlAdapter_Factory(
        fragmentProvider, mCommonViewBinderProvider, mDatabaseHelperProvider);
  }

  /**
   * Leaves both injected fields null. onBindViewHolder and onClickUrl read them, so they must be
   * set before rows are bound or tapped.
   */
  public static PostsUrlAdapter newPostsUrlAdapter(Fragment fragment) {
    return new PostsUrlAdapter(fragment);
  }
}
