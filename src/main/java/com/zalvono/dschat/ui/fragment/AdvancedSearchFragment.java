package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.RecipientAdapter;
import com.zalvono.dschat.ui.mvpview.AdvancedSearchMvpView;
import com.zalvono.dschat.ui.presenter.AdvancedSearchPresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.dschat.widget.RecipientEditText;
import com.zalvono.dschat.widget.SpanEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AdvancedSearchFragment extends BaseDialogFragment implements AdvancedSearchMvpView, DatePickerFragment.Callbacks {

    private static final String TAG = "AdvancedSearchFragment";
    @Inject
    AdvancedSearchPresenter mPresenter;
    @Inject
    PreferencesHelper mPreferencesHelper;
    @Inject
    RecipientAdapter mChannelAdapter;
    @Inject
    RecipientAdapter mUserAdapter;
    @Inject RecipientAdapter mMentionAdapter;
    @Inject ApiManager mApiManager;

    Toolbar mToolbar;
    EditText mKeywordText;
    RecipientEditText mInChannelText;
    RecipientEditText mFromUserText;
    RecipientEditText mMentionUserText;
    SpanEditText mHashTagText;
    SpanEditText mFiletypeText;
    TextView mHasView;
    TextView mAfterView;
    TextView mBeforeView;
    private Query mQuery;

    private boolean[] mHasArray;
    private boolean mHasSearchApi3;
    private Callbacks mCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) parentFragment;
        }
    }

    public static AdvancedSearchFragment newInstance() {
        return newInstance(Query.EMPTY);
    }

    public static AdvancedSearchFragment newInstance(Query query) {
        AdvancedSearchFragment fragment = new AdvancedSearchFragment();
        Bundle args = new Bundle();
        args.putParcelable("searchQuery", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuery = (Query) bundle.getParcelable("searchQuery");
        }
        if (mHasSearchApi3 = mApiManager.support("SYNO.Chat.Post", 3)) {
            mHasArray = new boolean[6];
        } else {
            mHasArray = new boolean[5];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rootView = v.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_advanced_search);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.search) {
                    search();
                }
                return true;
            }
        });

        mChannelAdapter.bind(mInChannelText);
        mInChannelText.setAdapter(mChannelAdapter);

        mUserAdapter.bind(mFromUserText);
        mFromUserText.setAdapter(mUserAdapter);

        mMentionAdapter.bind(mMentionUserText);
        mMentionUserText.setAdapter(mMentionAdapter);

        mKeywordText.setText(mQuery.keyword);
        showHashTags(mQuery.hashtags);
        showFileTypes(mQuery.filetypes);
        showHas(mQuery.has);

        if (mQuery.before != 0) {
            mBeforeView.setText(TimeUtil.getDate(getContext(), mQuery.before));
        }
        if (mQuery.after != 0) {
            mAfterView.setText(TimeUtil.getDate(getContext(), mQuery.after));
        }
        onDateChanged(DatePickerFragment.AFTER, mQuery.after);
        onDateChanged(DatePickerFragment.BEFORE, mQuery.before);

        if (savedInstanceState == null) {
            mPresenter.init();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    public void afterInputChanged(Editable s) {
        if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
            s.delete(s.length() - 1, s.length());
        }
    }

    public void onClickHas() {
        int resId = mHasSearchApi3 ? R.array.has_option_2 : R.array.has_option;
        final String[] options = getResources().getStringArray(resId);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.has)
                .setMultiChoiceItems(resId, mHasArray, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                mHasArray[which] = isChecked;
            }
        }).setCancelable(false)
                .setPositiveButton(com.zalvono.dschat.R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder builder = new StringBuilder();
                        mHasView.setText("");
                        for (int i = 0; i < mHasArray.length; i++) {
                            if (mHasArray[i]) {
                                if (builder.length() != 0) {
                                    builder.append(", ");
                                }
                                builder.append(options[i]);
                            }
                        }
                        mHasView.setText(builder.toString());
                    }
                }).show();
    }

    public void onClickFrom() {
        DatePickerFragment.newInstance(
                DatePickerFragment.AFTER,
                mQuery.after,
                mQuery.before,
                -1).show(getChildFragmentManager(), "DatePickerFragment");
    }

    public void onClickTo() {
        DatePickerFragment.newInstance(
                DatePickerFragment.BEFORE,
                mQuery.before,
                -1, mQuery.after).show(getChildFragmentManager(), "DatePickerFragment");
    }

    public void onReset() {
        mQuery = Query.EMPTY;
        mKeywordText.setText("");
        mInChannelText.setText("");
        mFromUserText.setText("");
        mMentionUserText.setText("");
        mHashTagText.setText("");
        mFiletypeText.setText("");
        mHasView.setText("");
        for (int i = 0; i < mHasArray.length; i++) {
            mHasArray[i] = false;
        }
        mAfterView.setText("");
        mBeforeView.setText("");
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showChannels(List<Channel> channels) {
        if (channels == null) {
            return;
        }
        mChannelAdapter.addAll(channels);
        Observable.from(channels)
                .filter(new Func1<Channel, Boolean>() {
                    @Override
                    public Boolean call(Channel channel) {
                        return mQuery.inChannels.contains(channel.channelId());
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> existingChannels) {
                        mInChannelText.setRecipients(existingChannels);
                    }
                });
    }

    @Override
    public void showUsers(List<User> users) {
        if (users == null) {
            return;
        }
        // filtering out chat bot from members
        List<User> user = new ArrayList<>();
        for (int i = 0; i < users.size(); ++i) {
            User u = users.get(i);
            if (u.isChatBot()) {
                users.set(i, u.newBuilder().username("bot:" + u.name()).build()); // add prefix for bot
            } else {
                user.add(u);
            }
        }
        mUserAdapter.addAll(users);
        Observable.from(users)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return mQuery.fromUsers.contains(user.userId());
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> existingUsers) {
                        mFromUserText.setRecipients(existingUsers);
                    }
                });
        showMentions(user);
    }

    private void showMentions(List<User> users) {
        if (users == null) {
            return;
        }
        mMentionAdapter.addAll(users);
        Observable.from(users)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return mQuery.mentions.contains(user.userId());
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> existingUsers) {
                        mMentionUserText.setRecipients(existingUsers);
                    }
                });
    }

    private void showHashTags(List<String> hashtags) {
        if (hashtags == null || hashtags.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String hashtag : hashtags) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(hashtag);
        }
        mHashTagText.setText(builder.toString());
    }

    private void showFileTypes(List<String> fileTypes) {
        if (fileTypes == null || fileTypes.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String fileType : fileTypes) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(fileType);
        }
        mFiletypeText.setText(builder.toString());
    }

    private void showHas(List<String> has) {
        if (has == null || has.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int resId = mHasSearchApi3 ? R.array.has_option_2 : R.array.has_option;
        String[] options = getResources().getStringArray(resId);
        List<String> has2 = mHasSearchApi3? new ArrayList<>(Arrays.asList("star", "url", "file", "reaction", "pin", "vote"))
                : new ArrayList<>(Arrays.asList("star", "url", "file", "reaction", "thread"));
        for (String s : has) {
            if (has2.contains(s)) {
                int index = has2.indexOf(s);
                mHasArray[index] = true;
                if (builder.length() != 0) {
                    builder.append(", ");
                }
                builder.append(options[index]);
            }
        }
        mHasView.setText(builder.toString());
    }
    @Override
    public void showError(Throwable e) {
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void onDateChanged(int when, long timeStamp) {
        if (timeStamp <= 0) {
            return;
        }
        switch (when) {
            case DatePickerFragment.AFTER: {
                mQuery = mQuery.newBuilder().after(timeStamp).build();
                mAfterView.setText(TimeUtil.getDate(getContext(), timeStamp));
                break;
            }
            case DatePickerFragment.BEFORE: {
                mQuery = mQuery.newBuilder().before(timeStamp).build();
                mBeforeView.setText(TimeUtil.getDate(getContext(), timeStamp));
                break;
            }
        }
    }

    private void search() {
        if (mCallbacks != null) {
            Query.Builder builder = new Query.Builder();
            String keyword = mKeywordText.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                builder.keyword(keyword);
                UDCHelper.collectSearchField("keyword");
            }
            List<Channel> channels = mInChannelText.getRecipients();
            Observable<Channel> searchedChannels = fetchRecipient(channels, mInChannelText.getText().toString(), mChannelAdapter);
            List<Integer> inChannels = Observable.from(channels)
                    .mergeWith(searchedChannels)
                    .map(new Func1<Channel, Integer>() {
                        @Override
                        public Integer call(Channel channel) {
                            return channel.channelId();
                        }
                    })
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.<Integer>emptyList());
            if (!inChannels.isEmpty()) {
                builder.inChannels(inChannels);
                UDCHelper.collectSearchField("channel");
            }

            List<User> users = mFromUserText.getRecipients();
            Observable<User> searchedUsers = fetchRecipient(users, mFromUserText.getText().toString(), mUserAdapter);
            List<Integer> fromUsers = Observable.from(users)
                    .mergeWith(searchedUsers)
                    .map(new Func1<User, Integer>() {
                        @Override
                        public Integer call(User user) {
                            return user.userId();
                        }
                    })
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.<Integer>emptyList());
            if (!fromUsers.isEmpty()) {
                builder.fromUsers(fromUsers);
                UDCHelper.collectSearchField("user");
            }

            List<User> users2 = mMentionUserText.getRecipients();
            Observable<User> searchedUsers2 = fetchRecipient(users2, mMentionUserText.getText().toString(), mMentionAdapter);
            List<Integer> mentions = Observable.from(users2)
                    .mergeWith(searchedUsers2)
                    .map(new Func1<User, Integer>() {
                        @Override
                        public Integer call(User user) {
                            return user.userId();
                        }
                    })
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.<Integer>emptyList());
            if (!mentions.isEmpty()) {
                builder.mentions(mentions);
                UDCHelper.collectSearchField("mention");
            }
            List<String> hashtags = Observable.from(mHashTagText.getRecipients())
                    .map(new Func1<Recipient, String>() {
                        @Override
                        public String call(Recipient tag) {
                            return tag.recipientName();
                        }
                    })
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.<String>emptyList());
            if (!hashtags.isEmpty()) {
                builder.hashtags(hashtags);
                UDCHelper.collectSearchField("hashtag");
            }

            List<String> filetypes = Observable.from(mFiletypeText.getRecipients())
                    .map(new Func1<Recipient, String>() {
                        @Override
                        public String call(Recipient type) {
                            return type.recipientName();
                        }
                    })
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.<String>emptyList());
            if (!filetypes.isEmpty()) {
                builder.filetypes(filetypes);
                UDCHelper.collectSearchField("file_type");
            }

            String[] has = mHasSearchApi3 ? new String[] {"star", "url", "file", "reaction", "pin", "vote"} : new String[] {"star", "url", "file", "reaction", "thread"};

            List<String> hasKeys = new ArrayList<>();
            for (int i = 0; i < mHasArray.length; i++) {
                if (mHasArray[i]) {
                    hasKeys.add(has[i]);
                }
            }
            if (!hasKeys.isEmpty()) {
                builder.has(hasKeys);
                UDCHelper.collectSearchField("has");
            }

            builder.before(mQuery.before);
            builder.after(mQuery.after);

            if (mQuery.before > 0) {
                UDCHelper.collectSearchField("from");
            }
            if (mQuery.after > 0) {
                UDCHelper.collectSearchField("to");
            }

            mQuery = builder.build();
            mCallbacks.onSearch(mQuery);
            UDCHelper.recordSearch();
        }
        dismiss();
    }

    private <T> Observable<T> fetchRecipient(List<? extends Recipient> selected, String text, final RecipientAdapter adapter) {
        for (Recipient recipient : selected) {
            String name = recipient.recipientName() + "\u000b";
            text = text.replace(name, " ");
        }
        return Observable.from(text.split("\\s+"))
                .map(new Func1<String, T>() {
                    @Override
                    public T call(String s) {
                        return (T) adapter.find(s);
                    }
                })
                .filter(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T recipient) {
                        return recipient != null;
                    }
                });
    }

    public interface Callbacks {
        void onSearch(Query query);
    }
}
