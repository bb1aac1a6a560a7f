/*
 * Sets PreferenceCacheFragment's download cache field from a single provider, calling get once
 * each time injectMembers runs.
 */
package com.zalvono.dschat.ui.fragment;

import com.zalvono.dschat.util.DownloadCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferenceCacheFragment_MembersInjector
    implements MembersInjector<PreferenceCacheFragment> {
  private final Provider<DownloadCache> mDownloadCacheProvider;

  public PreferenceCacheFragment_MembersInjector(Provider<DownloadCache> mDownloadCacheProvider) {
    this.mDownloadCacheProvider = mDownloadCacheProvider;
  }

  public static MembersInjector<PreferenceCacheFragment> create(
      Provider<DownloadCache> mDownloadCacheProvider) {
    return new PreferenceCacheFragment_MembersInjector(mDownloadCacheProvider);
  }

  /**
   * The value is written straight into the fragment's package-private field through the static
   * setter below.
   */
  @Override
  public void injectMembers(PreferenceCacheFragment instance) {
    injectMDownloadCache(instance, mDownloadCacheProvider.get());
  }

  public static void injectMDownloadCache(
      PreferenceCacheFragment instance, DownloadCache mDownloadCache) {
    instance.mDownloadCache = mDownloadCache;
  }
}
