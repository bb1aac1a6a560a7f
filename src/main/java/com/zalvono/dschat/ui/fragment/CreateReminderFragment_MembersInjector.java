/*
 * Fills the presenter and PreferencesHelper fields of a CreateReminderFragment through Dagger
 * field injection. The constructor or create keeps the two providers, and each injectMembers call
 * takes one value from each and assigns it. Whether fragments share an instance depends on each
 * provider's scope. The static inject methods set a single field each and can also be called on
 * their own.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.presenter.CreateReminderPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateReminderFragment_MembersInjector
    implements MembersInjector<CreateReminderFragment> {
  private final Provider<CreateReminderPresenter> mPresenterProvider;

  private final Provider<PreferencesHelper> mPreferenceHelperProvider;

  public CreateReminderFragment_MembersInjector(
      Provider<CreateReminderPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mPreferenceHelperProvider = mPreferenceHelperProvider;
  }

  public static MembersInjector<CreateReminderFragment> create(
      Provider<CreateReminderPresenter> mPresenterProvider,
      Provider<PreferencesHelper> mPreferenceHelperProvider) {
    return new CreateReminderFragment_MembersInjector(mPresenterProvider, mPreferenceHelperProvider);
  }

  @Override
  public void injectMembers(CreateReminderFragment instance) {
    // Both fields must be set before onCreateDialog, because it uses the presenter and
    // initDueTypeAdapter reads the preferences.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMPreferenceHelper(instance, mPreferenceHelperProvider.get());
  }

  public static void injectMPresenter(
      CreateReminderFragment instance, CreateReminderPresenter mPresenter) {
    // A direct field write, which works only because the field is visible within this package.
    instance.mPresenter = mPresenter;
  }

  public static void injectMPreferenceHelper(
      CreateReminderFragment instance, PreferencesHelper mPreferenceHelper) {
    instance.mPreferenceHelper = mPreferenceHelper;
  }
}
