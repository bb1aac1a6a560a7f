/*
 * Supplies ImagePreviewPresenter instances for dependency injection. get() forwards to
 * provideInstance, which takes a MediaDatabaseHelper from the provider every time and builds a new
 * presenter through its package-private constructor. create() turns a provider into a factory, and
 * newImagePreviewPresenter constructs a presenter directly from a helper that is already at hand.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.local.MediaDatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImagePreviewPresenter_Factory implements Factory<ImagePreviewPresenter> {
  private final Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider;

  public ImagePreviewPresenter_Factory(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {  
    this.mediaDatabaseHelperProvider = mediaDatabaseHelperProvider;
  }

  @Override
  public ImagePreviewPresenter get() {  
    return provideInstance(mediaDatabaseHelperProvider);
  }

  public static ImagePreviewPresenter provideInstance(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {  
    return new ImagePreviewPresenter(mediaDatabaseHelperProvider.get());
  }

  public static ImagePreviewPresenter_Factory create(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {  
    return new ImagePreviewPresenter_Factory(mediaDatabaseHelperProvider);
  }

  public static ImagePreviewPresenter newImagePreviewPresenter(MediaDatabaseHelper mediaDatabaseHelper) {  
    return new ImagePreviewPresenter(mediaDatabaseHelper);
  }
}
