/*
 * Assigns LoginActivity's two injected fields from providers. injectMembers takes one value from
 * each provider and writes it straight into the activity's package-visible fields, the presenter
 * first and then the API manager. The static inject methods each perform a single assignment and
 * can also be called on their own, and create is a factory over the constructor.
 */
package com.zalvono.dschat.ui.activity;

import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.ui.presenter.LoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  public LoginActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider,
      Provider<ApiManager> mApiManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginPresenter> mPresenterProvider, Provider<ApiManager> mApiManagerProvider) {
    return new LoginActivity_MembersInjector(mPresenterProvider, mApiManagerProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A provider may return a new object on each get, so calling injectMembers again can replace
    // both fields on the same activity.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());
  }

  public static void injectMPresenter(LoginActivity instance, LoginPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMApiManager(LoginActivity instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
