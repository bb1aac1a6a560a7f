/*
 * Dagger members injector that writes an AccountManager into the mAccountManager field of a
 * LoadMoreBasePresenter of any view type T. The field is assigned directly, so it must stay
 * non-private and reachable from this package.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.mvpview.LoadMoreMvpView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadMoreBasePresenter_MembersInjector<T extends LoadMoreMvpView> implements MembersInjector<LoadMoreBasePresenter<T>> {
  private final Provider<AccountManager> mAccountManagerProvider;

  public LoadMoreBasePresenter_MembersInjector(Provider<AccountManager> mAccountManagerProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static <T extends LoadMoreMvpView> MembersInjector<LoadMoreBasePresenter<T>> create(Provider<AccountManager> mAccountManagerProvider) {
    return new LoadMoreBasePresenter_MembersInjector<>(mAccountManagerProvider);
  }

  @Override
  public void injectMembers(LoadMoreBasePresenter<T> instance) {
    // Takes a value from the provider on each injection and hands it to the static setter, which
    // performs the actual field write and can also be called with a caller-supplied instance.
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  public static <T extends LoadMoreMvpView> void injectMAccountManager(LoadMoreBasePresenter<T> instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
