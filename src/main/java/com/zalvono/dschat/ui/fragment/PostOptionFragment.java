/*
 * Shows a dialog of actions for one chat post and hands the chosen action to the parent fragment.
 * newInstance packs the channel id, post id and three permission flags into arguments, which
 * onCreate reads back. onCreateDialog binds the views, attaches the presenter and hides actions
 * the server API lacks. Each onResume shows a progress dialog and asks the presenter to load the
 * post and channel; showPost and showChannel then receive them and decide which options stay
 * visible. A click reaches one action method, which passes the loaded post or its id to Callbacks
 * and then dismisses the dialog.
 */
package com.zalvono.dschat.ui.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.PostOptionMvpView;
import com.zalvono.dschat.ui.presenter.PostOptionPresenter;
import com.zalvono.dschat.util.ChannelUtil;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class PostOptionFragment extends BaseDialogFragment implements PostOptionMvpView {

    private static final String TAG = "PostOptionFragment";

    @Inject
    PostOptionPresenter mPresenter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Inject
    AccountManager mAccountManager;

    @Inject
    ApiManager mApiManager;

    private ProgressDialog mProgressDialog;

    private Callbacks mCallbacks;

    /**
     * Implemented by the parent fragment, not the activity. Each method receives either the whole
     * Post or only its id, and the dialog performs none of these actions itself.
     */
    public interface Callbacks {

        void onAddBookmark(Post post);

        void onRemoveBookmark(Post post);

        void onPinPost(long postId);

        void onUnpinPost(long postId);

        void onAddComment(Post post, boolean focus);

        void onShowHashtag(long postId);

        void onShowEmoji(long postId);

        void onSetReminder(Post post);

        void onForward(Post post);

        void onDownload(Post post);

        void onEditPost(Post post);
    }

    /**
     * Copied from the arguments in onCreate; they stay 0 or false when no arguments were set.
     */
    private int mChannelId;
    private long mPostId;
    private boolean mAllowPin;
    private boolean mAllowComment;
    private boolean mAllowEdit;

    /**
     * Null until showPost runs, so every action method checks it and only dismisses if the post
     * has not loaded yet.
     */
    private Post mPost;

    /**
     * Package-private rather than private so the ViewBinder in this package can assign them; null
     * before bind and after unbind.
     */
    TextView mCopyView;

    TextView mReactionView;

    TextView mHashtagView;

    TextView mAddBookmarkView;

    TextView mRemoveBookmarkView;

    TextView mPinPostView;

    TextView mUnPinPostView;

    TextView mDownloadView;

    TextView mEditView;

    TextView mReminderView;

    TextView mForwardView;

    TextView mCommentView;

    LinearLayout mEditLayout1;

    LinearLayout mEditLayout2;

    LinearLayout mEditLayout3;


    /**
     * The keys must match those read in onCreate. Keeping the values in arguments rather than
     * fields lets them survive the system recreating the fragment.
     */
    public static PostOptionFragment newInstance(int channelId, long postId, boolean allowPin, boolean allowComment, boolean allowEdit) {
        PostOptionFragment fragment = new PostOptionFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        args.putBoolean("allowPin", allowPin);
        args.putBoolean("allowComment", allowComment);
        args.putBoolean("allowEdit", allowEdit);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a parent fragment is taken as the listener. When the dialog is shown from an
        // activity, or from a parent without Callbacks, mCallbacks stays null and every action
        // just closes the dialog.
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostId = args.getLong("postId");
            mAllowPin = args.getBoolean("allowPin");
            mAllowComment = args.getBoolean("allowComment");
            mAllowEdit = args.getBoolean("allowEdit");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog built below attaches the view
        // itself.
        View v = View.inflate(getContext(), R.layout.fragment_post_option, null);
        // Binding must come before the API checks below, which write to the bound fields.
        ButterKnife.bind(this, v);
        mPresenter.attachView(this);

        // Options are gated on server API support: without version 1 of the reminder API the
        // reminder option is hidden, and without version 3 of the post API the forward option is
        // hidden. showPost and showChannel only ever hide these two views, so these hides are
        // never undone.
        if (!mApiManager.support("SYNO.Chat.Post.Reminder", 1)) {
            mReminderView.setVisibility(GONE);
        }

        if (!mApiManager.support("SYNO.Chat.Post", 3)) {
            mForwardView.setVisibility(GONE);
        }

        // With the subscribe API, the pin labels come from ChannelUtil for this channel id;
        // otherwise the fixed pin and unpin strings are used.
        if (mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
            mPinPostView.setText(ChannelUtil.getPinMessageText(getContext(), mAccountManager, mChannelId));
            mUnPinPostView.setText(ChannelUtil.getUnPinMessageText(getContext(), mAccountManager, mChannelId));
        } else {
            mPinPostView.setText(R.string.pin_post);
            mUnPinPostView.setText(R.string.unpin_post);
        }

        // Created here but shown in onResume. Back cancels it; touching outside does not.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        // Cancelling the loader also dismisses the option dialog, so backing out while loading
        // closes both.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog shows the spinner again and reloads the
        // post and channel until showPost closes it.
        mProgressDialog.show();
        mPresenter.init(mChannelId, mPostId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and the progress dialog closed before unbind sets the view
        // fields to null; a ProgressDialog left showing would outlive the view it belongs to.
        mPresenter.detachView();
        mProgressDialog.dismiss();
        ButterKnife.unbind(this);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showPost(Post post) {
        // The post has arrived, so loading is over and the spinner is closed first.
        mProgressDialog.dismiss();

        mPost = post;

        // check bookmark
        if (post.isStar()) {
            // Exactly one of the two bookmark options is visible, chosen by isStar().
            mAddBookmarkView.setVisibility(GONE);
            mRemoveBookmarkView.setVisibility(VISIBLE);
        } else {
            mAddBookmarkView.setVisibility(VISIBLE);
            mRemoveBookmarkView.setVisibility(GONE);
        }

        // check pin
        if (!mAllowPin) {
            mPinPostView.setVisibility(GONE);
            mUnPinPostView.setVisibility(GONE);
        } else {
            // A lastPinAt of 0 counts as not pinned, which shows pin and hides unpin; any other
            // value shows unpin instead. When pinning is not allowed, both are hidden regardless.
            if (post.lastPinAt() == 0) {
                mPinPostView.setVisibility(VISIBLE);
                mUnPinPostView.setVisibility(GONE);
            } else {
                mPinPostView.setVisibility(GONE);
                mUnPinPostView.setVisibility(VISIBLE);
            }
        }

        Prop prop = post.prop();
        if (prop != null) {
            if (prop.encrypted()) {
                mHashtagView.setVisibility(GONE);
            }
        }

        // A post with one or more attachments gets no forward or reminder option; a null or empty
        // list leaves both as they were.
        if (prop != null && prop.attachments() != null && prop.attachments().size() > 0) {
            mForwardView.setVisibility(GONE);
            mReminderView.setVisibility(GONE);
        }

        // Download is only ever made visible here. For a post without a file it keeps whatever
        // visibility it already had, unless the vote rule hides it.
        if (post.file() != null) {
            mDownloadView.setVisibility(VISIBLE);
        }

        mEditView.setVisibility(mAllowEdit ? VISIBLE : GONE);

        // This block comes after the download and edit rules so that it overrides them for vote
        // posts, hiding copy, download, reminder, forward and edit.
        if (post.isVote()) {
            mCopyView.setVisibility(GONE);
            mDownloadView.setVisibility(GONE);
            mReminderView.setVisibility(GONE);
            mForwardView.setVisibility(GONE);
            mEditView.setVisibility(GONE);
        }

        // With null or empty text there is nothing to copy, so the copy option is hidden.
        if (post.spannable() == null || post.spannable().length() == 0) {
            mCopyView.setVisibility(GONE);
        }
    }

    @Override
    public void showChannel(final Channel channel) {
        // A null channel leaves the comment, forward, reminder and edit-layout visibility as
        // earlier steps set it.
        if (channel == null) {
            return;
        }

        // Later branches may show the edit layouts but never show comment again, so this hide
        // holds.
        if (!mAllowComment) {
            mCommentView.setVisibility(GONE);
        }

        if (channel.encrypted()) {
            mForwardView.setVisibility(GONE);
            mReminderView.setVisibility(GONE);
        }

        // In a conversation, the edit layouts stay visible only while at least one other member is
        // active. The filter drops the own user, the map marks a disabled or deleted member as
        // true, and reduce ANDs the marks starting from true. For others [deleted, active]: true &
        // true & false = false, so the layouts are shown. With no other member, the seed true is
        // emitted and they are hidden. No scheduler is set, so the chain runs synchronously within
        // this call.
        if (channel.isConversation()) {
            // A null member list returns before any edit-layout change, keeping the visibility set
            // so far.
            if (channel.users() == null) {
                return;
            }

            final int myUserId = mPreferencesHelper.getMyUserId();
            Observable.from(channel.users())
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return user.userId() != myUserId;
                    }
                })
                .map(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return user.isDisabled() || user.isDeleted();
                    }
                })
                .reduce(true, new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean accumulate, Boolean isDeleted) {
                        return accumulate & isDeleted;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isTargetDeleted) {
                        // Even with an active partner, an encrypted channel hides the same options
                        // when preferences disallow encryption. The else branch only shows the
                        // layouts; it does not restore forward, reminder or comment.
                        boolean allowEncryption = mPreferencesHelper.allowEncryption();
                        if (isTargetDeleted || (!allowEncryption && channel.encrypted())) {
                            mEditLayout1.setVisibility(GONE);
                            mEditLayout2.setVisibility(GONE);
                            mEditLayout3.setVisibility(GONE);
                            mForwardView.setVisibility(GONE);
                            mReminderView.setVisibility(GONE);
                            mCommentView.setVisibility(GONE);
                        } else {
                            mEditLayout1.setVisibility(VISIBLE);
                            mEditLayout2.setVisibility(VISIBLE);
                            mEditLayout3.setVisibility(VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; visibility stays as it was before the chain
                        // ran.
                        Log.e(TAG, "showChannel() failed: ", throwable);
                    }
                });
        } else if (channel.isChatBot()) {
            if (channel.users() == null) {
                return;
            }

            final int myUserId = mPreferencesHelper.getMyUserId();
            Observable.from(channel.users())
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return user.userId() != myUserId;
                    }
                })
                .map(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return user.isDisabled() || user.isDeleted() || !user.hasChatBotOutgoingUrl();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isTargetDeleted) {
                        boolean allowEncryption = mPreferencesHelper.allowEncryption();
                        if (isTargetDeleted || (!allowEncryption && channel.encrypted())) {
                            mEditLayout1.setVisibility(GONE);
                            mEditLayout2.setVisibility(GONE);
                            mEditLayout3.setVisibility(GONE);
                            mForwardView.setVisibility(GONE);
                            mReminderView.setVisibility(GONE);
                            mCommentView.setVisibility(GONE);
                        } else {
                            mEditLayout1.setVisibility(VISIBLE);
                            mEditLayout2.setVisibility(VISIBLE);
                            mEditLayout3.setVisibility(VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "showChannel() failed: ", throwable);
                    }
                });
        } else {
            // Other channel types depend only on encryption: the layouts are hidden when the
            // channel is encrypted and encryption is disallowed, and shown otherwise.
            if (!mPreferencesHelper.allowEncryption() && channel.encrypted()) {
                mEditLayout1.setVisibility(GONE);
                mEditLayout2.setVisibility(GONE);
                mEditLayout3.setVisibility(GONE);
            } else {
                mEditLayout1.setVisibility(VISIBLE);
                mEditLayout2.setVisibility(VISIBLE);
                mEditLayout3.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Every action method has this shape: it acts only once the post has loaded, then dismisses
     * unconditionally, so a click before loading closes the dialog with no effect. Here the post
     * text is copied as a plain-text clip under a fixed label, and this action needs no Callbacks.
     */
    public void copyToClipboard() {
        if (mPost != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copyToClipboard", mPost.spannable());
            clipboard.setPrimaryClip(clip);
        }

        dismiss();
    }

    public void showEmoji() {
        // Both the loaded post and a parent listener are required; either missing turns the click
        // into a plain dismiss.
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onShowEmoji(mPost.postId());
        }

        dismiss();
    }

    public void showHashtag() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onShowHashtag(mPost.postId());
        }

        dismiss();
    }

    public void addComment() {
        if (mPost != null && mCallbacks != null) {
            // true asks the handler to focus the comment input.
            mCallbacks.onAddComment(mPost, true);
        }

        dismiss();
    }

    public void addBookmark() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onAddBookmark(mPost);
        }

        dismiss();
    }

    public void removeBookmark() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onRemoveBookmark(mPost);
        }

        dismiss();
    }

    public void pinPost() {
        // Pin and unpin pass only the post id, not the Post.
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onPinPost(mPost.postId());
        }

        dismiss();
    }

    public void unpinPost() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onUnpinPost(mPost.postId());
        }

        dismiss();
    }

    public void download() {
        // Download also requires the post to carry a file, which is the same condition under which
        // showPost makes the option visible.
        if (mPost != null && mPost.file() != null && mCallbacks != null) {
            mCallbacks.onDownload(mPost);
        }

        dismiss();
    }

    public void edit() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onEditPost(mPost);
        }

        dismiss();
    }

    public void setReminder() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onSetReminder(mPost);
        }

        dismiss();
    }

    public void forward() {
        if (mPost != null && mCallbacks != null) {
            mCallbacks.onForward(mPost);
        }

        dismiss();
    }

    /**
     * Removes the dialog through a transaction only while an activity is attached; otherwise
     * nothing happens. commitAllowingStateLoss lets the removal go through after the activity has
     * saved its state, where commit would throw.
     */
    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }
}
