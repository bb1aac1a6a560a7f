/*
 * Shows and edits a scheduled-snooze setting: an on/off switch plus start and end times, each held
 * as seconds since midnight. Stored values come from PreferencesHelper and are copied into
 * mStartTimeSecond and mEndTimeSecond by invalidate. Time-picker dialogs change only those fields
 * and the summaries, and reject a start equal to the end. A host can ask needSaveScheduleSnooze
 * whether anything differs from storage, then call setScheduleSnooze. That shows a progress dialog
 * and hands the values to the presenter, which answers through onSetScheduleSnoozeSuccess or
 * showError.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ScheduleSnoozeMvpView;
import com.zalvono.dschat.ui.presenter.ScheduleSnoozePresenter;
import com.zalvono.dschat.util.DarkModeUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.widget.CustomTimePickerDialog;

import java.util.Locale;

import javax.inject.Inject;

public class ScheduleSnoozeFragment extends BasePreferenceFragment implements ScheduleSnoozeMvpView {
    private static final String TAG = "ScheduleSnoozeFragment";

    @Inject PreferencesHelper mPreferencesHelper;

    @Inject ScheduleSnoozePresenter mPresenter;

    private PreferenceScreen mEndPref;
    private PreferenceScreen mStartPref;
    private PreferenceScreen mTimezonePref;

    private SwitchPreference mScheduleSnoozePref;

    /**
     * Edited start and end, in seconds since midnight; they differ from the stored values until
     * saved, and needSaveScheduleSnooze compares them against storage.
     */
    private int mStartTimeSecond;
    private int mEndTimeSecond;

    private ProgressDialog mProgressDialog;

    public static ScheduleSnoozeFragment newInstance() {
        final Bundle args = new Bundle();
        final ScheduleSnoozeFragment fragment = new ScheduleSnoozeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_schedule_snooze);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Backing out of the progress dialog asks the presenter to cancel the pending
        // "setScheduleSnooze" request.
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel("setScheduleSnooze"));

        mScheduleSnoozePref = (SwitchPreference) findPreference("schedule_snooze");

        mStartPref = (PreferenceScreen) findPreference("start");
        mEndPref = (PreferenceScreen) findPreference("end");
        mTimezonePref = (PreferenceScreen) findPreference("timezone");
        mScheduleSnoozePref.setChecked(mPreferencesHelper.isScheduleSnoozeEnable());

        // Seconds since midnight are split into hours and leftover minutes, e.g. 30600 gives hour
        // 8, minute (30600 - 28800) / 60 = 30, shown as "08:30".
        int startTimeSecond = mPreferencesHelper.getScheduleSnoozeStart();
        int startHour = startTimeSecond / 3600;
        int startMin = (startTimeSecond - startHour * 3600) / 60;
        mStartPref.setSummary(String.format(Locale.US, "%02d:%02d", startHour, startMin));

        int endTimeSecond = mPreferencesHelper.getScheduleSnoozeEnd();
        int endHour = endTimeSecond / 3600;
        int endMin = (endTimeSecond - endHour * 3600) / 60;
        mEndPref.setSummary(String.format(Locale.US, "%02d:%02d", endHour, endMin));

        initStartPreference();
        initEndPreference();

        // invalidate also loads mStartTimeSecond and mEndTimeSecond, which the pickers below read
        // for their initial time.
        invalidate();
    }

    private void initStartPreference() {
        mStartPref.setOnPreferenceClickListener(preference -> {
            boolean useDarkMode = DarkModeUtil.useDarkMode(mPreferencesHelper, getActivity());
            // The picker opens at the currently edited start time and is built with a flag that
            // appears to select 24-hour mode.
            new CustomTimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
                // For example, 23:45 gives 23 * 3600 + 45 * 60 = 85500.
                int selectStartTimeSecond = hourOfDay * 3600 + minute * 60;
                // The check is against the edited end, not the stored one. Only exact equality is
                // refused, so a start later than the end (such as 22:00 to 07:00) is accepted.
                if (selectStartTimeSecond == mEndTimeSecond) {
                    showStartEndEqualError();
                    return;
                }
                // Only the in-memory value changes here; nothing is saved until setScheduleSnooze
                // runs.
                mStartTimeSecond = selectStartTimeSecond;
                mStartPref.setSummary(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }, getStartHourOfDay(), getStartMinute(), true, useDarkMode).show();
            return true;
        });
    }

    private void initEndPreference() {
        mEndPref.setOnPreferenceClickListener(preference -> {
            boolean useDarkMode = DarkModeUtil.useDarkMode(mPreferencesHelper, getActivity());
            new CustomTimePickerDialog(getActivity(), (view, hourOfDay, minute) -> {
                int selectEndTimeSecond = hourOfDay * 3600 + minute * 60;
                if (selectEndTimeSecond == mStartTimeSecond) {
                    showStartEndEqualError();
                    return;
                }
                mEndTimeSecond = selectEndTimeSecond;
                mEndPref.setSummary(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }, getEndHourOfDay(), getEndMinute(), true, useDarkMode).show();
            return true;
        });
    }

    private int getStartHourOfDay() {
        return mStartTimeSecond / 3600;
    }

    private int getStartMinute() {
        // Takes the remainder after whole hours, e.g. 4500 seconds gives (4500 - 3600) / 60 = 15.
        return (mStartTimeSecond - getStartHourOfDay() * 3600) / 60;
    }

    private int getEndHourOfDay() {
        return mEndTimeSecond / 3600;
    }

    private int getEndMinute() {
        return (mEndTimeSecond - getEndHourOfDay() * 3600) / 60;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The presenter is attached before onViewCreated calls queryUser, so its callbacks reach
        // this view.
        mPresenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.queryUser(mPreferencesHelper.getMyUserId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Detaching here matches the attach in onCreateView, so presenter callbacks stop once the
        // view is gone.
        mPresenter.detachView();
    }

    @Override
    public void onGetUser(User user) {
        // If the user's timezone string is empty, the timezone row keeps the title it was given
        // from the preference XML.
        if (!TextUtils.isEmpty(user.timezoneUTC())) {
            mTimezonePref.setTitle(user.timezoneUTC());
        }
    }

    @Override
    public void onSetScheduleSnoozeSuccess() {
        mProgressDialog.hide();
        // Saving closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Overwrites any unsaved edits with the stored switch state and times, and refreshes both
     * summaries.
     */
    @Override
    public void invalidate() {
        mScheduleSnoozePref.setChecked(mPreferencesHelper.isScheduleSnoozeEnable());

        mStartTimeSecond = mPreferencesHelper.getScheduleSnoozeStart();
        int startHour = mStartTimeSecond / 3600;
        int startMin = (mStartTimeSecond - startHour * 3600) / 60;
        mStartPref.setSummary(String.format(Locale.US, "%02d:%02d", startHour, startMin));

        mEndTimeSecond = mPreferencesHelper.getScheduleSnoozeEnd();
        int endHour = mEndTimeSecond / 3600;
        int endMin = (mEndTimeSecond - endHour * 3600) / 60;
        mEndPref.setSummary(String.format(Locale.US, "%02d:%02d", endHour, endMin));
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(Throwable error) {
        // Both presenter results, this one and onSetScheduleSnoozeSuccess, hide the progress
        // dialog shown by setScheduleSnooze.
        mProgressDialog.hide();
        ErrorUtil.showError(getActivity(), error);
    }

    private void showStartEndEqualError() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.validate_snooze_schedule_duplicate)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    /**
     * Returns true as soon as any of the switch, start or end differs from PreferencesHelper, and
     * false only when all three match.
     */
    public boolean needSaveScheduleSnooze() {
        boolean isChecked = mScheduleSnoozePref.isChecked();
        if (isChecked != mPreferencesHelper.isScheduleSnoozeEnable()) {
            return true;
        }

        if (mStartTimeSecond != mPreferencesHelper.getScheduleSnoozeStart()) {
            return true;
        }

        if (mEndTimeSecond != mPreferencesHelper.getScheduleSnoozeEnd()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the switch state and edited times as they stand; the presenter reports back through
     * onSetScheduleSnoozeSuccess or showError.
     */
    public void setScheduleSnooze() {
        mProgressDialog.show();
        boolean enable = mScheduleSnoozePref.isChecked();
        mPresenter.setScheduleSnooze(enable, mStartTimeSecond, mEndTimeSecond);
    }
}
