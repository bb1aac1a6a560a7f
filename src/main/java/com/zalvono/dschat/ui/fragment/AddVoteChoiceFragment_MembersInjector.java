/*
 * Fills the presenter field of an AddVoteChoiceFragment with a value taken from a Provider. create
 * builds the injector around that provider, and injectMembers asks it for a value on every call,
 * then hands off to the static setter.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.ui.presenter.AddVoteChoicePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddVoteChoiceFragment_MembersInjector implements MembersInjector<AddVoteChoiceFragment> {
  private final Provider<AddVoteChoicePresenter> mPresenterProvider;

  public AddVoteChoiceFragment_MembersInjector(Provider<AddVoteChoicePresenter> mPresenterProvider) {  
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AddVoteChoiceFragment> create(Provider<AddVoteChoicePresenter> mPresenterProvider) {  
      return new AddVoteChoiceFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AddVoteChoiceFragment instance) {  
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Assigns the field directly, so mPresenter cannot be private in the fragment. It can also be
   * called on its own to set a presenter without going through a provider.
   */
  public static void injectMPresenter(AddVoteChoiceFragment instance, AddVoteChoicePresenter mPresenter) {  
    instance.mPresenter = mPresenter;
  }
}
