/*
 * Sets the two package-private @Inject fields of UploadProgressFragment from providers, which
 * works only because this class is in the same package. Each injectMembers call takes one value
 * from each provider and assigns it straight to the field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.presenter.UploadProgressPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadProgressFragment_MembersInjector implements MembersInjector<UploadProgressFragment> {
  private final Provider<UploadProgressPresenter> mPresenterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public UploadProgressFragment_MembersInjector(
      Provider<UploadProgressPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<UploadProgressFragment> create(
      Provider<UploadProgressPresenter> mPresenterProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new UploadProgressFragment_MembersInjector(mPresenterProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(UploadProgressFragment instance) {
    // The presenter is set before the account manager; both must be set before onCreateDialog and
    // onViewCreated use them.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * These static setters let a caller inject one field with a given value without going through a
   * provider.
   */
  public static void injectMPresenter(UploadProgressFragment instance,
      UploadProgressPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAccountManager(UploadProgressFragment instance,
      AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
