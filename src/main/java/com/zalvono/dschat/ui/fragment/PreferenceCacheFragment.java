/*
 * Builds a two-entry preference screen in code: a non-selectable entry whose summary shows the
 * download cache size, and a delete entry that clears the cache. The size is read on every resume
 * and again after a clear finishes. Clearing runs on an RxJava io thread and reports back on the
 * main thread through one Subscription field. That field is replaced on each clear and
 * unsubscribed in onDestroy.
 */
package com.zalvono.dschat.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.zalvono.dschat.R;
import com.zalvono.dschat.util.DownloadCache;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Cache management: the space the downloaded files take, and clearing them.
 */
public class PreferenceCacheFragment extends BasePreferenceFragment {

    private static final String TAG = PreferenceCacheFragment.class.getSimpleName();
    private static final String KEY_USED = "cache_used";
    private static final String KEY_CLEAR = "cache_clear";

    @Inject DownloadCache mDownloadCache;

    private Preference mUsedPref;
    private Subscription mSubscription;

    public static PreferenceCacheFragment newInstance() {
        return new PreferenceCacheFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        mUsedPref = new Preference(getActivity());
        mUsedPref.setKey(KEY_USED);
        mUsedPref.setTitle(R.string.pref_cache_management);
        // Not selectable, so it only displays the size in its summary.
        mUsedPref.setSelectable(false);
        screen.addPreference(mUsedPref);

        Preference clearPref = new Preference(getActivity());
        clearPref.setKey(KEY_CLEAR);
        clearPref.setTitle(R.string.delete);
        // Returning true marks the click as handled.
        clearPref.setOnPreferenceClickListener(preference -> {
            clearCache();
            return true;
        });
        screen.addPreference(clearPref);
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUsedSize();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the pending main-thread callback, so showUsedSize does not run after
        // destruction; a deletion already in progress is not interrupted.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void showUsedSize() {
        // Without a cache the summary is left unchanged.
        if (mDownloadCache != null) {
            mUsedPref.setSummary(mDownloadCache.getStringOfCacheUsedSize());
        }
    }

    // Deleting the files may take a while, so it runs off the main thread.
    private void clearCache() {
        if (mDownloadCache == null) return;
        // A second click drops delivery of the first clear's result before starting another.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Observable.fromCallable(() -> {
                    mDownloadCache.clearCache();
                    // The true value only signals completion to the success callback.
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> showUsedSize(),
                        e -> Log.e(TAG, "clearCache() failed: ", e));
    }
}
