/*
 * Settings screen that places the cache-management preference fragment in the window's content
 * area and takes its title from a string resource.
 */
package com.zalvono.dschat.ui.activity;

import android.os.Bundle;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.fragment.PreferenceCacheFragment;

/**
 * Hosts the cache management screen of the settings.
 */
public class PreferenceCacheActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so replacing only
        // on a fresh start keeps that restored instance and its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PreferenceCacheFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only this one fragment class may be loaded by name, and any other name is refused.
        return PreferenceCacheFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected int getTitleResId() {
        return R.string.pref_cache_management;
    }
}
