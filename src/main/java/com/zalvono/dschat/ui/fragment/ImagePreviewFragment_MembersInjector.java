/*
 * Dagger members injector that fills ImagePreviewFragment's three @Inject fields: presenter,
 * adapter and preferences helper. Each Provider is stored at construction. injectMembers calls
 * get() on each and assigns the result through the static inject methods. Those methods write the
 * fragment's package-visible fields directly, so this class has to stay in the fragment's package.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.adapter.ImagePreviewAdapter;
import com.zalvono.dschat.ui.presenter.ImagePreviewPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagePreviewFragment_MembersInjector implements MembersInjector<ImagePreviewFragment> {
  private final Provider<ImagePreviewPresenter> mPresenterProvider;

  private final Provider<ImagePreviewAdapter> mAdapterProvider;

  private final Provider<PreferencesHelper> mPreferencesHelperProvider;

  public ImagePreviewFragment_MembersInjector(
      Provider<ImagePreviewPresenter> mPresenterProvider,
      Provider<ImagePreviewAdapter> mAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<ImagePreviewFragment> create(
      Provider<ImagePreviewPresenter> mPresenterProvider,
      Provider<ImagePreviewAdapter> mAdapterProvider,
      Provider<PreferencesHelper> mPreferencesHelperProvider) {
    return new ImagePreviewFragment_MembersInjector(mPresenterProvider, mAdapterProvider, mPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(ImagePreviewFragment instance) {
    // The presenter, adapter and preferences are fetched in that order on every call. Whether
    // get() returns a new or a shared object depends on how each provider is bound.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMPreferencesHelper(instance, mPreferencesHelperProvider.get());
  }

  public static void injectMPresenter(
      ImagePreviewFragment instance, ImagePreviewPresenter mPresenter) {
    // Direct field write, possible only because mPresenter has package visibility.
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      ImagePreviewFragment instance, ImagePreviewAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMPreferencesHelper(
      ImagePreviewFragment instance, PreferencesHelper mPreferencesHelper) {
    instance.mPreferencesHelper = mPreferencesHelper;
  }
}
