/*
 * Supplies ImagePagerPresenter instances for dependency injection from an AccountManager provider.
 * get() and provideInstance ask the provider for an AccountManager on each call and construct a
 * new presenter. create() wraps a provider into a factory, and newImagePagerPresenter builds a
 * presenter from an AccountManager passed in directly.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImagePagerPresenter_Factory implements Factory<ImagePagerPresenter> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public ImagePagerPresenter_Factory(Provider<AccountManager> mAccountManagerProvider) {  
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  @Override
  public ImagePagerPresenter get() {  
    return provideInstance(mAccountManagerProvider);
  }

  public static ImagePagerPresenter provideInstance(Provider<AccountManager> mAccountManagerProvider) {  
    return new ImagePagerPresenter(mAccountManagerProvider.get());
  }

  public static ImagePagerPresenter_Factory create(Provider<AccountManager> mAccountManagerProvider) {  
    return new ImagePagerPresenter_Factory(mAccountManagerProvider);
  }

  public static ImagePagerPresenter newImagePagerPresenter(AccountManager mAccountManager) {  
    return new ImagePagerPresenter(mAccountManager);
  }
}
