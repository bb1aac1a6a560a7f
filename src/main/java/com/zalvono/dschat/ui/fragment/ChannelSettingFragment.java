/*
 * Shows a channel's settings in a dialog fragment and lets the user rename it, change its
 * description, star it, pick a notification level, or leave, close, promote, unsubscribe or manage
 * it. The channel id from the arguments drives a presenter query, and the presenter answers
 * through showChannel, which fills the fields and hides or disables controls by channel type,
 * channel id and user privileges. mChannel stays null until that answer arrives, so handlers that
 * need it return early before then. Save and the confirmed actions call the presenter and show a
 * progress dialog, which the success and error callbacks hide before dismissing.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ChannelSettingMvpView;
import com.zalvono.dschat.ui.presenter.ChannelSettingPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.UDCHelper;

import java.util.List;

import javax.inject.Inject;

public class ChannelSettingFragment extends BaseDialogFragment implements
        PromoteChannelFragment.Callbacks, ChannelSettingMvpView, ChannelManageFragment.Callbacks {

    private static final String TAG = "ChannelSettingFragment";

    /**
     * Required interface for hosting activities
     */
    public interface Callbacks {
        void onSelectChannel(int channelId);
    }

    Toolbar mToolbar;

    LinearLayout mTitleLayout;

    TextInputLayout mTitleInputLayout;

    EditText mTitleText;

    TextInputLayout mDescriptionInputLayout;

    EditText mDescriptionText;

    LinearLayout mMembersLayout;

    LinearLayout mInviteLayout;

    SwitchCompat mFavoriteSwitch;

    TextView mLeaveView;

    TextView mPromoteToChannelView;

    TextView mUnsubscribeView;

    TextView mCloseView;

    TextView mChannelManageView;

    @Inject
    ChannelSettingPresenter mPresenter;
    @Inject
    AccountManager mAccountManager;
    @Inject
    ApiManager mApiManager;
    @Inject
    PreferencesHelper mPreferencesHelper;

    /**
     * Set only by showChannel for the channel whose id matches mChannelId.
     */
    private Channel mChannel;
    /**
     * Name and purpose as loaded; save compares the edited text with them to choose between a full
     * save and a preference-only save.
     */
    private String mOriginalName;
    private String mOriginalPurpose;
    private ProgressDialog mProgressDialog;

    private int mChannelId;
    private int mPostCount;
    /**
     * Draft values restored after recreation; null when there was no saved state, in which case
     * showChannel falls back to the channel's own values.
     */
    private String mTitle;
    private String mDesc;
    private Boolean mFavorite;
    /**
     * Mobile notification level sent on save; starts as "none", is replaced by the channel
     * preference when it arrives, and is changed at once by a choice in the notification dialog.
     */
    private String mNotificationType = "none";

    private Callbacks mCallbacks;

    /**
     * The ids travel in the arguments Bundle so they survive the fragment being recreated by the
     * system.
     */
    public static ChannelSettingFragment newInstance(int channelId, int postCount) {
        ChannelSettingFragment fragment = new ChannelSettingFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putInt("postCount", postCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The hosting context must implement Callbacks; any other host fails here with
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        // Without arguments both ids stay 0.
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostCount = args.getInt("postCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_setting, container, false);
        ButterKnife.bind(this, view);

        // Attached before any presenter call so results of queryChannel in onViewCreated have a
        // view to reach.
        mPresenter.attachView(this);
        // Sends a back key down and up through the root view, so the navigation icon behaves as if
        // the back key had been pressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = v.getRootView();
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_channel_setting);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.save) {
                    save();
                }
                // Returns true for every item, so all menu clicks count as handled even when only
                // save does something.
                return true;
            }
        });

        // One shared dialog for every long-running request; it is shown after save, leave, close
        // and unsubscribe, and hidden by the presenter's success or error callbacks.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        // Cancelling by back press asks the presenter to cancel the request tagged
        // "save_settings".
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.cancel("save_settings");
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Results arrive later through showChannel, which reads mTitle, mDesc and mFavorite
        // restored just below.
        mPresenter.queryChannel(mChannelId);
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mDesc = savedInstanceState.getString("desc");
            mFavorite = savedInstanceState.getBoolean("favorite");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before ButterKnife clears the fields, so no late result can
        // touch released views.
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the current widgets, so the saved values reflect unsaved edits rather than the
        // loaded channel.
        String title = mTitleText.getText().toString();
        String desc = mDescriptionText.getText().toString();
        boolean favorite = mFavoriteSwitch.isChecked();
        outState.putString("title", title);
        outState.putString("desc", desc);
        outState.putBoolean("favorite", favorite);
    }

    /**
     * Opened in the child fragment manager so the member list stacks on top of this dialog.
     */
    public void showMembers() {
        UDCHelper.recordViewMember("setting");
        FragmentManager fragmentManager = getChildFragmentManager();
        MemberFragment fragment = MemberFragment.newInstance(mChannelId);
        fragment.show(fragmentManager, "MemberFragment");
    }

    public void inviteMembers() {
        UDCHelper.recordAddMember("setting");
        FragmentManager fragmentManager = getChildFragmentManager();
        InviteFragment fragment = InviteFragment.newInstance(mChannelId);
        fragment.show(fragmentManager, "InviteFragment");
    }

    /**
     * Lists depend on the channel: encrypted channels, and any type other than public or private,
     * get only all or none; otherwise the server's capabilities choose a four-level or three-level
     * list.
     */
    public void onNotificationClicked() {
        if (mChannel == null) {
            return;
        }
        String type = mChannel.type();
        String notificationType = mNotificationType;
        String[] notifications;
        String[] options;
        int target = 0;
        if (mChannel.encrypted()
                || (!TextUtils.equals(type, "public") && !TextUtils.equals(type, "private"))) {
            notifications = getResources().getStringArray(R.array.notification_no_mention);
            options = new String[]{"all", "none"};
        } else {
            if (mAccountManager.isSupportDefaultNotificationType()) {
                notifications = getArrayAfterSupportDefaultNotificationType();
                options = new String[]{"all", "mention_subscribe",
                        "mention", "none"};
                // A value set by the admin console is shown as the account's default type so a
                // matching row can be preselected.
                if ("by_admin_console".equals(notificationType)) {
                    notificationType = mPreferencesHelper.getDefaultNotificationType();
                }
            } else if (mAccountManager.isSupportSubscribeApi()) {
                notifications = getResources().getStringArray(R.array.notification_new_version);
                options = new String[]{"all", "mention_subscribe",
                        "mention", "none"};
            } else {
                notifications = getResources().getStringArray(R.array.notification_old_version);
                options = new String[]{"all", "mention", "none"};
            }
        }
        // Preselects the row whose key equals the current type; with no match the first row stays
        // selected. Example: key "mention" in the four-key list gives row 2.
        for (int i = 0; i < options.length; i++) {
            if (TextUtils.equals(notificationType, options[i])) {
                target = i;
                break;
            }
        }

        String[] finalOptions = options;
        // Picking a row only updates mNotificationType; nothing is sent until save runs.
        new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(notifications, target,
                        (dialog, which) -> mNotificationType = finalOptions[which])
                .show();
    }

    @NonNull
    private String[] getArrayAfterSupportDefaultNotificationType() {
        String[] notifications = getResources().getStringArray(R.array.notification_new_version);
        if (notifications.length < 4) {
            return notifications;
        }
        // Add the description of the current default notification type.
        String defaultNotificationType = mPreferencesHelper.getDefaultNotificationType();
        int index;
        // Maps the default type to its row, in the same order as the option keys used in
        // onNotificationClicked; an unrecognized value gives -1.
        switch (defaultNotificationType) {
            case "all":
                index = 0;
                break;
            case "mention_subscribe":
                index = 1;
                break;
            case "mention":
                index = 2;
                break;
            case "none":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }

        // Any index other than 0, 1 or 2, including -1 for an unrecognized value, tags the fourth
        // row. Example: "mention" gives index 2, so the third label gains the marker.
        if (index == 0) {
            notifications[0] = notifications[0] + " " + getString(R.string.notification_default);
        } else if (index == 1) {
            notifications[1] = notifications[1] + " " + getString(R.string.notification_default);
        } else if (index == 2) {
            notifications[2] = notifications[2] + " " + getString(R.string.notification_default);
        } else {
            notifications[3] = notifications[3] + " " + getString(R.string.notification_default);
        }
        return notifications;
    }

    /**
     * The presenter is called only after the user confirms; its answer arrives through disjoin or
     * showError.
     */
    public void leave() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.leave)
                .setMessage(R.string.confirm_disjoin_channel)
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.disjoin(mChannelId);
                        mProgressDialog.show();
                    }
                })
                .setNegativeButton(R.string.str_cancel, null).show();
    }

    public void promoteToChannel() {
        PromoteChannelFragment fragment = PromoteChannelFragment.newInstance(mChannelId);

        FragmentManager fm = getChildFragmentManager();
        fragment.show(fm, "PromoteChannelFragment");
    }

    public void close() {
        // Only conversations can be closed; the method returns silently for other channels or
        // before the channel has loaded.
        if (mChannel == null || !mChannel.isConversation()) {
            return;
        }
        String title = getString(R.string.close_conversation);
        String content = getActivity().getString(R.string.desc_confirm_close_channel);
        // Substitutes the channel name for the "{0}" placeholder in the localized message.
        content = content.replace("{0}", mChannel.name());
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.closeChannel(mChannelId);
                        mProgressDialog.show();
                    }
                })
                .setNegativeButton(R.string.str_no, null).show();
    }

    /**
     * Passes the post count from the arguments on to the management dialog.
     */
    public void channelManagement() {
        ChannelManageFragment fragment = ChannelManageFragment.newInstance(mChannelId, mPostCount);
        FragmentManager fm = getChildFragmentManager();
        fragment.show(fm, "ChannelManageFragment");
    }

    public void unsubscribeChatBot() {
        if (mChannel == null) {
            return;
        }
        String title = getString(R.string.unsubscribe);
        String content = getActivity().getString(R.string.desc_confirm_unsubscribe_channel);
        content = content.replace("{0}", mChannel.name());
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the whole channel object rather than the id, read when the user
                        // confirms.
                        mPresenter.unsubscribeChatBot(mChannel);
                        mProgressDialog.show();
                    }
                })
                .setNegativeButton(R.string.str_no, null).show();
    }

    /**
     * Runs after every title edit. A single trailing newline is removed in place; that edit
     * re-enters this method through the watcher, and the second pass finds no newline. The save
     * item is then enabled only for a non-empty name that passes ChatUtil.validateChannelName and
     * holds no space.
     */
    public void afterInputChanged(Editable editable) {
        if (editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n') {
            editable.delete(editable.length() - 1, editable.length());
        }

        String errorMsg = null;
        boolean canSave = true;
        String channelName = editable.toString();
        if (channelName.isEmpty()) {
            canSave = false;
            errorMsg = getString(R.string.is_required, getString(R.string.channel_name));
        } else if (!ChatUtil.validateChannelName(channelName)
                || channelName.contains(" ")) {
            canSave = false;
            errorMsg = getString(R.string.error_invalid_name);
        }

        mTitleInputLayout.setError(errorMsg);
        // The menu item can be missing before the menu is inflated, hence the null check.
        MenuItem item = mToolbar.getMenu().findItem(R.id.save);
        if (item != null) {
            item.setEnabled(canSave);
        }
    }

    @Override
    public void showChannel(@Nullable Channel channel, @Nullable User user) {
        // Ignores empty results and results for a different channel id, so stale answers cannot
        // overwrite this dialog.
        if (channel == null || user == null || mChannelId != channel.channelId()) {
            return;
        }

        String type = channel.type();
        mOriginalName = channel.displayName();
        mOriginalPurpose = channel.purpose();
        mChannel = channel;

        // When the channel carries no preference, the presenter fetches it and showPreference
        // fills mNotificationType later.
        ChannelPreference preference = mChannel.channelPreference();
        if (preference != null) {
            mNotificationType = preference.notificationMobile();
        } else {
            mPresenter.fetchChannelPreference(mChannelId);
        }
        switch (type) {
            case "public": {
                Drawable icon = ContextCompat.getDrawable(requireContext(),
                        R.drawable.bt_public);
                if (icon != null) {
                    icon.setTint(ContextCompat.getColor(requireContext(),
                            R.color.c7_icon_primary));
                }
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                // Only this branch prefers restored draft text over the loaded values.
                mTitleText.setText(mTitle != null ? mTitle : mOriginalName);
                mDescriptionText.setText(mDesc != null ? mDesc : mOriginalPurpose);

                // Channel id 1 hides invite, leave and management; id 2 and guest users lose only
                // management.
                if (channel.channelId() == 1) {
                    mInviteLayout.setVisibility(View.GONE);
                    mLeaveView.setVisibility(View.GONE);
                    mChannelManageView.setVisibility(View.GONE);
                }

                if (channel.channelId() == 2 || user.isGuest()) {
                    mChannelManageView.setVisibility(View.GONE);
                }

                mCloseView.setVisibility(View.GONE);
                mPromoteToChannelView.setVisibility(View.GONE);
                mUnsubscribeView.setVisibility(View.GONE);
                break;
            }
            case "private": {
                Drawable icon = ContextCompat.getDrawable(requireContext(),
                        channel.encrypted() ? R.drawable.bt_encrypt : R.drawable.bt_private);
                if (icon != null) {
                    icon.setTint(ContextCompat.getColor(requireContext(),
                            R.color.c7_icon_primary));
                }
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                // Private channels always show the loaded name and purpose, even after recreation.
                mTitleText.setText(mOriginalName);
                mDescriptionText.setText(mOriginalPurpose);

                mPromoteToChannelView.setVisibility(View.GONE);

                // Leave and invite controls stay visible only for users with the matching
                // privileges.
                if (!user.hasPrivilege("channel_disjoin")) {
                    mLeaveView.setVisibility(View.GONE);
                }
                if (!user.hasPrivilege("channel_invite")) {
                    mInviteLayout.setVisibility(View.GONE);
                }
                if (user.isGuest()) {
                    mChannelManageView.setVisibility(View.GONE);
                }

                mCloseView.setVisibility(View.GONE);
                mUnsubscribeView.setVisibility(View.GONE);
                break;
            }
            // Save is enabled here directly, as these channels have no title to validate.
            case "anonymous": {
                mToolbar.setTitle(R.string.conversation_setting);

                mChannelManageView.setVisibility(View.GONE);
                mTitleLayout.setVisibility(View.GONE);
                mInviteLayout.setVisibility(View.GONE);
                mLeaveView.setVisibility(View.GONE);
                MenuItem item = mToolbar.getMenu().findItem(R.id.save);
                if (item != null) {
                    item.setEnabled(true);
                }

                // promoting needs version 2 of the anonymous channel API
                boolean supportsPromote = mApiManager.support(
                        "SYNO.Chat.Channel.Anonymous", 2);
                if (!supportsPromote) {
                    mPromoteToChannelView.setVisibility(View.GONE);
                }
                mUnsubscribeView.setVisibility(View.GONE);
                break;
            }
            case "chatbot": {
                mToolbar.setTitle(R.string.chatbot_conversation_settings);
                mTitleText.setText(channel.name());
                List<Integer> memberIds = channel.members();
                int myId = mPreferencesHelper.getMyUserId();
                // Takes the first member that is not the current user; with none, -1 is queried.
                int membertId = -1;
                for (int id : memberIds) {
                    if (id != myId) {
                        membertId = id;
                        break;
                    }
                }
                // Blocks the calling thread until the user query emits its first item or
                // completes, yielding null when nothing is emitted.
                User member = mAccountManager.queryUser(membertId).toBlocking()
                        .firstOrDefault(null);
                if (member != null) {
                    mDescriptionText.setText(member.getChatBotPurpose());
                }
                mInviteLayout.setVisibility(View.GONE);
                mLeaveView.setVisibility(View.GONE);
                mMembersLayout.setVisibility(View.GONE);
                MenuItem item = mToolbar.getMenu().findItem(R.id.save);
                if (item != null) {
                    item.setEnabled(true);
                }
                mPromoteToChannelView.setVisibility(View.GONE);
                mLeaveView.setVisibility(View.GONE);
                mChannelManageView.setVisibility(View.GONE);
                mCloseView.setVisibility(View.GONE);
                break;
            }
            // Guests keep the view but cannot toggle the favorite switch.
            case "synobot": {
                mToolbar.setTitle(R.string.conversation_setting);
                mTitleLayout.setVisibility(View.GONE);
                mMembersLayout.setVisibility(View.GONE);
                mInviteLayout.setVisibility(View.GONE);
                mPromoteToChannelView.setVisibility(View.GONE);
                mCloseView.setVisibility(View.GONE);
                mChannelManageView.setVisibility(View.GONE);
                mLeaveView.setVisibility(View.GONE);

                if (user.isGuest()) {
                    mFavoriteSwitch.setEnabled(false);
                }

                MenuItem item = mToolbar.getMenu().findItem(R.id.save);
                if (item != null) {
                    item.setEnabled(true);
                }
                mUnsubscribeView.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }

        // A restored switch state wins over the server's star flag.
        mFavoriteSwitch.setChecked(mFavorite != null ? mFavorite : channel.isStar());

        // Editing needs the "channel_set" privilege; for channel ids 1 and 2 the user must also be
        // an admin, and chatbot channels are never editable. Example: a non-admin with the
        // privilege on channel 2 gets false.
        boolean canChangeName = user.hasPrivilege("channel_set");
        if (!channel.isChatBot()) {
            if (channel.channelId() == 1 || channel.channelId() == 2) {
                canChangeName &= mPreferencesHelper.isAdmin();
            }
        } else {
            canChangeName = false;
        }
        mTitleLayout.setEnabled(canChangeName);
        mTitleInputLayout.setEnabled(canChangeName);
        mTitleText.setEnabled(canChangeName);

        mDescriptionInputLayout.setEnabled(canChangeName);
        mDescriptionText.setEnabled(canChangeName);
    }

    @Override
    public void showPreference(@NonNull ChannelPreference preference) {
        mNotificationType = preference.notificationMobile();
    }

    @Override
    public void onChannelPromoted() {
        // Dismissing is skipped when the fragment is no longer added to an activity.
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Hides the progress dialog before dismissing so it does not outlive the fragment.
     */
    @Override
    public void saveSuccess() {
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void disjoin() {
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void unsubscribeChatBotSuccess() {
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Removes the fragment with commitAllowingStateLoss, so the removal still goes through
        // after the activity has saved its state.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void showError(Throwable e) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void onChannelArchived() {
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onChannelClosed() {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Does nothing before the channel loads. Public and private channels send title and
     * description only when either differs from the loaded values; other known types send only the
     * favorite flag and notification type.
     */
    private void save() {
        if (mChannel == null) {
            return;
        }
        String title = mTitleText.getText().toString();
        String desc = mDescriptionText.getText().toString();
        boolean favorite = mFavoriteSwitch.isChecked();
        switch (mChannel.type()) {
            case "public":
            case "private":
                if (!TextUtils.equals(mOriginalName, title)
                        || !TextUtils.equals(mOriginalPurpose, desc)) {
                    mPresenter.save(mChannelId, title, desc, favorite, mNotificationType);
                } else {
                    mPresenter.save(mChannelId, favorite, mNotificationType);
                }
                break;
            case "anonymous":
            case "synobot":
            case "chatbot":
                mPresenter.save(mChannelId, favorite, mNotificationType);
                break;
            default:
                break;
        }
        // Shown after the request is issued; saveSuccess or showError hides it.
        mProgressDialog.show();
    }
}
