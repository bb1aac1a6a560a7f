/*
 * Shows the poll form and checks it before handing it to the presenter. Typing in the question
 * enables or disables Done, the choice list starts with two blank rows, and the attachment and
 * expiry widgets toggle their own visibility. On Done, createVote checks the question and choices,
 * works out the expiry time, shows a progress dialog and calls the presenter. Success or error
 * comes back through createVoteSuccess or showError, and both hide the progress dialog.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.databinding.FragmentCreateVoteBinding;
import com.zalvono.dschat.databinding.WidgetDueTimeBinding;
import com.zalvono.dschat.ui.adapter.VoteEmptyOptionAdapter;
import com.zalvono.dschat.ui.mvpview.CreateVoteMvpView;
import com.zalvono.dschat.ui.presenter.CreateVotePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

/**
 * Dialog for creating a poll in a channel: question, choices, an optional attachment, and the
 * options multiple / anonymous / others may add choices / expiry. Its form follows
 * EditVoteFragment.
 */
public class CreateVoteFragment extends BaseDialogFragment implements CreateVoteMvpView {

    private static final String TAG = "CreateVoteFragment";
    /**
     * Number of blank choice rows put in the list on a fresh start.
     */
    private static final int DEFAULT_OPTION_COUNT = 2;

    @Inject CreateVotePresenter mPresenter;
    @Inject VoteEmptyOptionAdapter mAdapter;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject ApiManager mApiManager;

    private FragmentCreateVoteBinding mBinding;
    private WidgetDueTimeBinding mDueTime;
    private ProgressDialog mProgressDialog;
    private ActivityResultLauncher<String> mAttachmentLauncher;

    private int mChannelId;
    private Uri mAttachmentUri;

    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private int mHourOfDay;
    private int mMinute;
    /**
     * Ten minutes, the same value as the first entry of the duration list, so an untouched spinner
     * and this field agree.
     */
    private int mAfterSecs = 10 * 60;

    public static CreateVoteFragment newInstance(int channelId) {
        CreateVoteFragment fragment = new CreateVoteFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
        }
        // Registered before the fragment starts, as the result API requires.
        mAttachmentLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // A cancelled picker returns null, which leaves any earlier attachment in place.
            if (uri != null) {
                mAttachmentUri = uri;
                showAttachment();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCreateVoteBinding.inflate(inflater, container, false);
        mDueTime = mBinding.dueTimeLayout;
        mPresenter.attachView(this);

        mBinding.toolbar.setNavigationOnClickListener(v -> {
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mBinding.toolbar.inflateMenu(R.menu.menu_create_post);
        mBinding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.done) {
                createVote();
            }
            return true;
        });
        // Done stays disabled until the question has non-blank text, and afterInputChanged
        // switches it on.
        setDoneEnabled(false);
        mBinding.title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                afterInputChanged(s);
            }
        });

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.setAdapter(mAdapter);
        // On a fresh start, or after a restore whose adapter holds no rows, the list is reset to
        // two blank choices. A restored adapter that already has rows keeps them.
        if (savedInstanceState == null || mAdapter.getItemCount() == 0) {
            mAdapter.clear();
            for (int i = 0; i < DEFAULT_OPTION_COUNT; i++) {
                mAdapter.addEmptyOption();
            }
        }
        mBinding.addOption.setOnClickListener(v -> mAdapter.addEmptyOption(true));

        // Any MIME type may be attached.
        mBinding.addAttachmentLayout.setOnClickListener(v -> mAttachmentLauncher.launch("*/*"));
        mBinding.removeAttachment.setOnClickListener(v -> {
            mAttachmentUri = null;
            showAttachment();
        });
        // Applies the initial visibility from mAttachmentUri before any user action.
        showAttachment();

        initDueTime();
        mBinding.expireSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onExpireChange());
        // Applies the switch's current state once, because the listener fires only on later
        // changes.
        onExpireChange();

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Cancelling the progress dialog cancels the create request in the presenter.
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel(CreateVotePresenter.SUB_CREATE_VOTE));
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // Dismissed so the progress window does not outlive the view.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mBinding = null;
        mDueTime = null;
    }

    private void setDoneEnabled(boolean enabled) {
        // findItem returns null when the menu has no done item, hence the check.
        MenuItem item = mBinding.toolbar.getMenu().findItem(R.id.done);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    private void afterInputChanged(Editable s) {
        // A trailing newline is deleted, which edits s and fires this watcher again. "ab\n\n"
        // therefore becomes "ab" over two nested passes, while newlines inside the text stay.
        if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            s.delete(s.length() - 1, s.length());
        }
        // A question of only spaces counts as empty.
        boolean emptyTitle = s.toString().trim().length() == 0;
        mBinding.titleInputLayout.setError(emptyTitle ? getString(R.string.error_empty_message) : null);
        setDoneEnabled(!emptyTitle);
    }

    private void showAttachment() {
        if (mBinding == null) return;
        if (mAttachmentUri == null) {
            mBinding.attachmentLayout.setVisibility(View.GONE);
            mBinding.addAttachmentLayout.setVisibility(View.VISIBLE);
        } else {
            // Shows the URI's last path segment as the file name and falls back to the whole URI
            // string when there is none.
            String name = mAttachmentUri.getLastPathSegment();
            mBinding.attachment.setText(name != null ? name : mAttachmentUri.toString());
            mBinding.attachmentLayout.setVisibility(View.VISIBLE);
            mBinding.addAttachmentLayout.setVisibility(View.GONE);
        }
    }

    private void onExpireChange() {
        if (mBinding.expireSwitch.isChecked()) {
            mDueTime.getRoot().setVisibility(View.VISIBLE);
            // Posted so the scroll runs after the newly shown widget has been laid out and the
            // view can reach its bottom.
            mBinding.scrollView.post(() -> {
                if (mBinding != null) mBinding.scrollView.fullScroll(View.FOCUS_DOWN);
            });
        } else {
            mDueTime.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * The same due-time widget as in EditVoteFragment: "after a duration" (position 0) or "at a
     * date and time" (position 1); the default is noon tomorrow.
     */
    private void initDueTime() {
        String[] types = getResources().getStringArray(R.array.time_type);
        mDueTime.dueTimeType.setAdapter(new ArrayAdapter<>(requireContext(),
                R.layout.support_simple_spinner_dropdown_item, types));
        mDueTime.dueTimeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the duration spinner and position 1 shows the date and time
                // fields.
                mDueTime.dueAfterLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                mDueTime.dueAtLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String[] afterArray = {
                getString(R.string.minutes, 10), getString(R.string.minutes, 20), getString(R.string.hour, 1),
                getString(R.string.hour, 2), getString(R.string.hour, 4), getString(R.string.hour, 8),
                getString(R.string.hour, 24)};
        // Parallel to afterArray, so label i maps to afterSecs[i]. Position 2, for example, is the
        // one-hour label and gives 3600 seconds.
        final int[] afterSecs = {10 * 60, 20 * 60, 3600, 2 * 3600, 4 * 3600, 8 * 3600, 24 * 3600};
        mDueTime.dueAfter.setAdapter(new ArrayAdapter<>(requireContext(),
                R.layout.support_simple_spinner_dropdown_item, afterArray));
        mDueTime.dueAfter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps the previous duration for any position outside the table.
                if (position >= 0 && position < afterSecs.length) {
                    mAfterSecs = afterSecs[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mDueTime.dueDate.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
                mYear = year;
                mMonth = month;
                mDayOfMonth = dayOfMonth;
                updateDueTimeText();
            }, mYear, mMonth, mDayOfMonth);
            // Past days cannot be picked, but a time earlier today still can, so createVote checks
            // again.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            dialog.show();
        });
        mDueTime.dueTime.setOnClickListener(v -> new TimePickerDialog(requireContext(), (view, hourOfDay, minute) -> {
            mHourOfDay = hourOfDay;
            mMinute = minute;
            // The final true gives a 24-hour clock.
            updateDueTimeText();
        }, mHourOfDay, mMinute, true).show());

        Calendar calendar = Calendar.getInstance();
        // Starts from tomorrow at 12:00 in the device's time zone. Calendar months are zero-based,
        // so mMonth holds 0 to 11.
        calendar.add(Calendar.DATE, 1);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = 12;
        mMinute = 0;
        updateDueTimeText();
    }

    private void updateDueTimeText() {
        // mMonth + 1 turns the zero-based month into its usual number, so 0 is shown as 01.
        mDueTime.dueDate.setText(String.format(Locale.getDefault(), "%d-%02d-%02d", mYear, mMonth + 1, mDayOfMonth));
        mDueTime.dueTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mHourOfDay, mMinute));
    }

    /**
     * Epoch milliseconds of the expiry; a duration is counted on the server's clock.
     */
    private long getExpireTime() {
        Calendar calendar = Calendar.getInstance();
        if (mDueTime.dueTimeType.getSelectedItemPosition() == 0) {
            calendar.add(Calendar.SECOND, mAfterSecs);
            // For 600 seconds the result is now plus 600000 ms, with getTimeDiff() then added on
            // top.
            return calendar.getTimeInMillis() + mPreferencesHelper.getTimeDiff();
        }
        // The picked date and time in the device's time zone, with seconds and milliseconds
        // cleared and no time difference applied.
        calendar.set(mYear, mMonth, mDayOfMonth, mHourOfDay, mMinute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * An empty question, a blank choice or a repeated choice stops the poll; blank rows show
     * their error.
     */
    private void createVote() {
        boolean hasError = false;
        String question = mBinding.title.getText().toString().trim();
        // trim() is applied first, so a question of only spaces is rejected.
        if (TextUtils.isEmpty(question)) {
            mBinding.titleInputLayout.setError(getString(R.string.error_empty_message));
            hasError = true;
        }

        List<VoteEmptyOptionAdapter.VoteOptionItem> items = mAdapter.getItems();
        Set<String> names = new HashSet<>();
        List<VoteChoice> choices = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).name.trim();
            if (TextUtils.isEmpty(name)) {
                Bundle payload = new Bundle();
                payload.putBoolean("empty", true);
                // A partial update with the "empty" flag lets only that row redraw to show its
                // error.
                mAdapter.notifyItemChanged(i, payload);
                hasError = true;
            } else if (!names.add(name)) {
                hasError = true;
            } else {
                // Keeps the row's id together with its trimmed text.
                choices.add(new VoteChoice.Builder().text(name).id(items.get(i).id).build());
            }
        }
        // Returns only after the loop, so every blank row gets its error mark in one pass.
        if (hasError) {
            return;
        }

        // Stays 0 when the expiry switch is off.
        long expireTime = 0;
        if (mBinding.expireSwitch.isChecked()) {
            expireTime = getExpireTime();
            // Compared with the device clock. For a duration the value already includes the time
            // difference, so the result depends on its sign.
            if (expireTime <= System.currentTimeMillis()) {
                new AlertDialog.Builder(requireContext())
                        .setMessage(R.string.time_must_in_future)
                        .setPositiveButton(R.string.str_ok, null)
                        .show();
                return;
            }
        }

        VoteOptions options = new VoteOptions.Builder()
                .addOption(mBinding.allowAddSwitch.isChecked())
                .anonymous(mBinding.anonymousSwitch.isChecked())
                .multiple(mBinding.allowMultipleSwitch.isChecked())
                .expireAt(expireTime)
                .build();

        // Stays visible until createVoteSuccess or showError hides it.
        mProgressDialog.show();
        mPresenter.createVote(mChannelId, question, choices, options, requireContext().getApplicationContext(), mAttachmentUri);
    }

    @Override
    public void createVoteSuccess() {
        // Hidden rather than dismissed. onDestroyView dismisses the progress dialog later.
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void showError(Throwable t) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), t);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
