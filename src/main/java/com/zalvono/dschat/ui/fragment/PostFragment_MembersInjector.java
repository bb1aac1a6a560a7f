/*
 * Fills a PostFragment's five injected fields through Dagger's MembersInjector contract. The
 * constructor, or the create factory, stores one Provider for each field. injectMembers then takes
 * a value from every provider in a fixed order, presenter, preferences, adapter, account manager
 * and API manager, and assigns each one through the matching static method. Those static methods
 * can also be called alone to set one field.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.PostAdapter;
import com.zalvono.dschat.ui.presenter.PostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostFragment_MembersInjector implements MembersInjector<PostFragment> {
  private final Provider<PostPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  private final Provider<PostAdapter> mAdapterProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<ApiManager> mApiManagerProvider;

  /**
   * The providers are kept as given and are not resolved until injectMembers runs, so building the
   * injector creates no dependencies.
   */
  public PostFragment_MembersInjector(Provider<PostPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<PostAdapter> mAdapterProvider, Provider<AccountManager> mAccountManagerProvider, Provider<ApiManager> mApiManagerProvider) {  
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiManagerProvider = mApiManagerProvider;
  }

  @Override
  public void injectMembers(PostFragment instance) {  
    // Each provider's get runs once per injection. Injecting two fragments gives each the same
    // instance or a new one according to that provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMApiManager(instance, mApiManagerProvider.get());  
  }

  /**
   * Static factory with the same effect as the constructor, returning the MembersInjector type.
   */
  public static MembersInjector<PostFragment> create(Provider<PostPresenter> mPresenterProvider, Provider<PreferencesHelper> mPreferencesHelperProvider, Provider<PostAdapter> mAdapterProvider, Provider<AccountManager> mAccountManagerProvider, Provider<ApiManager> mApiManagerProvider) {  
      return new PostFragment_MembersInjector(mPresenterProvider, mPreferencesHelperProvider, mAdapterProvider, mAccountManagerProvider, mApiManagerProvider);
  }

  /**
   * Writes the package-visible field directly, with no null check, so a null argument leaves the
   * field null.
   */
  public static void injectMPresenter(PostFragment instance, PostPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferencesHelper(PostFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }

  /**
   * The adapter is injected like the other fields; this class has no bearing on how the fragment
   * uses it.
   */
  public static void injectMAdapter(PostFragment instance, PostAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMAccountManager(PostFragment instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApiManager(PostFragment instance, ApiManager mApiManager) {
    instance.mApiManager = mApiManager;
  }
}
