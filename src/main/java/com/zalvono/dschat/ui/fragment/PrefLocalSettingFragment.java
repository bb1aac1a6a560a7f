/*
 * Builds the local settings screen from the pref_local_settings XML and routes each change into
 * PreferencesHelper. Change listeners copy the new value into the helper and return true, so the
 * preference also stores it. The dark-mode choice is also applied to the app at once and the
 * activity is recreated. The sort-by row is hidden when the account manager reports no support for
 * sorting. Click rows open the cache screen or the system notification settings. The cache row's
 * summary shows the cache's used size and is refreshed in onCreate and on every onResume.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.activity.PreferenceCacheActivity;
import com.zalvono.dschat.util.DownloadCache;
import com.zalvono.dschat.util.permission.DexterUtil;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;

import javax.inject.Inject;

import kotlin.Unit;

public class PrefLocalSettingFragment extends BasePreferenceFragment
        implements IfTitleFragment {
    private static final String TAG = "PrefLocalSettingFragment";

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Inject
    DownloadCache mDownloadCache;

    @Inject
    AccountManager mAccountManager;

    /**
     * Kept as fields so onResume can refresh the cache summary after the user returns from the
     * cache screen.
     */
    PreferenceScreen mCacheManagement;
    PreferenceScreen mNotificationPref;

    /**
     * Runs after onCreate each time the screen comes back, so the size text reflects any clearing
     * done in PreferenceCacheActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        getCacheUsedSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_local_settings);

        setupDarkMode();

        Preference sendByenter = findPreference("send_by_enter");
        // The casts depend on the XML types: this key must give a Boolean, and the next two keys
        // must give Strings, or a ClassCastException is thrown.
        sendByenter.setOnPreferenceChangeListener((preference, newValue) -> {
            mPreferencesHelper.setSendByEnter((Boolean) newValue);

            return true;
        });

        Preference imgQuality = findPreference("image_upload_quality");
        imgQuality.setOnPreferenceChangeListener((preference, newValue) -> {
            mPreferencesHelper.setImageUploadQuality((String) newValue);

            return true;
        });

        Preference postPreview = findPreference("preview_new_message");
        postPreview.setOnPreferenceChangeListener((preference, newValue) -> {
            mPreferencesHelper.setPostPreviewMode((String) newValue);

            return true;
        });

        setupSortMethod();

        mCacheManagement = (PreferenceScreen) findPreference("cache_management");
        getCacheUsedSize();
        mCacheManagement.setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(getActivity(), PreferenceCacheActivity.class));

            return true;
        });
        mNotificationPref = (PreferenceScreen) findPreference("notification_setting");
        mNotificationPref.setOnPreferenceClickListener(preference -> {
            Activity activity = getActivity();
            // With no activity the click is still reported as handled but nothing is opened.
            if (activity == null) return true;
            // The intent targets the system notification settings for this app's package, passed
            // as the APP_PACKAGE extra.
            Intent imNotificationSettingIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
            .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            // The settings screen is started only from the callback DexterUtil runs; the callback
            // returns Unit.INSTANCE to satisfy a Kotlin function type.
            DexterUtil.checkNotificationPermissionOnDemand(() -> {
                startActivity(imNotificationSettingIntent);
                return Unit.INSTANCE;
            }, activity, false);
            return true;
        });
    }

    private void setupDarkMode(){
        Preference darkModePref = findPreference("dark_mode");
        // A missing key or a different preference type leaves dark mode with no listener at all.
        if(!(darkModePref instanceof ListPreference)){
            return;
        }

        darkModePref.setOnPreferenceChangeListener((preference, newValue) -> {
            // The list values must be numeric strings; for example "2" becomes 2, which is both
            // stored and applied before the activity is recreated so the new mode takes effect.
            int darkMode = Integer.parseInt((String) newValue);
            mPreferencesHelper.setDarkMode(darkMode);
            App.setDarkMode(darkMode);
            getActivity().recreate();
            return true;
        });
    }

    private void setupSortMethod() {
        Resources resources = getContext().getResources();
        // The lookup key is the resource's entry name for title_sort_by, not its translated text,
        // so the XML key must match that resource name.
        Preference sortChannelByMethod =
                findPreference(resources.getResourceEntryName(R.string.title_sort_by));
        if ( !mAccountManager.isSupportSortChannelByMethod() ) {
            PreferenceGroup parent = sortChannelByMethod.getParent();
            if (parent != null) {
                parent.removePreference(sortChannelByMethod);
            }
        }
    }

    /**
     * Skips the update when either the row or the injected cache is not set.
     */
    private void getCacheUsedSize() {
        if (mCacheManagement != null && mDownloadCache != null) {
            mCacheManagement.setSummary(mDownloadCache.getStringOfCacheUsedSize());
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.settings;
    }
}
