/*
 * Shows a dialog that creates, edits or deletes the reminder for one post, set either as a delay
 * from now or as a calendar date and time. newInstance puts the post id in the arguments,
 * onCreateDialog builds the AlertDialog and binds its views, and onResume asks the presenter for
 * any existing reminder while a progress dialog is shown. The presenter answers through
 * onGetRemindAt and later through onSetReminderSuccess, onDeleteReminder or showError. The last
 * due type and selection are kept in PreferencesHelper and restored the next time the dialog
 * opens. Results go to a Callbacks host, which is either the activity or the parent fragment.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.CreateReminderMvpView;
import com.zalvono.dschat.ui.presenter.CreateReminderPresenter;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

public class CreateReminderFragment extends BaseDialogFragment implements CreateReminderMvpView {

    private static final String TAG = "CreateReminderFragment";

    private static final String KEY_POST_ID = "postId";

    /**
     * Positions in the due-type spinner: 0 shows the delay list and 1 shows the date and time
     * fields. setReminder, initDueTypeAdapter and onDueTypeSelected all compare against these
     * values, so the order of R.array.time_type has to match them.
     */
    private static final int POS_AFTER = 0;
    private static final int POS_AT = 1;


    /**
     * onCreateDialog calls attachView on it right away, so injection has to happen before the
     * dialog is built.
     */
    @Inject
    CreateReminderPresenter mPresenter;
    /**
     * This field and the view fields below are set by the view binder in onCreateDialog and
     * cleared in onDestroyView.
     */
    TextView mTitleTextView;
    View mDueAfterLayout;
    View mDueAtLayout;
    Spinner mDueTypeSpinner;
    Spinner mDueAfterSpinner;
    TextView mDueDateTextView;
    TextView mDueTimeTextView;
    @Inject
    PreferencesHelper mPreferenceHelper;
    /**
     * The dialog's neutral button. It exists only after the dialog is shown and is null before
     * that, which is why updateButtonDelete checks it.
     */
    private Button mButtonDelete;
    /**
     * Stays null if neither host implements Callbacks; every use checks for this.
     */
    private Callbacks mCallbacks;

    /* 経過時間を秒で格納. Due Afterのアラームセット時に使用 */
    private int mAfterSecs;

    /**
     * Month is zero-based, as Calendar and DatePickerDialog use it; updateDateText adds one for
     * display.
     */
    private int mYear, mMonth, mDayOfMonth;
    private int mHourOfDay, mMinute;

    /* リマインダーを設定する投稿のID. */
    private long mPostId;

    /* 既にセットされているリマインダーのタイムスタンプ */
    private long mRemindAt;

    /* ネットワーク処理中にローディングモーダルを出す */
    private ProgressDialog mProgressDialog;

    /**
     * The post id goes in the arguments so that it survives when the framework recreates the
     * fragment; onCreate reads it back, and it stays 0 if it is absent.
     */
    public static CreateReminderFragment newInstance(long postId) {
        CreateReminderFragment fragment = new CreateReminderFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_POST_ID, postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked second, so it wins when both the activity and the parent
        // implement Callbacks.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) parentFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPostId = args.getLong(KEY_POST_ID);
        }

        // Created once per fragment instance. Back cancels it but an outside touch does not;
        // onResume shows it while the reminder is loading.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog hosts the view; binding and attachView
        // must both happen before the presenter is first called in onResume.
        final View view = View.inflate(getContext(), R.layout.fragment_create_reminder, null);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);
        // Hidden until onGetRemindAt knows whether this is a create or an edit.
        mTitleTextView.setVisibility(View.INVISIBLE);

        final Context context = getContext();
        // Without a context neither spinner gets an adapter, so both have no items.
        if (context != null) {
            String[] dueTypedStringList = context.getResources().getStringArray(R.array.time_type);
            ArrayAdapter<String> typeSpinnerArrayAdapter =
                    new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item,
                            dueTypedStringList);

            mDueTypeSpinner.setAdapter(typeSpinnerArrayAdapter);

            // The order must match the cases in onDueAfterSelected: position 0 becomes 600 seconds
            // and position 6 becomes 86400.
            String[] dueAfter = new String[] {
                    getString(R.string.minutes, 10),
                    getString(R.string.minutes, 20),
                    getString(R.string.hour, 1),
                    getString(R.string.hour, 2),
                    getString(R.string.hour, 4),
                    getString(R.string.hour, 8),
                    getString(R.string.hour, 24) };

            ArrayAdapter<String> afterSpinnerArrayAdapter =
                    new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item,
                            dueAfter);
            mDueAfterSpinner.setAdapter(afterSpinnerArrayAdapter);
        }

        // The buttons get null listeners here; the real handlers are attached in onShow below.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.str_ok, null)
                .setNegativeButton(R.string.str_cancel, null)
                .setNeutralButton(R.string.delete, null)
                .create();

        // Replace the default button handlers so that pressing them does not dismiss the dialog
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog d = (AlertDialog) dialog;
                d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setReminder();
                    }
                });
                // The reference is kept so that updateButtonDelete can show or hide the button
                // later. Its text color is a fixed ARGB value.
                mButtonDelete = d.getButton(AlertDialog.BUTTON_NEUTRAL);
                mButtonDelete.setTextColor(0xffff0000);
                mButtonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteReminder();
                    }
                });

                // Runs again once the buttons exist, because onGetRemindAt may arrive before or
                // after the dialog is shown; whichever comes last leaves the spinner and the
                // delete button right.
                initDueTypeAdapter();
                updateButtonDelete();
            }
        });

        return alertDialog;
    }

    /**
     * A remindAt of 0 means no reminder exists, and the default becomes tomorrow at 12:00 local
     * time; for example, 21:30 on the 5th becomes the 6th at 12:00. Only the date, hour and minute
     * are copied into the fields.
     */
    private void initTime(long remindAt) {
        mRemindAt = remindAt;

        Calendar calendar = Calendar.getInstance();
        if (remindAt == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
        } else {
            calendar.setTimeInMillis(remindAt);
        }

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        // initDueTypeAdapter may replace the date fields with the last stored custom time, so it
        // must run before the two text updates.
        initDueTypeAdapter();
        updateButtonDelete();
        updateDateText();
        updateTimeText();
    }

    /**
     * Restores the last due type and selection. The stored selection is a list position after a
     * delay reminder and a millisecond timestamp after a custom date, because setReminder writes
     * both kinds into the same preference.
     */
    private void initDueTypeAdapter() {
        if (mDueTypeSpinner != null) {
            int lastDueType = mPreferenceHelper.getLastReminderType();
            long lastSelection = mPreferenceHelper.getLastReminderSelection();

            // すでにリマインダーが設定されている場合は、Custom Dateとして表示する
            if (mRemindAt != 0) {
                // An existing reminder always opens in the date and time view.
                lastDueType = POS_AT;
            }

            if (lastDueType == POS_AFTER) {
                // The stored selection is cast to int and used only if it is a valid position in
                // the seven-item list.
                if (lastSelection >= 0 && lastSelection < mDueAfterSpinner.getCount()) {
                    mDueAfterSpinner.setSelection((int) lastSelection);
                }
            } else {
                // custom date type
                if (lastSelection > -1 && System.currentTimeMillis() < lastSelection) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastSelection);
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = calendar.get(Calendar.MINUTE);
                }
            }

            // The view binder's item-selected listener reacts to this selection by showing the
            // matching layout.
            mDueTypeSpinner.setSelection(lastDueType);
        }
    }

    private void updateButtonDelete() {
        if (mButtonDelete != null) {
            // Delete is offered only when a reminder already exists.
            mButtonDelete.setVisibility((mRemindAt == 0) ? View.GONE : View.VISIBLE);
        }
    }

    private void updateDateText() {
        // Example: mYear 2030, mMonth 0 and mDayOfMonth 5 give "2030-01-05".
        String dateString = String.format(Locale.getDefault(), "%d-%02d-%02d",
                mYear, (mMonth + 1), mDayOfMonth);
        mDueDateTextView.setText(dateString);
    }

    private void updateTimeText() {
        // Two-digit, 24-hour form, so 9:05 shows as "09:05".
        String timeString = String.format(Locale.getDefault(), "%02d:%02d", mHourOfDay, mMinute);
        mDueTimeTextView.setText(timeString);
    }

    /**
     * Builds the reminder timestamp from the selected due type. The selection is saved before the
     * future check, so it is stored even when the time is rejected.
     */
    private void setReminder() {
        int pos = mDueTypeSpinner.getSelectedItemPosition();
        Calendar calendar = Calendar.getInstance();
        long timestamp = 0;

        switch (pos) {
            case POS_AFTER:
                // Counts the delay from the current moment; for example, "1 hour" adds 3600
                // seconds.
                calendar.add(Calendar.SECOND, mAfterSecs);

                // apply the stored time difference
                long diff = mPreferenceHelper.getTimeDiff();
                timestamp = calendar.getTimeInMillis() + diff;

                mPreferenceHelper.setLastReminderSelection(mDueAfterSpinner.getSelectedItemPosition());
                break;
            case POS_AT:
                // Seconds are not set and keep the current second, and only the milliseconds are
                // zeroed; picking 12:00 at 10:15:42 gives 12:00:42.000.
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, mHourOfDay);
                calendar.set(Calendar.MINUTE, mMinute);
                calendar.set(Calendar.MILLISECOND, 0);
                timestamp = calendar.getTimeInMillis();

                mPreferenceHelper.setLastReminderSelection(timestamp);
                break;
        }

        // A time equal to now is also rejected. The dialog stays open because this button's
        // handler does not dismiss it.
        if (timestamp <= System.currentTimeMillis()) {
            //show time must more than current time
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.time_must_in_future)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
            return;
        }

        // Only an accepted reminder updates the stored due type.
        mPreferenceHelper.setLastReminderType(pos);
        // The result arrives later through onSetReminderSuccess or showError.
        mPresenter.setReminder(mPostId, timestamp);
    }

    private void deleteReminder() {
        // The presenter is called only when the user confirms; cancel leaves everything unchanged.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.delete_reminder_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteReminder(mPostId);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * Any other position leaves both layouts as they were.
     */
    void onDueTypeSelected(AdapterView<?> av, int position) {
        switch (position) {
            case POS_AFTER:
                mDueAfterLayout.setVisibility(View.VISIBLE);
                mDueAtLayout.setVisibility(View.GONE);
                break;
            case POS_AT:
                mDueAfterLayout.setVisibility(View.GONE);
                mDueAtLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    void onDueAfterSelected(int position) {
        // Stores the delay in seconds; a position outside 0 to 6 keeps the previous value.
        switch (position) {
            case 0: // 10 min
                mAfterSecs = 60 * 10;
                break;
            case 1: // 20 min
                mAfterSecs = 60 * 20;
                break;
            case 2: // 1 hour
                mAfterSecs = 60 * 60;
                break;
            case 3: // 2 hours
                mAfterSecs = 60 * 60 * 2;
                break;
            case 4: // 4 hours
                mAfterSecs = 60 * 60 * 4;
                break;
            case 5: // 8 hours
                mAfterSecs = 60 * 60 * 8;
                break;
            case 6: // 24 hours
                mAfterSecs = 60 * 60 * 24;
                break;
        }
    }

    /**
     * The picker opens at the current fields. setMinDate blocks earlier days, but a past hour
     * today can still be chosen, and setReminder catches that case.
     */
    void onDueDateClick() {
        DatePickerDialog dialogFrag = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDayOfMonth = dayOfMonth;
                updateDateText();
            }
        }, mYear, mMonth, mDayOfMonth);

        dialogFrag.getDatePicker().setMinDate(System.currentTimeMillis());
        dialogFrag.show();
    }

    void onDueTimeClick() {
        // The last argument turns on 24-hour mode, which matches the format in updateTimeText.
        TimePickerDialog dialogFrag = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mHourOfDay = hourOfDay;
                        mMinute = minute;
                        updateTimeText();
                    }
                }, mHourOfDay, mMinute, true);

        dialogFrag.show();
    }

    /* 
         * Life Cycle
         */

    @Override
    public void onResume() {
        // The reminder is fetched again on each resume. The progress dialog stays up until
        // onGetRemindAt dismisses it or showError hides it.
        super.onResume();
        mPresenter.getReminder(mPostId);
        mProgressDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view is detached from the presenter and the progress dialog is closed before the
        // bound fields are cleared.
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        ButterKnife.unbind(this);
    }

    @Override
    public void onGetRemindAt(long remindAt) {
        // Create and edit share the same initialisation; only the title differs.
        initTime(remindAt);
        if (remindAt == 0) {
            mTitleTextView.setText(R.string.title_create_reminder);
        } else {
            mTitleTextView.setText(R.string.title_edit_reminder);
        }

        mTitleTextView.setVisibility(View.VISIBLE);
        mProgressDialog.dismiss();
    }

    @Override
    public void onSetReminderSuccess() {
        mProgressDialog.hide();
        dismiss();

        if (mCallbacks != null) {
            mCallbacks.onReminderCreated();
        }
    }

    @Override
    public void onDeleteReminder(Post post) {
        // A deletion for any other post is ignored and the dialog stays open.
        if (post.postId() == mPostId) {
            mProgressDialog.hide();
            if (mCallbacks != null) {
                mCallbacks.onReminderDelete(mPostId);
            }
            dismiss();
        }
    }

    @Override
    public void showError(Throwable e) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Removes the fragment directly through the manager. commitAllowingStateLoss lets this run
        // even after the activity has saved its state.
        FragmentActivity act = getActivity();
        if (act != null) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Implemented by the host activity or parent fragment to learn when a reminder was saved or
     * deleted.
     */
    public interface Callbacks {
        void onReminderCreated();

        void onReminderDelete(long postId);
    }
}
