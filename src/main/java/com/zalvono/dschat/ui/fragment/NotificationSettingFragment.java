/*
 * Notification settings screen with four switches: vibration, sound, light and screen. Each switch
 * shows the value stored in PreferencesHelper and writes its changes back there. onCreate inflates
 * the preference XML, injects the helper and only then wires the switches, because
 * initSwitchPreference reads mPreferencesHelper straight away.
 */
package com.zalvono.dschat.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;

import javax.inject.Inject;

public class NotificationSettingFragment extends BasePrefFragment {

    /**
     * These keys must match the keys of SwitchPreference entries in pref_notification_setting.
     * findPreference looks them up by key, and the casts and setChecked calls below need every key
     * present and of that type.
     */
    public static String VIBRATION = "notification_vibration";
    public static String SOUND = "notification_sound";
    public static String LIGHT = "notification_light";
    public static String SCREEN = "notification_screen";

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notification_setting);

        // This call needs a user session or a saved account, because getFragmentComponent returns
        // null when neither exists.
        getFragmentComponent().inject(this);
        initSwitchPreference();
    }

    private void initSwitchPreference() {
        final SwitchPreference vibrationPref =
                (SwitchPreference) findPreference(VIBRATION);
        final SwitchPreference soundPref =
                (SwitchPreference) findPreference(SOUND);
        final SwitchPreference lightPref =
                (SwitchPreference) findPreference(LIGHT);
        final SwitchPreference screenPref =
                (SwitchPreference) findPreference(SCREEN);

        // The initial switch states come from the helper rather than from the preference's own
        // default, so the screen reflects what the helper stores.
        vibrationPref.setChecked(mPreferencesHelper.getNotificationVibration());
        soundPref.setChecked(mPreferencesHelper.getNotificationSound());
        lightPref.setChecked(mPreferencesHelper.getNotificationLight());
        screenPref.setChecked(mPreferencesHelper.getNotificationScreen());

        // Each listener saves the new value to the helper and returns true so the switch accepts
        // the change. For a SwitchPreference, newValue is a Boolean, which the cast unboxes.
        vibrationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mPreferencesHelper.setNotificationVibration((boolean)newValue);
                return true;
            }
        });
        soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mPreferencesHelper.setNotificationSound((boolean)newValue);
                return true;
            }
        });
        lightPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mPreferencesHelper.setNotificationLight((boolean)newValue);
                return true;
            }
        });
        screenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mPreferencesHelper.setNotificationScreen((boolean)newValue);
                return true;
            }
        });

    }

}
