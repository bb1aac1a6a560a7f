/*
 * Dagger factory that creates a new BigImagePresenter from its MediaDatabaseHelper provider on
 * each get(). create wraps a provider, and newBigImagePresenter builds a presenter directly from
 * an instance.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.local.MediaDatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BigImagePresenter_Factory implements Factory<BigImagePresenter> {
  private final Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider;

  public BigImagePresenter_Factory(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
    this.mediaDatabaseHelperProvider = mediaDatabaseHelperProvider;
  }

  @Override
  public BigImagePresenter get() {
    return provideInstance(mediaDatabaseHelperProvider);
  }

  public static BigImagePresenter provideInstance(
      Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
    // The provider is called each time, so presenters share a helper only if the provider returns
    // the same one.
    return new BigImagePresenter(mediaDatabaseHelperProvider.get());
  }

  public static BigImagePresenter_Factory create(
      Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
    return new BigImagePresenter_Factory(mediaDatabaseHelperProvider);
  }

  public static BigImagePresenter newBigImagePresenter(MediaDatabaseHelper mediaDatabaseHelper) {
    return new BigImagePresenter(mediaDatabaseHelper);
  }
}
