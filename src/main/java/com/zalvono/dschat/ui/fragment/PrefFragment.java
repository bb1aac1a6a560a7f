/*
 * Builds the main settings screen on top of PrefInfoFragment, using the preferences, account, API
 * and download-cache helpers injected into that superclass. initView loads the XML and wires each
 * entry: stored toggles write through mPreferencesHelper, several entries open activities or
 * links, and optional entries are removed when the account does not support them. The encryption
 * category follows the same key-pair rule as PrefEncryptFragment, but first checks the current
 * user's privilege off the main thread. onResume refreshes the cache-size and analytics summaries.
 * invalidate reruns after a successful EncryptActivity result or a "key_update" PasscodeEvent
 * received while started.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.event.PasscodeEvent;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.ui.activity.EncryptActivity;
import com.zalvono.dschat.ui.activity.PreferenceCacheActivity;
import com.zalvono.dschat.util.AppLogUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.dschat.util.permission.DexterUtil;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrefFragment extends PrefInfoFragment {

    private PreferenceScreen mNotificationPref;
    /**
     * A category here, unlike the screen in PrefEncryptFragment; invalidate may detach it from the
     * root entirely.
     */
    private PreferenceCategory mEncryptPref;
    private PreferenceScreen mSetupPref;
    private PreferenceScreen mDecryptPref;
    private PreferenceScreen mChangePref;
    private PreferenceScreen mRenewPref;
    /**
     * Assigned only in initView, which is why getCacheUsedSize checks it for null.
     */
    private PreferenceScreen mCacheManagement;
    /**
     * Looked up only to refresh its summary in onResume; it has no click listener here.
     */
    private PreferenceScreen mAnalytics;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the summary is current each time the screen returns to
        // the front.
        getCacheUsedSize();

        // The summary reads on unless UDCHelper reports disabled; it is only set when the
        // analytics entry exists and DeviceUtil treats the device as mobile.
        int disable = R.string.str_on;
        if (!UDCHelper.isEnabled()) {
            disable = R.string.str_off;
        }
        if (mAnalytics != null && DeviceUtil.isMobile(getActivity())) {
            mAnalytics.setSummary(disable);
        }
    }

    @Override
    protected void initView() {
        addPreferencesFromResource(R.xml.pref_setting);

        initInfoPref();

        setupDarkMode();

        Preference sendByEnter = findPreference("send_by_enter");
        // Each listener stores the new value through mPreferencesHelper and returns true so the
        // preference keeps it too; the casts expect a boolean here and a String for the next two.
        sendByEnter.setOnPreferenceChangeListener((preference, newValue) -> {
            mPreferencesHelper.setSendByEnter((boolean) newValue);
            return true;
        });


        Preference imageUploadQuality = findPreference("image_upload_quality");
        imageUploadQuality.setOnPreferenceChangeListener((preference, newValue) -> {
            mPreferencesHelper.setImageUploadQuality((String) newValue);
            return true;
        });

        Preference previewNewMessage = findPreference("preview_new_message");
        previewNewMessage.setOnPreferenceChangeListener((preference, newValue) -> {
            mPreferencesHelper.setPostPreviewMode((String) newValue);
            return true;
        });

        setupSortMethod();

        mCacheManagement = (PreferenceScreen) findPreference("cache_management");
        getCacheUsedSize();
        mCacheManagement.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), PreferenceCacheActivity.class);
            startActivity(intent);
            return true;
        });

        mNotificationPref = (PreferenceScreen) findPreference("notification_setting");
        mNotificationPref.setOnPreferenceClickListener(preference -> {
            Activity activity = getActivity();
            // With no activity there is nothing to launch from, yet the click is still reported as
            // handled.
            if (activity == null) return true;

            // Opens the system notification page for this app's package; the launch is passed to
            // DexterUtil as a Kotlin function, hence the Unit.INSTANCE return.
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            DexterUtil.checkNotificationPermissionOnDemand(() -> {
                startActivity(intent);
                return Unit.INSTANCE;
            }, activity, false);
            return true;
        });

        mEncryptPref = (PreferenceCategory) findPreference("encrypt");
        mSetupPref = (PreferenceScreen) findPreference("setup_passphrase");
        mDecryptPref = (PreferenceScreen) findPreference("decrypt");
        mChangePref = (PreferenceScreen) findPreference("change_passphrase");
        mRenewPref = (PreferenceScreen) findPreference("renew_key");

        // Same request codes and extra as in PrefEncryptFragment: 9000 setup, 9001 decrypt, 9002
        // change, 9003 renew.
        mSetupPref.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), EncryptActivity.class);
            int RequestCode = 9000;
            intent.putExtra("encryptOption", RequestCode);
            startActivityForResult(intent, RequestCode);
            return true;
        });

        mDecryptPref.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), EncryptActivity.class);
            int RequestCode = 9001;
            intent.putExtra("encryptOption", RequestCode);
            startActivityForResult(intent, RequestCode);
            return true;
        });

        mChangePref.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), EncryptActivity.class);
            int RequestCode = 9002;
            intent.putExtra("encryptOption", RequestCode);
            startActivityForResult(intent, RequestCode);
            return true;
        });

        mRenewPref.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), EncryptActivity.class);
            int RequestCode = 9003;
            intent.putExtra("encryptOption", RequestCode);
            startActivityForResult(intent, RequestCode);
            return true;
        });

        mAnalytics = (PreferenceScreen) findPreference("analytics");
        PreferenceScreen privacyStatement = (PreferenceScreen) findPreference("privacy_statement");
        privacyStatement.setOnPreferenceClickListener(preference -> {
            final String privacy_policy_link =
                    getContext().getString(R.string.privacy_policy_link);
            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy_link));
            // If no app can handle the link, the failure is logged instead of crashing; returning
            // false reports the click as unhandled.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                LoggerUtil.e("startActivity fail ", exception);
            }

            return false;
        });

        PreferenceScreen eula = (PreferenceScreen) findPreference("eula");
        if ("global".equals("global")) {
            PreferenceCategory about = (PreferenceCategory) findPreference("about");
            about.removePreference(eula);
        } else {
            eula.setOnPreferenceClickListener(preference -> {
                final String eulaLink =
                        getContext().getString(R.string.eula_link);
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(eulaLink));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    LoggerUtil.e("startActivity fail ", exception);
                }

                return false;
            });
        }

        PreferenceScreen versionPref = (PreferenceScreen) findPreference("version");
        // The summary shows the package version from PackageUtil.
        versionPref.setSummary(PackageUtil.getPackageVersion(getActivity()));

        // Bound here and unbound in onDestroy, so the binding lasts as long as the fragment.
        AppLogUtil.bindEasterEgg(this);

        // Last step, so all four encryption entries already have listeners when one of them is
        // shown.
        invalidate();
    }

    private void getCacheUsedSize() {
        // Both must be set; if either is null the summary is left as it is.
        if (mCacheManagement != null && mDownloadCache != null) {
            mCacheManagement.setSummary(mDownloadCache.getStringOfCacheUsedSize());
        }
    }

    private void setupSortMethod() {
        // The key is the resource entry name of title_sort_by, not its translated text, so the
        // lookup does not depend on locale.
        final Preference sortBy = findPreference(
                getContext().getResources().getResourceEntryName(R.string.title_sort_by));
        if (!mAccountManager.isSupportSortChannelByMethod()) {
            // getParent can return null, in which case the entry is left in place.
            PreferenceGroup parent = sortBy.getParent();
            if (parent != null) {
                parent.removePreference(sortBy);
            }
        }
    }

    private void setupDarkMode() {
        final Preference darkMode = findPreference("dark_mode");
        // Any other type, or a missing entry, leaves dark mode unwired, since instanceof is false
        // for null.
        if (! (darkMode instanceof ListPreference)) {
            return;
        }
        darkMode.setOnPreferenceChangeListener((darkModePref, newValue) -> {
            // The list value is a numeric string, e.g. "2" gives mode 2. The mode is saved,
            // applied app-wide through App.setDarkMode, and the activity is recreated so the new
            // theme takes effect.
            int mode = Integer.parseInt((String) newValue);
            mPreferencesHelper.setDarkMode(mode);
            App.setDarkMode(mode);
            getActivity().recreate();
            return true;
        });
    }

    /**
     * The user is looked up on the io scheduler and the tree is changed on the main thread.
     * Without a privilege, or when encryption is disallowed, the whole category is removed from
     * the root. Otherwise the same rule applies as in PrefEncryptFragment: setup, decrypt, or
     * change plus renew when version 2 is supported. A failing query is only logged.
     */
    private void invalidate() {
        // defer postpones reading the user id and building the query until subscription, so both
        // run on the io scheduler.
        Observable.defer(() -> {
            int myUserId = mPreferencesHelper.getMyUserId();
            return mAccountManager.queryUser(myUserId);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(user -> {
            // The user's channel_encryption privilege and the local allowEncryption flag must both
            // hold.
            if (user.hasPrivilege("channel_encryption") &&
                    mPreferencesHelper.allowEncryption()) {
                mEncryptPref.removePreference(mSetupPref);
                mEncryptPref.removePreference(mDecryptPref);
                mEncryptPref.removePreference(mChangePref);
                mEncryptPref.removePreference(mRenewPref);
                Base64ChatKeyPair base64KeyPair = mPreferencesHelper.getBase64KeyPair();
                if (Base64ChatKeyPair.noPublicKey(base64KeyPair)) {
                    mEncryptPref.addPreference(mSetupPref);
                } else if (Base64ChatKeyPair.noPrivateKey(base64KeyPair)) {
                    mEncryptPref.addPreference(mDecryptPref);
                } else {
                    mEncryptPref.addPreference(mChangePref);
                    if (mApiManager.support("SYNO.Chat.User", 2)) {
                        mEncryptPref.addPreference(mRenewPref);
                    }
                }
            } else {
                // Removing the whole category hides all four actions at once.
                PreferenceScreen root = getPreferenceScreen();
                root.removePreference(mEncryptPref);
            }
        }, throwable -> LoggerUtil.e("queryUser fail ", throwable));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored; any RESULT_OK return from EncryptActivity re-queries the user
        // and rebuilds the category.
        if (resultCode == Activity.RESULT_OK) {
            invalidate();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made at the end of initView.
        AppLogUtil.unBindEasterEgg();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PasscodeEvent event) {
        // Delivered on the main thread while registered between onStart and onStop; a null action
        // throws in the string switch, and other actions are ignored.
        String action = event.action();
        switch (action) {
            case "key_update":
                invalidate();
                break;
        }
    }
}
