/*
 * Creates ImageGridAdapter instances for Dagger. get and provideInstance read a Fragment and a
 * MediaDatabaseHelper from the two providers and pass them to the constructor, so every call makes
 * a new adapter. create builds the factory itself, and newImageGridAdapter skips the providers and
 * uses the given values.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.MediaDatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageGridAdapter_Factory implements Factory<ImageGridAdapter> {
    private final Provider<Fragment> fragmentProvider;
    private final Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider;

    public ImageGridAdapter_Factory(Provider<Fragment> fragmentProvider, Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
        this.fragmentProvider = fragmentProvider;
        this.mediaDatabaseHelperProvider = mediaDatabaseHelperProvider;
    }

    @Override
    public ImageGridAdapter get() {
        // No instance is cached here; each call builds a new adapter.
        return provideInstance(this.fragmentProvider, this.mediaDatabaseHelperProvider);
    }

    public static ImageGridAdapter provideInstance(Provider<Fragment> fragmentProvider, Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
        // Both providers are read on every call, fragment first.
        return new ImageGridAdapter(fragmentProvider.get(), mediaDatabaseHelperProvider.get());
    }

    public static ImageGridAdapter_Factory create(Provider<Fragment> fragmentProvider, Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
        return new ImageGridAdapter_Factory(fragmentProvider, mediaDatabaseHelperProvider);
    }

    public static ImageGridAdapter newImageGridAdapter(Fragment fragment, MediaDatabaseHelper mediaDatabaseHelper) {
        return new ImageGridAdapter(fragment, mediaDatabaseHelper);
    }
}
