/*
 * Shows a date picker dialog and reports the chosen day to the parent fragment as a millisecond
 * timestamp. newInstance packs the mode, starting time and bounds into arguments, and onCreate
 * reads them back into fields. onCreateDialog opens the picker on the starting day with the
 * optional bounds. onDateSet turns the chosen day into its first or last second, depending on the
 * mode, and passes it to the parent's Callbacks. The result is delivered only when the hosting
 * parent fragment implements Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	public static final int AFTER = 0;
	public static final int BEFORE = 1;

	public interface Callbacks {
		/**
		 * when echoes the mode given to newInstance, so one parent can tell an AFTER pick from a
		 * BEFORE pick.
		 */
		void onDateChanged(int when, long timestamp);
	}

	private static final String ARG_WHEN = "when";
	private static final String ARG_TIME = "time";
	private static final String ARG_MAX = "max";	// max value
	private static final String ARG_MIN = "min";	// min value

	private static final String TAG = "DatePickerFragment";

	// hold parent fragment to callback after date selected
	private Callbacks mCallbacks;
	private int mWhen;	// AFTER, BEFORE
	private long mTimeInMillis;
	private long mMaxTimeInMillis;
	private long mMinTimeInMillis;

	private boolean isDateSelected;

	public static DatePickerFragment newInstance(int when, long time, long max, long min) {
		DatePickerFragment fragment = new DatePickerFragment();

		// A time of 0 means no preset, so the picker starts on today. For example, a call made at
		// 15:42 on some day stores that day's local 00:00:00.
		if (time == 0) {
			// picker default value is current date without time
			Calendar calendar = Calendar.getInstance();
			// A GregorianCalendar built from year, month and day alone has hour, minute and second
			// at zero, which drops the time of day.
			calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			time = calendar.getTimeInMillis();
		}

		Bundle args = new Bundle();
		args.putInt(ARG_WHEN, when);
		args.putLong(ARG_TIME, time);
		args.putLong(ARG_MAX, max);
		args.putLong(ARG_MIN, min);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment fragment = getParentFragment();

		// Only the parent fragment is checked, not the activity; if it does not implement
		// Callbacks, mCallbacks stays null and picks are silently dropped.
		if (fragment != null && fragment instanceof Callbacks) {
			mCallbacks = (Callbacks) fragment;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// With no arguments every field stays 0, so the mode is AFTER, the picker opens on the day
		// of epoch 0 in local time, and there are no bounds.
		if (args != null) {
			mWhen = args.getInt(ARG_WHEN);
			mTimeInMillis = args.getLong(ARG_TIME);
			mMaxTimeInMillis = args.getLong(ARG_MAX);
			mMinTimeInMillis = args.getLong(ARG_MIN);
		}

		// Reset on each creation so a recreated fragment can report one pick again.
		isDateSelected = false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimeInMillis);
        // Strips the time of day so that only the date parts of the stored time choose the day the
        // picker opens on.
        calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

		DatePicker picker = dialog.getDatePicker();
		// A bound of 0 or less means no limit, so neither bound can sit at or before the epoch.
		if (mMaxTimeInMillis > 0) {
			picker.setMaxDate(mMaxTimeInMillis);
		}
		if (mMinTimeInMillis > 0) {
			picker.setMinDate(mMinTimeInMillis);
		}

		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only the first onDateSet per fragment instance is reported; later calls return at once.
		if (isDateSelected) {
			return;
		} else {
			isDateSelected = true;
		}

		if (mCallbacks != null) {
			Calendar calendar = Calendar.getInstance();

			// AFTER gives 00:00:00 and BEFORE gives 23:59:59 of the picked day, so a range built
			// from two pickers covers both whole days. For any other mode the calendar keeps the
			// current time.
			switch (mWhen) {
				case AFTER:
					calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
					break;
				case BEFORE:
					calendar.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
					break;
			}
			mCallbacks.onDateChanged(mWhen, calendar.getTimeInMillis());
		}
	}
}
