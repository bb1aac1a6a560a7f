/*
 * Shows the preferences from R.xml.login_settings under the login settings title.
 */
package com.zalvono.dschat.ui.activity;

import android.os.Bundle;

import com.zalvono.dschat.R;

public class LoginSettingsActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which Android requires before further activity setup.
        addPreferencesFromResource(R.xml.login_settings);
    }

    @Override
    protected int getTitleResId() {
        return R.string.login_settings;
    }

}
