/*
 * Supplies SelectedMemberPresenter instances through Dagger's Factory interface, taking the
 * AccountManager from a Provider on each get. newSelectedMemberPresenter builds one from an
 * AccountManager the caller already has, with no provider involved.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectedMemberPresenter_Factory implements Factory<SelectedMemberPresenter> {
  private final Provider<AccountManager> accountManagerProvider;

  public SelectedMemberPresenter_Factory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public SelectedMemberPresenter get() {
    return provideInstance(accountManagerProvider);
  }

  public static SelectedMemberPresenter provideInstance(
      Provider<AccountManager> accountManagerProvider) {
    // The provider is asked once per presenter and this factory caches nothing, so repeated get
    // calls give separate objects.
    return new SelectedMemberPresenter(accountManagerProvider.get());
  }

  public static SelectedMemberPresenter_Factory create(
      Provider<AccountManager> accountManagerProvider) {
    return new SelectedMemberPresenter_Factory(accountManagerProvider);
  }

  public static SelectedMemberPresenter newSelectedMemberPresenter(AccountManager accountManager) {
    return new SelectedMemberPresenter(accountManager);
  }
}
