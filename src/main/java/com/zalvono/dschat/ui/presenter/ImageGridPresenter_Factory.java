/*
 * Supplies ImageGridPresenter instances for dependency injection. get() and provideInstance take a
 * MediaDatabaseHelper from the provider on every call and construct a new presenter, which works
 * from this package because the presenter's constructor is package-private. create() wraps a
 * provider, and newImageGridPresenter takes the helper directly.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.local.MediaDatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageGridPresenter_Factory implements Factory<ImageGridPresenter> {
  private final Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider;

  public ImageGridPresenter_Factory(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {  
    this.mediaDatabaseHelperProvider = mediaDatabaseHelperProvider;
  }

  @Override
  public ImageGridPresenter get() {  
    return provideInstance(mediaDatabaseHelperProvider);
  }

  public static ImageGridPresenter provideInstance(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {  
    return new ImageGridPresenter(mediaDatabaseHelperProvider.get());
  }

  public static ImageGridPresenter_Factory create(Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {  
    return new ImageGridPresenter_Factory(mediaDatabaseHelperProvider);
  }

  public static ImageGridPresenter newImageGridPresenter(MediaDatabaseHelper mediaDatabaseHelper) {  
    return new ImageGridPresenter(mediaDatabaseHelper);
  }
}
