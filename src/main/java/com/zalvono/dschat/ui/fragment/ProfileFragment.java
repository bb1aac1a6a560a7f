/*
 * Shows one user's profile in a dialog-style fragment with a single action button: edit your own
 * profile, or start a conversation with someone else. newInstance stores the user id, onCreate
 * reads it, onCreateView binds views and attaches the presenter, and onViewCreated asks the
 * presenter to load that user. The presenter answers through showUser, initiateSuccess or
 * showError. operate either opens the edit dialog as a child fragment or asks the presenter to
 * start a channel, with a progress dialog shown until initiateSuccess or showError hides it. The
 * host context must implement Callbacks, which receives the new channel id.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.loader.AvatarLoader;
import com.zalvono.dschat.ui.activity.BubbleActivity;
import com.zalvono.dschat.ui.mvpview.ProfileMvpView;
import com.zalvono.dschat.ui.presenter.ProfilePresenter;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.ErrorUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.Observable;

public class ProfileFragment extends BaseDialogFragment implements
        ProfileMvpView, ProfileEditFragment.Callbacks {

    /**
     * Used only in the exception message when the host does not implement Callbacks.
     */
    private static final String TAG = "ProfileFragment";
    @Inject
    ProfilePresenter mPresenter;
    @Inject
    AccountManager mAccountManager;
    @Inject
    PreferencesHelper mPreferencesHelper;

    Toolbar mToolbar;
    ImageView mAvatarView;
    TextView mNameView;
    TextView mTimeView;
    TextView mEmailView;
    LinearLayout mDescriptionLayout;
    TextView mDescriptionView;
    ExtendedFloatingActionButton operationButton;
    /**
     * The host context, set in onAttach; it is never null once attached, because onAttach throws
     * otherwise.
     */
    private Callbacks mCallbacks;
    /**
     * Created in onCreateView and shown while a channel is being started from operate.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Id of the profile being shown; it stays 0 when no arguments were set.
     */
    private int mUserId;

    /**
     * The id goes into the fragment arguments under "userId", the key onCreate reads back, so it
     * survives when the system recreates the fragment.
     */
    public static ProfileFragment newInstance(int userId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here on attach lets initiateSuccess call mCallbacks without a null check.
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
        mCallbacks = (Callbacks) context;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment needs the style set before its dialog is created, which is why this
        // happens in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getInt("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come first, because the toolbar listener set up below and every presenter
        // callback use the bound fields.
        ButterKnife.bind(this, v);
        // This pairs with detachView in onDestroyView, so the presenter is tied to this view only
        // while its fields are bound.
        mPresenter.attachView(this);

        // The navigation icon sends a synthetic back key down/up pair to the window root, so it
        // closes the dialog the same way the hardware back key does.
        mToolbar.setNavigationOnClickListener(view -> {
            View rootView = view.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });

        mProgressDialog = new ProgressDialog(getContext());
        // Back cancels the progress dialog and calls the presenter's cancel; a touch outside does
        // not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(dialogInterface -> mPresenter.cancel("initiate"));

        return v;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is started only after the view exists, so showUser always has bound views to
        // fill.
        mPresenter.loadUser(mUserId);
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Only on tablets is the window given a fixed size from dimens; elsewhere the theme's size
        // stands. The window is checked because getDialog can return a dialog without one.
        if (dialog != null && dialog.getWindow() != null
                && DeviceUtil.isTablet(getContext())) {
            int width = (int) getResources().getDimension(R.dimen.profile_dialog_width);
            int height = (int) getResources().getDimension(R.dimen.profile_dialog_height);
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // The progress dialog is dismissed so it does not outlive the view; unbind then nulls the
        // view fields.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    public void operate() {
        // For example, with my id 42: a profile id of 42 opens the edit dialog, while 7 calls
        // initiateAnonymous(7) and waits for initiateSuccess or showError.
        if (mUserId == mPreferencesHelper.getMyUserId()) {
            FragmentManager fm = getChildFragmentManager();
            ProfileEditFragment.newInstance(mUserId).show(fm, "ProfileEditFragment");
        } else {
            mPresenter.initiateAnonymous(mUserId);
            mProgressDialog.show();
        }
    }

    /**
     * An empty result leaves the layout as inflated.
     */
    @Override public void showEmpty() {
    }

    @Override
    public void showUser(User user) {
        AvatarLoader.AvatarModel avatar = new AvatarLoader.AvatarModel(user, "L", mAccountManager);

        // Blocks the calling thread until observeDBUser emits its first value. A null user counts
        // as a guest, and so does a stream that completes without emitting, through the default of
        // true.
        boolean isMyselfGuest = Observable
                .just(mPreferencesHelper.getMyUserId())
                .flatMap(myUserId -> mAccountManager.observeDBUser(myUserId))
                .map(user1 -> user1 == null || user1.isGuest())
                .toBlocking().firstOrDefault(true);

        final boolean isSelf = mUserId == mPreferencesHelper.getMyUserId();
        // The button is hidden for another user's profile when either side is a guest, and for
        // your own profile inside BubbleActivity.
        if (!isSelf && (isMyselfGuest || user.isGuest())) {
            operationButton.setVisibility(View.GONE);
        }
        if (isSelf && getActivity() instanceof BubbleActivity) {
            operationButton.setVisibility(View.GONE);
        }
        // isSelf picks the edit or talk icon and label.
        int drawable = isSelf ? R.drawable.bt_edit_profile : R.drawable.bt_talk;
        operationButton.setIconResource(drawable);
        operationButton.setText(isSelf ? R.string.edit : R.string.talk);

        // The same fallback drawable is shown while loading and when loading fails.
        GlideChat.with(this).load(avatar)
                .placeholder(R.drawable.bg_no_profile).error(R.drawable.bg_no_profile)
                .centerCrop().into(mAvatarView);

        // For example, username "kim" with nickname "K" gives "kim (K)"; an empty nickname gives
        // just "kim".
        StringBuilder builder = new StringBuilder(user.username());
        if (!TextUtils.isEmpty(user.nickname())) {
            builder.append(" (").append(user.nickname()).append(")");
        }
        final String username = builder.toString();
        mNameView.setText(username);

        // All optional rows are hidden first and each is shown again only if its value is
        // non-empty, so a second showUser does not leave rows from an earlier user visible.
        mTimeView.setVisibility(View.GONE);
        mEmailView.setVisibility(View.GONE);
        mDescriptionLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(user.timezoneUTC())) {
            // Computes the user's current local time once, with no later refresh.
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, and the
            // format gives values such as "03:07 PM".
            TimeZone tz = TimeZone.getTimeZone(user.timezoneUTC());
            Calendar cal = Calendar.getInstance(tz);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
            sdf.setTimeZone(tz);
            String time = sdf.format(cal.getTime());
            mTimeView.setText(time);
            mTimeView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(user.email())) {
            mEmailView.setText(user.email());
            mEmailView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(user.description())) {
            mDescriptionView.setText(user.description());
            mDescriptionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initiateSuccess(final int channelId) {
        // The host is told the channel id before the progress dialog is hidden and this dialog
        // closes.
        mCallbacks.onSelectChannel(channelId);
        mProgressDialog.hide();
        dismiss();
    }

    @Override public void showError(Throwable throwable) {
        // hide rather than dismiss keeps the same progress dialog usable for the next operate
        // call.
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), throwable);
    }

    /**
     * The no-argument onDismiss forwards to DialogFragment's onDismiss with this fragment's
     * current dialog.
     */
    @Override public void onDismiss() {
        super.onDismiss(getDialog());
    }

    /**
     * Implemented by the host context and called with the id of a channel started from this
     * profile.
     */
    public interface Callbacks {
        void onSelectChannel(int channelId);
    }
}
