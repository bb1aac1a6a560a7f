package com.zalvono.sylibx.gdprhelper;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The usage-data page (layout gdpr_prefs_activity_layout, preferences gdpr_prefs_analytics_setting):
 * one switch for the usage-data collection answered in the terms dialog, kept through GDPRHelper.
 */
public class AnalyticsPrefsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_prefs_activity_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lib_gdpr_udc_page_title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new AnalyticsPrefsFragment()).commit();
        }
    }

    public static class AnalyticsPrefsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.gdpr_prefs_analytics_setting);
            SwitchPreference udc = (SwitchPreference) findPreference("udc_enable");
            udc.setChecked(GDPRHelper.getAgreementInfo(getActivity()).isAgreeUdc());
            udc.setOnPreferenceChangeListener((preference, newValue) -> {
                // The page is reached only after the terms were accepted, so only the answer changes.
                GDPRHelper.saveAgreement(getActivity(), (Boolean) newValue);
                return true;
            });
        }
    }
}
