/*
 * Shows the snooze settings screen: two entries open the snooze and scheduled-snooze activities,
 * and their summaries are built from values read through PreferencesHelper. The snooze entry's
 * summary is a live countdown driven by one Handler, and invalidate() is where that countdown is
 * restarted from the stored end time. The presenter is attached in onCreateView and detached in
 * onDestroyView. At that point the Handler is also cleared, so no tick touches the preference
 * after the view is gone.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.activity.ScheduleSnoozeActivity;
import com.zalvono.dschat.ui.activity.SnoozeActivity;
import com.zalvono.dschat.ui.mvpview.SnoozeSettingMvpView;
import com.zalvono.dschat.ui.presenter.SnoozeSettingPresenter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SnoozeSettingFragment extends BasePreferenceFragment implements
        SnoozeSettingMvpView {
    private static final String TAG = SnoozeSettingFragment.class.getSimpleName();

    @Inject SnoozeSettingPresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject ApiManager mApiManager;

    /**
     * Looked up by key in onCreate, so these are non-null only after addPreferencesFromResource
     * has loaded the XML.
     */
    private PreferenceScreen mSnoozePref;
    private PreferenceScreen mScheduleSnoozePref;
    /**
     * Runs the once-per-second countdown ticks posted by invalidateSnooze; created in onCreate
     * before anything can post to it.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_snooze_setting);

        mHandler = new Handler();
        mSnoozePref = (PreferenceScreen) findPreference("snooze");
        mScheduleSnoozePref = (PreferenceScreen) findPreference("schedule_snooze");

        mSnoozePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SnoozeActivity.class);
                // The same number is passed as the extra and as the request code, so the launched
                // activity and any result handler can tell the two entries apart; 9001 below plays
                // that role for the schedule entry.
                intent.putExtra("snoozeOption", 9000);
                startActivityForResult(intent, 9000);
                return true;
            }
        });

        mScheduleSnoozePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), ScheduleSnoozeActivity.class);
                intent.putExtra("snoozeOption", 9001);
                startActivityForResult(intent, 9001);
                return true;
            }
        });

        // When the server does not report version 3 of this API, the whole scheduled-snooze
        // category is removed, so the schedule entry is never shown.
        if (!mApiManager.support("SYNO.Chat.User.Preference", 3)) {
            final PreferenceScreen preferenceScreen = getPreferenceScreen();
            final Preference preference = findPreference("schedule_snooze_category");
            preferenceScreen.removePreference(preference);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPresenter.attachView(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so values changed in the snooze activities show up
        // here.
        invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Expects diff to be the milliseconds left until snooze ends; it may be negative when snooze
     * is over or unset. For example, 3725500 ms gives 1 hour with 125500 left, then 2 minutes with
     * 5500 left, then 5 seconds, so the summary reads 01:02:05. Whole seconds are cut off, not
     * rounded.
     */
    private void invalidateSnooze(final long diff) {
        if (diff > 1000) {
            final long hours = TimeUnit.MILLISECONDS.toHours(diff);
            final long hoursRemaining = diff - TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS);
            final long minutes = TimeUnit.MILLISECONDS.toMinutes(hoursRemaining);
            final long minutesRemaining = hoursRemaining
                    - TimeUnit.MILLISECONDS.convert(minutes, TimeUnit.MINUTES);
            final long seconds = TimeUnit.MILLISECONDS.toSeconds(minutesRemaining);
            final String format = getString(R.string.snooze_left) + " " + String
                    .format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

            mSnoozePref.setSummary(format);
        } else {
            mSnoozePref.setSummary(getString(R.string.str_off));
        }

        // Each tick re-posts itself with 1000 subtracted instead of rereading the clock, and
        // invalidate() resyncs from the clock. A diff of 1500 shows 00:00:01 and then posts 500,
        // which shows off and posts nothing more.
        if (diff >= 1000) {
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              invalidateSnooze(diff - 1000);
            }
          }, 1000);
      }
    }

    /**
     * The start and end values are handled as seconds from midnight: 30600 gives 30600/3600 = 8
     * hours and (30600%3600)/60 = 30 minutes, which is 08:30. Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    private void invalidateScheduleSnooze() {
        if (mPreferencesHelper.isScheduleSnoozeEnable()) {
            final String start = String.format(Locale.US, "%02d:%02d",
                    mPreferencesHelper.getScheduleSnoozeStart() / 3600,
                    (mPreferencesHelper.getScheduleSnoozeStart() % 3600) / 60);

            final String end = String.format(Locale.US, "%02d:%02d",
                    mPreferencesHelper.getScheduleSnoozeEnd() / 3600,
                    (mPreferencesHelper.getScheduleSnoozeEnd() % 3600) / 60);
            // The localized string marks where the times go with two placeholder tokens, and they
            // are replaced by literal text rather than through format specifiers.
            final String format = getString(R.string.snooze_schedule_period)
                    .replace("[_SUBST_1_]", start)
                    .replace("[_SUBST_2_]", end);

            mScheduleSnoozePref.setSummary(format);
        } else {
            mScheduleSnoozePref.setSummary(R.string.str_off);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void invalidate() {
        // Clears any pending tick first, so that only one countdown chain is running after each
        // call.
        mHandler.removeCallbacksAndMessages(null);
        invalidateSnooze(mPreferencesHelper.getSnooze() - System.currentTimeMillis());
        invalidateScheduleSnooze();
    }
}
