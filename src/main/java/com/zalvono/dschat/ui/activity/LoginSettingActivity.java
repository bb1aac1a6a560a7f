/*
 * Shows the settings available before login in one of two forms. On a phone the content area is
 * replaced with a single preference fragment; on a tablet the header list is loaded from an XML
 * resource instead. Fragments opened from headers are limited to three classes by isValidFragment,
 * and an analytics header can be removed from the loaded list.
 */
package com.zalvono.dschat.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.fragment.LoginSettingPrefFragment;
import com.zalvono.dschat.ui.fragment.PrefAboutFragment;
import com.zalvono.dschat.ui.fragment.PrefAnalyticsFragment;
import com.zalvono.dschat.ui.fragment.PrefSecurityFragment;
import com.zalvono.dschat.util.DeviceUtil;

import java.util.Iterator;
import java.util.List;

public class LoginSettingActivity extends BaseSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtil.isMobile(this)) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new LoginSettingPrefFragment()).commit();
        }

    }

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        if (DeviceUtil.isTablet(this)) {
            loadHeadersFromResource(R.xml.login_setting, target);
            removeAnalysisHeaderIfNecessary(target);
        }
    }

    private void removeAnalysisHeaderIfNecessary(List<PreferenceActivity.Header> target) {
        if ("global".equals("china")) {
            // Removes the first header whose id matches the analytics header, then stops, leaving
            // the remaining headers in their order.
            for (Iterator<PreferenceActivity.Header> iterator = target.iterator(); iterator.hasNext(); ) {
                PreferenceActivity.Header header = iterator.next();
                if (header.id == R.id.header_analytics) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected boolean isValidFragment(String s) {
        // Only these three fragment class names may be opened by name; any other name, including
        // null, returns false.
        return PrefSecurityFragment.class.getName().equals(s)
                || PrefAnalyticsFragment.class.getName().equals(s)
                || PrefAboutFragment.class.getName().equals(s);
    }

    @Override
    protected int getTitleResId() {
        return R.string.login_settings;
    }
}
