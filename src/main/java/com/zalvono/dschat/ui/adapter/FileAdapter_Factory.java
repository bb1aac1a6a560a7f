/*
 * Builds FileAdapter instances for Dagger. get takes a fragment, an AccountManager and a
 * CommonViewBinder from the stored providers. It constructs the adapter with the fragment, then
 * sets the two @Inject fields through FileAdapter_MembersInjector. Each get call creates a new
 * adapter and asks each provider once. newFileAdapter constructs an adapter without setting the
 * injected fields.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileAdapter_Factory implements Factory<FileAdapter> {
  private final Provider<Fragment> fragmentProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CommonViewBinder> mCommonViewBinderProvider;

  public FileAdapter_Factory(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    this.fragmentProvider = fragmentProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCommonViewBinderProvider = mCommonViewBinderProvider;
  }

  @Override
  public FileAdapter get() {
    return provideInstance(
        fragmentProvider, mAccountManagerProvider, mCommonViewBinderProvider);
  }

  public static FileAdapter provideInstance(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    // The constructor runs before field injection, so mCommonViewBinder and mAccountManager are
    // still null inside it.
    FileAdapter instance = new FileAdapter(fragmentProvider.get());
    FileAdapter_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    FileAdapter_MembersInjector.injectMCommonViewBinder(instance, mCommonViewBinderProvider.get());
    return instance;
  }

  public static FileAdapter_Factory create(
      Provider<Fragment> fragmentProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CommonViewBinder> mCommonViewBinderProvider) {
    return new FileAdapter_Factory(
        fragmentProvider, mAccountManagerProvider, mCommonViewBinderProvider);
  }

  public static FileAdapter newFileAdapter(Fragment fragment) {
    return new FileAdapter(fragment);
  }
}
