/*
 * Creates ImagePreviewAdapter instances for Dagger. get and provideInstance read a Fragment and a
 * MediaDatabaseHelper from the providers and pass them to the constructor, so each call yields a
 * new adapter. create builds the factory from the two providers, and newImagePreviewAdapter
 * constructs an adapter directly from given values.
 */
package com.zalvono.dschat.ui.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.local.MediaDatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImagePreviewAdapter_Factory implements Factory<ImagePreviewAdapter> {
    private final Provider<Fragment> fragmentProvider;
    private final Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider;

    public ImagePreviewAdapter_Factory(Provider<Fragment> fragmentProvider, Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
        this.fragmentProvider = fragmentProvider;
        this.mediaDatabaseHelperProvider = mediaDatabaseHelperProvider;
    }

    @Override
    public ImagePreviewAdapter get() {
        // Each call asks both providers again and returns a new adapter.
        return provideInstance(this.fragmentProvider, this.mediaDatabaseHelperProvider);
    }

    public static ImagePreviewAdapter provideInstance(Provider<Fragment> fragmentProvider, Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
        // The fragment provider is read before the helper provider.
        return new ImagePreviewAdapter(fragmentProvider.get(), mediaDatabaseHelperProvider.get());
    }

    public static ImagePreviewAdapter_Factory create(Provider<Fragment> fragmentProvider, Provider<MediaDatabaseHelper> mediaDatabaseHelperProvider) {
        return new ImagePreviewAdapter_Factory(fragmentProvider, mediaDatabaseHelperProvider);
    }

    public static ImagePreviewAdapter newImagePreviewAdapter(Fragment fragment, MediaDatabaseHelper mediaDatabaseHelper) {
        // Takes the values as given, without going through any provider.
        return new ImagePreviewAdapter(fragment, mediaDatabaseHelper);
    }
}
