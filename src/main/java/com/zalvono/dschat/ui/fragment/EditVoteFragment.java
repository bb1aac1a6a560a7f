/*
 * Shows an existing vote post in a dialog, lets the user change its title, options, flags and
 * expiry, and sends the result through the presenter. `onCreate` reads the channel and post ids
 * from the arguments. `onCreateView` binds the views, attaches the presenter and sets up the
 * toolbar, the spinners and the progress dialog. `onResume` asks the presenter to observe the
 * post. The presenter then calls back `showPost`, `editVoteSuccess` or `showError`. Saving
 * validates the input, builds a `VoteChoice` list and `VoteOptions`, and passes them to the
 * presenter together with whether the vote was still fully editable. The date, time and delay
 * fields are state shared by the pickers, `initTime`, the text updaters and `getExpireTime`.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.ui.adapter.VoteEmptyOptionAdapter;
import com.zalvono.dschat.ui.mvpview.EditVoteMvpView;
import com.zalvono.dschat.ui.presenter.EditVotePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

public class EditVoteFragment extends BaseDialogFragment implements EditVoteMvpView {
    private static final String TAG = "EditVoteFragment";

    Toolbar mToolbar;
    NestedScrollView mScrollView;

    TextInputLayout mTitleInputLayout;
    EditText mTitleText;

    /**
     * Holds one row per vote option. `showPost` fills it, and `editVote` reads its items back when
     * saving.
     */
    @Inject VoteEmptyOptionAdapter mAdapter;
    RecyclerView mRecyclerView;
    TextView mAddOptionView;

    LinearLayout mVoteOptionContentLayout;

    SwitchCompat mMultipleChoiceSwitch;
    SwitchCompat mAnonymousSwitch;
    SwitchCompat mAllowAddSwitch;

    SwitchCompat mWillExpireSwitch;
    LinearLayout mDueTimeLayout;
    View mDueAtLayout;
    View mDueAfterLayout;
    Spinner mDueTypeSpinner;
    Spinner mDueAfterSpinner;
    TextView mDueDateTextView;
    TextView mDueTimeTextView;
    TextView mTimeTitleView;
    View mTimeBottomView;

    /**
     * These fields hold the absolute expiry chosen with the pickers. `mMonth` follows
     * `Calendar.MONTH`, so it starts at 0 for January, and the display adds 1.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private int mHourOfDay;
    private int mMinute;
    /**
     * This is the relative expiry delay in seconds. It is set only by `onDueAfterSelected`, and
     * stays 0 until a position from 0 to 6 is reported.
     */
    private int mAfterSecs;

    @Inject EditVotePresenter mPresenter;
    private Callbacks mCallbacks;

    MenuItem mMenuSave;

    @Inject PreferencesHelper mPreferencesHelper;
    @Inject ApiManager mApiManager;

    private int mChannelId;
    private long mPostId;
    private Vote mVote;
    /**
     * True only when no choice has any votes. It locks the title, the options and two of the
     * switches, and it is passed to the presenter on save.
     */
    private boolean mEditable;

    private ProgressDialog mProgressDialog;

    /**
     * The ids go into the arguments bundle rather than fields, so they are still there when the
     * fragment is recreated. `onCreate` reads them back.
     */
    public static EditVoteFragment newInstance(int channelId, long postId) {
        EditVoteFragment fragment = new EditVoteFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        // Without arguments both ids keep their default of 0.
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostId = args.getLong("postId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_vote, container, false);
        ButterKnife.bind(this, view);

        // The view is attached here, before `onResume` starts observing the post, so presenter
        // callbacks always find a view.
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation acts like the back key
                View rootView = v.getRootView();
                // A full key-down and key-up pair is sent, so any back handling that acts on
                // either half sees a complete press.
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_edit_vote);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.save) {
                    editVote();
                }
                // Every item click is consumed, including items other than save.
                return true;
            }
        });
        mTimeTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.c20_in_app_action_color));
        mTimeBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c20_in_app_action_color));

        Menu menu = mToolbar.getMenu();
        mMenuSave = menu.findItem(R.id.save);
        // Save stays disabled until `afterInputChanged` runs. When `showPost` sets a non-empty
        // title, that triggers the watcher and enables the button.
        mMenuSave.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Spinner position 0 means a relative delay and position 1 means an absolute date and
        // time. Both `onDueTimeTypeSelected` and `getExpireTime` rely on this order.
        String[] data = getContext().getResources().getStringArray(R.array.time_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, data);
        mDueTypeSpinner.setAdapter(adapter);

        // The order of these seven labels must match the cases 0 to 6 in `onDueAfterSelected`; for
        // example, index 2 is one hour, or 3600 seconds.
        final String[] afterArray = {
                getString(R.string.minutes, 10), getString(R.string.minutes, 20), getString(R.string.hour, 1),
                getString(R.string.hour, 2), getString(R.string.hour, 4), getString(R.string.hour, 8),
                getString(R.string.hour, 24)};
        adapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, afterArray);
        mDueAfterSpinner.setAdapter(adapter);

        mProgressDialog = new ProgressDialog(getContext());
        // The back key can cancel the dialog, but the cancel listener does nothing, so cancelling
        // only hides it while the request carries on.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume. The post is observed again, and each `showPost` resets all
        // fields from the loaded post.
        mProgressDialog.show();
        mPresenter.observePost(mPostId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound, so no callback writes to views
        // that are being destroyed.
        mPresenter.detachView();

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    /**
     * A trailing newline from the keyboard is deleted, so "Lunch\n" becomes "Lunch". Editing the
     * `Editable` fires the watcher again, which re-enters this method with the shorter text. A
     * blank or whitespace-only title shows the error and disables save.
     */
    public void afterInputChanged(Editable s) {
        if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            s.delete(s.length() - 1, s.length());
        }
        boolean emptyTitle = false;
        if (s.toString().trim().length() == 0) {
            mTitleInputLayout.setError(getString(R.string.error_empty_message));
            emptyTitle = true;
        } else {
            mTitleInputLayout.setError(null);
        }
        mMenuSave.setEnabled(!emptyTitle);
    }

    void addOption() {
        mAdapter.addEmptyOption(true);
    }

    void onExpireChange() {
        if (mWillExpireSwitch.isChecked()) {
            mDueTimeLayout.setVisibility(View.VISIBLE);
            // The scroll is posted so it runs after the layout pass that gives the newly shown
            // due-time section its height. Scrolling straight away would use the old height.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        } else {
            mDueTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * `parent` is not used. Positions other than 0 and 1 leave the visibility as it is.
     */
    void onDueTimeTypeSelected(AdapterView<?> parent, int position) {
        switch (position) {
            case 0:
                mDueAfterLayout.setVisibility(View.VISIBLE);
                mDueAtLayout.setVisibility(View.GONE);
                break;
            case 1:
                mDueAfterLayout.setVisibility(View.GONE);
                mDueAtLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The position maps to seconds; for example, position 4 gives 4 × 3600 = 14400. Any other
     * position keeps the previous `mAfterSecs`.
     */
    void onDueAfterSelected(int position) {
        switch (position) {
            case 0:
                mAfterSecs = 10 * 60;
                break;
            case 1:
                mAfterSecs = 20 * 60;
                break;
            case 2:
                mAfterSecs = 1 * 3600;
                break;
            case 3:
                mAfterSecs = 2 * 3600;
                break;
            case 4:
                mAfterSecs = 4 * 3600;
                break;
            case 5:
                mAfterSecs = 8 * 3600;
                break;
            case 6:
                mAfterSecs = 24 * 3600;
                break;
            default:
                break;
        }
    }

    void onDueDateClick() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDayOfMonth = dayOfMonth;
                updateDateText();
            }
        }, mYear, mMonth, mDayOfMonth);
        // Past days cannot be picked, but a past time on today's date still can. `editVote`
        // rejects any expiry that is not in the future.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    void onDueTimeClick() {
        // The `true` flag asks for a 24-hour picker, which matches the `%02d:%02d` display in
        // `updateTimeText`.
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHourOfDay = hourOfDay;
                mMinute = minute;
                updateTimeText();
            }
        }, mHourOfDay, mMinute, true).show();
    }

    @Override
    public void showPost(Post post) {

        mProgressDialog.hide();

        // The vote comes from the post's properties. The title is taken from the post message, not
        // from the vote.
        mVote = post.prop().vote();

        mAdapter.clear();
        int totalCount = 0;
        // The vote counts of all choices are summed while the adapter is refilled; counts 0, 0, 0
        // keep the vote editable, and 2, 0 lock it.
        for (VoteChoice choice : mVote.voteChoices()) {
            totalCount += choice.count();
            mAdapter.addOption(choice.id(), choice.text());
        }

        // The vote can only be fully edited while nobody has voted yet
        mEditable = totalCount == 0;
        mAdapter.setEditable(mEditable);

        // Setting the text fires `afterInputChanged`, which sets the title error and the save
        // button's state to match the loaded title.
        mTitleText.setText(post.message());
        mTitleText.setEnabled(mEditable);

        int visibility = mEditable ? View.VISIBLE : View.GONE;
        mAddOptionView.setVisibility(visibility);

        VoteOptions options = mVote.options();
        mAnonymousSwitch.setChecked(options.isAnonymous());
        mAnonymousSwitch.setEnabled(mEditable);
        mMultipleChoiceSwitch.setChecked(options.isMultiple());
        mMultipleChoiceSwitch.setEnabled(mEditable);
        // The allow-add switch is never disabled here, so it can still change after votes exist.
        mAllowAddSwitch.setChecked(options.isAddOption());

        // An `expireAt` of 0 means no expiry. Changing the switch state here triggers
        // `onExpireChange`, which shows or hides the due-time section.
        if (options.expireAt() == 0) {
            mWillExpireSwitch.setChecked(false);
        } else {
            mWillExpireSwitch.setChecked(true);
        }
        initTime(options.expireAt());
    }

    @Override
    public void editVoteSuccess() {
        // The progress dialog is hidden rather than dismissed, so the same instance can be shown
        // again on the next resume or save.
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void showError(Throwable error) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), error);
    }

    /**
     * A positive `expireAt` is read as epoch milliseconds. Otherwise the default is 12:00 local
     * time on the following day; if called at 15:30, the fields become the next day at 12:00.
     */
    private void initTime(long expireAt) {
        Calendar calendar = Calendar.getInstance();
        if (expireAt > 0) {
            calendar.setTimeInMillis(expireAt);
        } else {
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
        }
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        updateDateText();
        updateTimeText();
    }

    private void updateDateText() {
        // For example, with year 2030, `mMonth` 0 and day 5, the text is "2030-01-05".
        String dateStr = String.format(Locale.getDefault(), "%d-%02d-%02d", mYear, mMonth + 1,
                mDayOfMonth);
        mDueDateTextView.setText(dateStr);
    }

    private void updateTimeText() {
        String timeStr = String.format(Locale.getDefault(), "%02d:%02d", mHourOfDay,
                mMinute);
        mDueTimeTextView.setText(timeStr);
    }

    /**
     * Type 0 is now plus `mAfterSecs`, plus the time difference stored in `PreferencesHelper`.
     * With `mAfterSecs` 1200 and a difference of 0, that is now + 1,200,000 ms. Type 1 builds the
     * instant from the picker fields in the local time zone. Any other position returns 0, which
     * the future check in `editVote` rejects.
     */
    private long getExpireTime() {
        int type = mDueTypeSpinner.getSelectedItemPosition();
        long expireTime = 0;
        Calendar calendar = Calendar.getInstance();
        switch (type) {
            case 0:
                calendar.add(Calendar.SECOND, mAfterSecs);

                long timeDiff = mPreferencesHelper.getTimeDiff();
                expireTime = calendar.getTimeInMillis() + timeDiff;
                break;
            case 1:
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, mHourOfDay);
                calendar.set(Calendar.MINUTE, mMinute);
                calendar.set(Calendar.MILLISECOND, 0);
                expireTime = calendar.getTimeInMillis();
                break;
            default:
                break;
        }
        return expireTime;
    }

    private void editVote() {
        boolean hasError = false;

        // The trimmed title is what gets validated and sent.
        String title = mTitleText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            mTitleInputLayout.setError(getString(R.string.error_empty_message));
            hasError = true;
        }

        List<VoteEmptyOptionAdapter.VoteOptionItem> optionItems = mAdapter.getItems();
        Set<String> names = new HashSet<>();
        // Every row is checked before returning, so all empty rows get marked. An empty row is
        // flagged through an "empty" payload, so only that row rebinds to show its error. Names
        // are compared after trimming, so "A" and "A " count as duplicates; the first is kept and
        // the second sets the error without marking any row.
        for (int i = 0; i < optionItems.size(); i++) {
            String name = optionItems.get(i).name.trim();
            if (TextUtils.isEmpty(optionItems.get(i).name.trim())) {
                Bundle payload = new Bundle();
                payload.putBoolean("empty", true);
                mAdapter.notifyItemChanged(i, payload);
                hasError = true;
            } else if (names.contains(name)) {
                hasError = true;
            } else {
                names.add(name);
            }
        }
        if (hasError) {
            return;
        }

        List<VoteChoice> choices = new ArrayList<>();
        // Each choice keeps the id from its adapter item, which lets existing choices stay linked
        // to their saved ids.
        for (VoteEmptyOptionAdapter.VoteOptionItem item : optionItems) {
            choices.add(new VoteChoice.Builder()
                    .text(item.name.trim())
                    .id(item.id)
                    .build());
        }

        // 0 is sent when the switch is off, the same value `showPost` reads as no expiry.
        long expireTime = 0;
        if (mWillExpireSwitch.isChecked()) {
            expireTime = getExpireTime();
            // The check uses the device clock. Here 0, or any instant up to now, shows the dialog
            // and stops the save.
            if (expireTime <= System.currentTimeMillis()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.time_must_in_future)
                        .setPositiveButton(R.string.str_ok, null)
                        .show();
                return;
            }
        }

        VoteOptions options = new VoteOptions.Builder()
                .addOption(mAllowAddSwitch.isChecked())
                .anonymous(mAnonymousSwitch.isChecked())
                .multiple(mMultipleChoiceSwitch.isChecked())
                .expireAt(expireTime)
                .build();

        // The progress dialog stays up until the presenter calls `editVoteSuccess`, which also
        // closes this fragment, or `showError`.
        mProgressDialog.show();
        mPresenter.editVote(mChannelId, mPostId, title, choices, options, mEditable);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // There is no activity once the fragment is detached, so nothing is done then.
        // `commitAllowingStateLoss` lets the removal go through even after the activity has saved
        // its state.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .remove(EditVoteFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    public interface Callbacks {
    }

}
