/*
 * A dialog fragment for creating, editing or deleting a scheduled post in a channel, in either
 * create or edit mode depending on the factory used. The due time is set either as a fixed delay
 * or as a date and time. The last choice is stored in PreferencesHelper and restored the next time
 * the dialog opens. The view is bound in onCreateView, and the presenter is attached there and
 * initialised in onViewCreated. The presenter then reports back through the MvpView methods:
 * showUsers and showHashtags feed mention and hashtag autocomplete, while createSuccess,
 * editSuccess and onDeleteSchedulePost close the dialog. An emoji pager can be shown in a child
 * back stack, which tryPopBackStack, back presses and most input events close first.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.mvpview.CreateSchedulePostMvpView;
import com.zalvono.dschat.ui.presenter.CreateSchedulePostPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FragmentUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class CreateSchedulePostFragment extends BaseDialogFragment implements CreateSchedulePostMvpView, EmojiPagerFragment.Callbacks,
        AutocompleteAdapter.CallBacks {

    private static final String TAG = CreateSchedulePostFragment.class.getSimpleName();

    /**
     * The mode is written into the arguments by the newInstance overloads and read back in
     * onCreate.
     */
    private static final int MODE_CREATE = 0;
    private static final int MODE_EDIT = 1;
    /**
     * These values are positions in the R.array.time_type spinner and also the values stored as
     * the last schedule type, so the spinner order must match them.
     */
    private static final int POS_AFTER = 0;
    private static final int POS_AT = 1;

    @Inject CreateSchedulePostPresenter mPresenter;
    @Inject AutocompleteAdapter mAutocompleteAdapter;
    @Inject SpannableParser mSpannableParser;
    @Inject ApiManager mApiManager;
    @Inject AccountManager mAccountManager;
    @Inject PreferencesHelper mPreferencesHelper;

    Toolbar mToolbar;
    View mDueAfterLayout;
    View mDueAtLayout;
    Spinner mDueTypeSpinner;
    Spinner mDueAfterSpinner;
    TextView mDueDateTextView;
    TextView mDueTimeTextView;
    MsgMultiAutoCompleteTextView mMessageView;
    KeyboardImageView mMentionView;
    ToggleImageView mStickerView;

    TextView mTimeTitleView;
    View mTimeBottomView;

    private MenuItem mMenuSave;

    private ProgressDialog mProgressDialog;

    private Callbacks mCallbacks;

    /**
     * Neither factory puts a "threadId" argument, so when built through them this stays -1.
     */
    private long mThreadId;
    private int mMode;
    private int mCronjobId;
    private int mChannelId;
    private boolean mIsPoppingBackStack;
    /**
     * These fields hold the date and time chosen for the "at" type, filled from a Calendar. mMonth
     * is zero-based like Calendar.MONTH and DatePicker.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private int mHourOfDay;
    private int mMinute;
    /**
     * This is the delay in seconds for the "after" type, set by onDueAfterSelected. It stays 0
     * until that method has run.
     */
    private int mAfterSecs;
    private boolean mIsChannelEncrypted;

    /**
     * Create-mode factory: the result carries only the mode and the channel.
     */
    public static CreateSchedulePostFragment newInstance(int channelId) {
        CreateSchedulePostFragment f = new CreateSchedulePostFragment();
        Bundle args = new Bundle();
        args.putInt("mode", MODE_CREATE);
        args.putInt("channelId", channelId);
        f.setArguments(args);
        return f;
    }

    /**
     * Edit-mode factory. The message is read in onCreateView and the time in initTime directly
     * from the arguments, rather than being copied into fields.
     */
    public static CreateSchedulePostFragment newInstance(int channelId, int cronjobId, String message, long time) {
        CreateSchedulePostFragment f = new CreateSchedulePostFragment();
        Bundle args = new Bundle();
        args.putInt("mode", MODE_EDIT);
        args.putInt("channelId", channelId);
        args.putInt("cronjob_id", cronjobId);
        args.putString("message", message);
        args.putLong("time", time);
        f.setArguments(args);
        return f;
    }

    /**
     * The parent fragment is checked second, so when both the host activity and the parent
     * fragment implement Callbacks, the parent fragment wins.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }

        Fragment fragment = getParentFragment();
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        // Without a "mode" argument, mMode keeps its default of 0, which is MODE_CREATE, and
        // mChannelId stays 0.
        if (args != null && args.containsKey("mode")) {
            mMode = args.getInt("mode");
            if (mMode == MODE_CREATE) {
                mChannelId = args.getInt("channelId");
                mThreadId = args.getLong("threadId", -1);
            } else {
                mCronjobId = args.getInt("cronjob_id");
                mChannelId = args.getInt("channelId");
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_schedule_post, container, false);
        // Binding must come before any use of the view fields below. Attaching the presenter here
        // lets the init call in onViewCreated report back to a live view.
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        if (mMode == MODE_CREATE) {
            mToolbar.setTitle(R.string.create_schedule_post);
        } else if (mMode == MODE_EDIT) {
            mToolbar.setTitle(R.string.edit_schedule_post);
        }

        // The navigation icon sends a back key press and release to the root view, so it goes
        // through the same key handling as the hardware back button. That handling closes an open
        // emoji panel before the dialog itself.
        mToolbar.setNavigationOnClickListener(v -> {
            View parent = v.getRootView();
            parent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            parent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mToolbar.inflateMenu(R.menu.menu_create_schedule_post);
        mMenuSave = mToolbar.getMenu().findItem(R.id.done);
        // Save stays disabled until afterInputChanged sees non-blank text.
        mMenuSave.setEnabled(false);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.done) {
                save();
            } else if (item.getItemId() == R.id.delete) {
                delete();
            }
            return true;
        });
        // The menu is inflated with both items, so create mode removes delete afterwards.
        if (mMode == MODE_CREATE) {
            mToolbar.getMenu().removeItem(R.id.delete);
        }

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Cancelling the progress dialog cancels the request by the same name used for the current
        // mode, "createSchedulePost" or "editSchedulePost".
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel(mMode == MODE_CREATE ? "createSchedulePost" : "editSchedulePost"));

        mTimeTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.c20_in_app_action_color));
        mTimeBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c20_in_app_action_color));

        mMessageView.setAdapter(mAutocompleteAdapter);
        mMessageView.setDropDownBackgroundResource(R.color.c17_bg_action_menu_buttom_navigation);
        mMessageView.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mMessageView.setDropDownAnchor(R.id.chipBorder);
        // Only User rows create a mention span, and any other item is ignored by this listener.
        // The mention button is reset 100 ms later through a Handler rather than at once.
        mMessageView.setOnItemClickListener((parent, convertView, position, id) -> {
            Object o = parent.getItemAtPosition(position);
            if (!(o instanceof User)) {
                return;
            }

            MentionUtil.createUserImageSpanInTextView(getContext(), (User) o, mMessageView);
            new Handler().postDelayed(() -> mMentionView.toStateNone(), 100);
        });
        mMessageView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mMessageView));
        mMessageView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());
        mMessageView.setOnBackKeyPressListener(() -> mMentionView.toStateNone());

        // In edit mode the stored message is parsed into a Spannable and shown with emoji, before
        // the spinners and time are set up.
        if (getArguments() != null && getArguments().containsKey("message")) {
            String text = getArguments().getString("message");
            Spannable s = mSpannableParser.parseNormal(text, false);
            ChatUtil.showEmojiInTextView(s, mMessageView, mAccountManager, this);
        }

        String[] items = getContext().getResources().getStringArray(R.array.time_type);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(),
                R.layout.support_simple_spinner_dropdown_item, items);
        mDueTypeSpinner.setAdapter(typeAdapter);

        int lastTimeType = mPreferencesHelper.getLastScheduleType();
        // The order of these seven labels must match the position cases in onDueAfterSelected. For
        // example, position 4 is "4 hours", which gives 14400 seconds.
        items = new String[]{
                getString(R.string.minutes, 10),
                getString(R.string.minutes, 20),
                getString(R.string.hour, 1),
                getString(R.string.hour, 2),
                getString(R.string.hour, 4),
                getString(R.string.hour, 8),
                getString(R.string.hour, 24)
        };
        ArrayAdapter<String> afterAdapter = new ArrayAdapter<>(getContext(),
                R.layout.support_simple_spinner_dropdown_item, items);
        mDueAfterSpinner.setAdapter(afterAdapter);
        // For the "after" type the stored selection is a spinner index. For the "at" type it is
        // epoch millis, so it is only used as an index when the stored type is POS_AFTER and it is
        // a valid position (a rejected "at" attempt can leave millis behind).
        long lastSelection = mPreferencesHelper.getLastScheduleSelection();
        if (lastTimeType == POS_AFTER && lastSelection > -1L
                && lastSelection < mDueAfterSpinner.getCount()) {
            mDueAfterSpinner.setSelection((int) lastSelection);
        }

        // initTime runs last because it selects the type spinner and fills the date and time text
        // views, all of which must already be bound and given adapters.
        initTime();
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Users, hashtags and the channel's encryption flag arrive later through showUsers,
        // showHashtags and showIsChannelEncrypted.
        mPresenter.init(mChannelId);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // The keyboard is hidden and the presenter detached before unbinding, because hideKeyboard
        // still uses mMessageView and mMentionView, and unbind nulls them.
        hideKeyboard();
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mAutocompleteAdapter.removeCallBacks();
        ButterKnife.unbind(this);
    }

    /**
     * Back presses first close the child panel. The dialog is only dismissed when tryPopBackStack
     * had nothing to pop.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override public void onBackPressed() {
                if (!tryPopBackStack()) {
                    super.onBackPressed();
                }
            }
        };

        Window window = dialog.getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the dialog when the soft keyboard opens, so the input row and
            // panel stay visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    /**
     * Picks the initial type and date/time. In edit mode the stored time is used and the type is
     * forced to "at". Otherwise the default is tomorrow at 12:00, for example 12:00 on the 6th
     * when opened on the 5th. That default is replaced by the last stored "at" time when that time
     * is still in the future.
     */
    private void initTime() {
        int lastTimeType = mPreferencesHelper.getLastScheduleType();
        long lastSelection = mPreferencesHelper.getLastScheduleSelection();
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null && getArguments().containsKey("time")) {
            calendar.setTimeInMillis(getArguments().getLong("time"));
            lastTimeType = POS_AT;
        } else {
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            // Stored selection is only treated as millis when the last type was POS_AT. An
            // index like 3 would never pass the future-time check anyway.
            if (lastTimeType == POS_AT && lastSelection > -1L
                    && System.currentTimeMillis() < lastSelection) {
                calendar.setTimeInMillis(lastSelection);
            }
        }

        // setSelection notifies onDueTypeSelected, which shows the matching layout.
        mDueTypeSpinner.setSelection(lastTimeType);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        updateDateText();
        updateTimeText();
    }

    private void updateDateText() {
        String text = TimeUtil.getDate(getContext(), getExpireTime());
        mDueDateTextView.setText(text);
    }

    private void updateTimeText() {
        String text = String.format(Locale.getDefault(), "%02d:%02d", mHourOfDay, mMinute);
        mDueTimeTextView.setText(text);
    }

    /**
     * This rebuilds the chosen moment from the date and time fields, for the date label only. save
     * repeats the same fields when it builds the "at" time.
     */
    private long getExpireTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, mHourOfDay);
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Only positions 0 and 1 change anything. Any other position leaves both layouts as they are.
     */
    void onDueTypeSelected(AdapterView<?> parent, int position) {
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

    /**
     * This converts the spinner position to seconds. For example, position 3 gives 2 * 60 * 60 =
     * 7200. Positions outside 0..6 leave mAfterSecs unchanged.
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
                mAfterSecs = 60 * 60;
                break;
            case 3:
                mAfterSecs = 2 * 60 * 60;
                break;
            case 4:
                mAfterSecs = 4 * 60 * 60;
                break;
            case 5:
                mAfterSecs = 8 * 60 * 60;
                break;
            case 6:
                mAfterSecs = 24 * 60 * 60;
                break;
        }
    }

    void onDueDateClick() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDayOfMonth = dayOfMonth;
                updateDateText();
            }
        }, mYear, mMonth, mDayOfMonth);
        // The picker blocks dates before today. The time is not limited here, so save still checks
        // that the result is in the future.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    void onDueTimeClick() {
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHourOfDay = hourOfDay;
                mMinute = minute;
                updateTimeText();
            }
        }, mHourOfDay, mMinute, true).show();
    }

    /**
     * The action depends on the mention button's state. State 0 closes any panel and resets the
     * button. State 1 resets the button and clears the autocomplete results. State 2 closes any
     * panel, appends mention text to the message and switches the button to mention state. The
     * keyboard is shown in every case.
     */
    public void onKeyboardClick() {
        switch (mMentionView.getState()) {
            case 0:
                tryPopBackStack();
                mMentionView.toStateNone();
                break;

            case 1:
                mMentionView.toStateNone();
                mAutocompleteAdapter.clearResult();
                break;

            case 2:
                tryPopBackStack();
                MentionUtil.appendMentionText(mMessageView);
                mMentionView.toStateMention();
                break;
        }
        KeyboardUtil.showKeyboard(mMessageView);
    }

    /**
     * The mention button reflects whether autocomplete currently has matches. Zero matches resets
     * it.
     */
    @Override public void getAutoCompleteUserCount(int count) {
        if (count == 0) {
            mMentionView.toStateNone();
        } else {
            mMentionView.toStateMention();
        }
    }

    /**
     * The toggle is already flipped when this runs. When it is checked, the keyboard is hidden and
     * any open panel popped before the emoji pager is added. When it is unchecked, the panel is
     * only popped.
     */
    public void onShowEmoji() {
        if (mStickerView.isChecked()) {
            hideKeyboard();
            tryPopBackStack();
            showEmoji();
        } else {
            tryPopBackStack();
        }
    }

    public void showEmoji() {
        FragmentManager fm = getChildFragmentManager();
        mMentionView.toStateNone();
        // The pager is added to the child back stack, so tryPopBackStack and back presses can
        // remove it.
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(fm, EmojiPagerFragment.newInstance(), R.id.widget_container, EmojiPagerFragment.TAG);
    }

    @Override
    public void showSticker() {
    }

    public void onClickMessage() {
        tryPopBackStack();
        mMentionView.toStateNone();
    }

    public void onMessageFocusChange(boolean hasFocus) {
        if (hasFocus) {
            tryPopBackStack();
            mMentionView.toStateNone();
        }
    }

    /**
     * Whitespace-only text counts as empty. For example, "  " trims to length 0 and disables save.
     */
    public void afterInputChanged(Editable s) {
        boolean isValid = s.toString().trim().length() != 0;
        mMenuSave.setEnabled(isValid);
    }

    @Override
    public void showUsers(List<User> users) {
        if (users != null) {
            mAutocompleteAdapter.setUsers(users);
        }
    }

    @Override
    public void showIsChannelEncrypted(Boolean isEncrypted) {
        mIsChannelEncrypted = isEncrypted;
    }

    @Override
    public void showHashtags(List<String> hashtags) {
        if (hashtags != null) {
            mAutocompleteAdapter.setHashtags(hashtags);
        }
    }

    @Override
    public void createSuccess(int postId) {
        // Input is cleared only once the server has it, so a failed save keeps the text.
        mMessageView.setText("");
        mProgressDialog.hide();
        dismiss();
        if (mCallbacks != null) {
            mCallbacks.onSchedulePostCreated();
        }
    }

    @Override
    public void editSuccess() {
        mMessageView.setText("");
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void editSticker(Sticker info) {
        // Only emoji stickers are inserted into the text. Other stickers are ignored.
        if (info.isEmoji()) {
            ChatUtil.showEmojiInTextView(ChatUtil.insertEmojiInEditText(info, mMessageView), mMessageView, mAccountManager, this);
        }
    }

    @Override
    public void onDeleteSchedulePost(int channelId, int cronjobId) {
        // Deletions for any other cronjob id are ignored, so the dialog stays open.
        if (mCronjobId == cronjobId) {
            mProgressDialog.hide();
            if(mCallbacks!=null) {
                mCallbacks.onSchedulePostDelete(cronjobId);
            }
            dismiss();
        }
    }

    @Override
    public void showEmpty() {
        mProgressDialog.hide();
    }

    @Override
    public void showError(Throwable e) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void deleteEmoji() {
        // Only a key-down DEL is sent, which removes the character or span before the cursor.
        mMessageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the removal happen even after the activity has saved
            // its state.
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when a child back-stack entry was popped. The flag makes a nested call,
     * for example from a focus or state change during the pop, return false instead of popping
     * again. popBackStack itself runs asynchronously, so the flag covers only the synchronous
     * part.
     */
    private boolean tryPopBackStack() {
        if (mIsPoppingBackStack) {
            return false;
        }

        FragmentManager fm = getChildFragmentManager();
        Log.e(TAG, "tryPopBackStack(): " + fm.getBackStackEntryCount());
        if (fm.getBackStackEntryCount() > 0) {
            Fragment f = fm.findFragmentById(R.id.widget_container);
            // Closing the emoji pager also unchecks the sticker toggle, so it matches the panel's
            // state.
            if (f instanceof EmojiPagerFragment) {
                mStickerView.setChecked(false);
            }
            mIsPoppingBackStack = true;

            mMentionView.toStateNone();
            fm.popBackStack();
            mIsPoppingBackStack = false;
            return true;
        }
        return false;
    }

    private void save() {
        if (TextUtils.isEmpty(mMessageView.toString())) {
            return;
        }

        // Mapping is used only when the API reports support for that post API at version 4 and the
        // channel is not encrypted.
        boolean useMapping = mApiManager.support("SYNO.Chat.Post", 4) && !mIsChannelEncrypted;
        String m = ChatUtil.getMessageInEditText(mMessageView, useMapping).toString();
        int pos = mDueTypeSpinner.getSelectedItemPosition();
        long expireTime = 0;
        switch (pos) {
            // The "after" time is now plus the delay plus the stored time difference. For example,
            // with 600 seconds and a difference of 0, the result is now + 600000 ms. The spinner
            // index is stored as the last selection.
            case POS_AFTER:
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.SECOND, mAfterSecs);
                long timeDiff = mPreferencesHelper.getTimeDiff();
                expireTime = calendar.getTimeInMillis() + timeDiff;
                mPreferencesHelper.setLastScheduleSelection(mDueAfterSpinner.getSelectedItemPosition());
                break;
            // The "at" time is built from the chosen fields with no time difference added. The
            // millis are stored as the last selection before the future check runs.
            case POS_AT:
                calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, mHourOfDay);
                calendar.set(Calendar.MINUTE, mMinute);
                calendar.set(Calendar.MILLISECOND, 0);
                expireTime = calendar.getTimeInMillis();
                mPreferencesHelper.setLastScheduleSelection(expireTime);
                break;
        }
        // A rejected time shows an alert and returns before the type is saved. So a failed attempt
        // can change the stored selection but never the stored type.
        if (expireTime <= System.currentTimeMillis()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.time_must_in_future)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
            return;
        }

        mPreferencesHelper.setLastScheduleType(pos);

        if (mMode == MODE_CREATE) {
            mPresenter.createSchedulePost(mChannelId, mThreadId, m, expireTime);
        } else {
            mPresenter.editSchedulePost(mCronjobId, m, expireTime);
        }

        // The progress dialog stays up until a success, empty or error callback hides it.
        mProgressDialog.show();
    }

    /**
     * Nothing is sent until the user confirms. The result comes back through onDeleteSchedulePost.
     */
    private void delete() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.delete_post_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteSchedulePost(mCronjobId);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getView());
        mMessageView.clearFocus();
        mMentionView.toStateNone();
    }

    /**
     * The host activity or parent fragment implements this, as picked in onAttach.
     * onSchedulePostDelete receives the cronjob id.
     */
    public interface Callbacks {
        void onSchedulePostCreated();

        void onSchedulePostDelete(int postId);
    }
}
