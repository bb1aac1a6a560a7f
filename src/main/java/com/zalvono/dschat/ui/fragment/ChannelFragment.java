/*
 * Runs the screen for one chat channel. It shows the channel's posts in a list that stacks from
 * the bottom, holds the message composer with mention, hashtag and slash-command autocomplete, and
 * opens the pickers, dialogs and action sheets that act on posts. It is the view of a presenter:
 * onCreateView attaches it, onStart calls enterChannel, and the presenter then drives the screen
 * through the ChannelMvpView methods such as showPosts, showChannelAndOutDatedCommentsMap,
 * showConnectStatus and showError. Scroll behaviour is shared through mJumpPostId, mJumping and
 * mIsEnableAutoScroll, which decide whether new posts pull the list to the bottom or a requested
 * post is scrolled into view. Media picked in another activity is parked in fields by
 * onActivityResult and only uploaded in onResume.
 */
package com.zalvono.dschat.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.eyalbira.loadingdots.LoadingDots;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.zalvono.dschat.R;
import com.zalvono.dschat.R2;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.AudioMessageEvent;
import com.zalvono.dschat.data.event.LinkEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.local.SpannableParser;
import com.zalvono.dschat.data.model.ActionSheetConfiguration;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.worker.SyncWorker;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.ui.activity.BubbleActivity;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.adapter.ChannelAdapter;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.mvpview.ChannelMvpView;
import com.zalvono.dschat.ui.presenter.ChannelPresenter;
import com.zalvono.dschat.util.ActivityUtil;
import com.zalvono.dschat.util.AlertDialogFragment;
import com.zalvono.dschat.util.CameraUtil;
import com.zalvono.dschat.util.ChannelUtil;
import com.zalvono.dschat.util.ChatCertificateUtil;
import com.zalvono.dschat.util.ChatShortcutManager;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.DialogFragmentHelper;
import com.zalvono.dschat.util.EndlessRecyclerViewScrollListener;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.FragmentUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.NavigationController;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.dschat.util.PostUtil;
import com.zalvono.dschat.util.PushNotificationUtils;
import com.zalvono.dschat.util.SlashUtil;
import com.zalvono.dschat.util.SpanUtil;
import com.zalvono.dschat.util.TextInputUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.dschat.util.UriUtil;
import com.zalvono.dschat.util.VideoUtil;
import com.zalvono.dschat.util.permission.ChatPermission;
import com.zalvono.dschat.util.permission.DexterUtil;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylibx.synoactionsheet.ActionSheetStyle;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet.Header;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet.TextButton;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements one callback interface for each child dialog, adapter or widget it hosts, so those
 * children can report to this fragment. The hosting activity must implement the nested Callbacks
 * interface instead, and onAttach enforces that by throwing.
 */
public class ChannelFragment extends BaseProgressFragment implements ChannelMvpView, ChannelAdapter.Callbacks, EmojiFragment.Callbacks, HashtagFragment.Callbacks, UploadFragment.Callbacks, EditPostFragment.Callbacks,
        PassphraseFragment.Callbacks, ActionSheetConfiguration.Callbacks, ImagePreviewFragment.Callbacks, UploadProgressFragment.Callbacks, ImagePagerFragment.Callbacks,
        CreateReminderFragment.Callbacks, CreateSchedulePostFragment.Callbacks, TabForwardFragment.Callbacks, EmojiPagerFragment.Callbacks, MsgMultiAutoCompleteTextView.OnImageContentCommitListener,
        AlertDialogFragment.ClickCallbacks, StickerPagerFragment.Callbacks, AutocompleteAdapter.CallBacks {

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to decide
     * whether the result is the stored camera Uri, the intent's single Uri or a multi-select
     * ClipData.
     */
    public static final int REQUEST_CAMERA = 7600;
    private static final int REQUEST_RECORD = 7601;
    private static final int REQUEST_FILE = 7602;
    private static final int REQUEST_FILE_VIDEO = 7603;
    private static final int REQUEST_PHOTO_PICKER_MULTI_SELECT = 7604;
    private static final String TAG = ChannelFragment.class.getSimpleName();
    /**
     * Views filled by ButterKnife when onCreateView binds the inflated mView; before that call
     * they are null.
     */
    @BindView(R2.id.rv_channel) RecyclerView mRecyclerView;
    @BindView(R2.id.et_message) MsgMultiAutoCompleteTextView mMessageView;
    /**
     * Injected collaborators. Because onCreate retains the instance, these and the plain fields
     * below survive a configuration change while the views are rebuilt.
     */
    @Inject ChannelPresenter mPresenter;
    @Inject ChannelAdapter mAdapter;
    @Inject AutocompleteAdapter mAutocompleteAdapter;
    @Inject CommonViewBinder commonViewBinder;
    @Inject DialogFragmentHelper mDialogFragmentHelper;
    @Inject ApiManager mApiManager;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject AccountManager mAccountManager;
    @BindView(R2.id.dots) LoadingDots mDotsView;
    @BindView(R2.id.rl_no_connection) RelativeLayout mStatusLayout;
    @BindView(R2.id.iv_refresh) ImageView mRefreshView;
    @BindView(R2.id.tv_connection) TextView mStatusView;
    @BindView(R2.id.fl_connect_status) FrameLayout mConnectLayout;
    @BindView(R2.id.iv_connect_status) ImageView mConnectImageView;
    @BindView(R2.id.tv_typing) TextView mTypingView;
    @BindView(R2.id.iv_mention) KeyboardImageView mMentionView;
    @BindView(R2.id.iv_send) ImageView mSendView;
    @BindView(R2.id.tv_state) TextView mJobTextView;
    @BindView(R2.id.tv_state_action) TextView mJobJumpView;
    @BindView(R2.id.v_complete) View mJobDoneView;
    @BindView(R2.id.bar_typing) LinearLayout mTypingLayout;
    @BindView(R2.id.iv_record) ImageView mRecordView;
    @BindView(R2.id.iv_record_voice) ImageView mRecordVoiceView;
    @BindView(R2.id.iv_camera) ImageView mCameraView;
    @BindView(R2.id.iv_vote) ImageView mVoteView;
    @BindView(R2.id.iv_schedule_send) ImageView mScheduleSendView;
    @BindView(R2.id.iv_photo) ToggleImageView mPhotoView;
    @BindView(R2.id.iv_video) ImageView mVideoView;
    @BindView(R2.id.iv_file) ImageView mFileView;
    @BindView(R2.id.iv_new_post) ImageView mNewPostImageView;
    @BindView(R2.id.v_new_post_text) TextView mNewPostTextView;
    @BindView(R2.id.v_new_post) View mNewPostView;
    @BindView(R2.id.iv_sticker) ToggleImageView mStickerView;
    @BindView(R2.id.v_left_split_line) View mLeftSplitLine;
    @BindView(R2.id.v_right_split_line) View mRightSplitLine;

    @Inject PostUtil mPostUtil;
    @Inject SpannableParser mSpannableParser;
    @Inject CameraUtil mCameraUtil;
    @Inject ChatShortcutManager mShortcutManager;
    @Inject WorkManager mWorkManager;

    /**
     * Read from the "channelId" argument in onCreate and passed to nearly every presenter call; it
     * is never changed afterwards.
     */
    private int mChannelId;
    /**
     * Post to scroll into view, or -1 for none. onCreate seeds it from the "postId" argument,
     * jumpTo and showCommentIfNecessary set it, and scrollTo or a failed jumpToPost reset it to
     * -1. While it is not -1, showPosts never scrolls to the end.
     */
    private long mJumpPostId = -1;
    /**
     * Re-entry guard for tryPopBackStack. It is set only for the duration of one pop.
     */
    private boolean mIsPoppingBackStack;
    /**
     * Decides whether showPosts may scroll to the newest post. A user drag clears it and scroll
     * idle sets it again. Sending, posting a sticker and finishing a jump also set it. It starts
     * false when a jump target was given.
     */
    private boolean mIsEnableAutoScroll;
    /**
     * True between jumpToPost finding the target and scrollTo reaching it. It blocks both a second
     * jumpToPost and the auto-scroll in showPosts.
     */
    private boolean mJumping = false;
    /**
     * Parent post of a comment thread to open on entry, or -1. It is consumed once by
     * showCommentIfNecessary or decryptSuccess and then reset to -1.
     */
    private long mThreadId = -1;

    /**
     * The action sheet last built by generateActionSheet and the post it was built for. The post
     * is kept so onViewStateRestored can rebuild the sheet after recreation.
     */
    private SynoActionSheet mSynoActionSheet;
    private Post mActionSheetPost;
    private View mView;
    private Callbacks mCallbacks;
    private LinearLayoutManager mLayoutManager;
    private Menu mMenu;
    /**
     * Plain file Uri of the temporary photo created in launchCamera. The camera app writes to the
     * content Uri given as EXTRA_OUTPUT and returns no data, so onActivityResult reads this field
     * instead.
     */
    private Uri mCameraFileUri;
    /**
     * Set on ACTION_DOWN in the list and cleared when a drag starts. An ACTION_UP only hides the
     * keyboard while it is still set, so a tap hides the keyboard and a scroll does not.
     */
    private boolean mShouldHideKeyBoard = false;

    /**
     * Result of an external picker waiting for onResume. The flag marks that one of the two fields
     * was filled. A single Uri wins over ClipData, and each is cleared after it is handed to
     * uploadData.
     */
    private boolean mIsGetDataFromResult = false;
    private Uri mUriToUpload;
    private ClipData mClipDataToUpload;
    /**
     * Decryption-error dialog built in showError. It is kept so onDestroyView can dismiss it.
     */
    private AlertDialog mSodiumDialog;
    /**
     * Post id from showEditable. setEnableActions passes it to PostUtil.isPostEditable when
     * deciding whether to offer edit.
     */
    private long mEditablePostId;
    private StickyRecyclerHeadersDecoration mStickyRecyclerHeadersDecoration;
    /**
     * Last title shown. showPreviousTitle resends it after the view is rebuilt on a retained
     * instance.
     */
    private String mTitle;
    /**
     * Hides the job-done banner. The banner methods remove any earlier posting before posting it
     * again with a 5000 ms delay, so every new banner stays for the full 5 s. The null check
     * covers the case where the bound view is not set.
     */
    private final Runnable mJubDoneDismissRunnable = () -> {
        if (mJobDoneView != null) {
            mJobDoneView.setVisibility(View.GONE);
        }
    };

    /**
     * True while an UploadProgressFragment is running. It is set by onMediaSelected and
     * onImageContentCommit, cleared by uploadFinish and uploadCancel, and makes
     * onImageContentCommit ignore further keyboard images.
     */
    private boolean mIsUploading = false;
    /**
     * Latest channel delivered to showChannelAndOutDatedCommentsMap. It is null until the first
     * delivery, and the methods that need it (slash autocomplete, onOpen, action sheets, typing
     * text, input checks) return early or take the fallback branch while it is null.
     */
    private Channel mChannel;
    /**
     * Whether posting is currently disabled. The set-input methods update it and
     * generateActionSheet passes it into ActionSheetConfiguration.
     */
    private boolean mIsChannelDisable = false;

    /**
     * Leaves out the "postId" and "threadId" keys when they are -1; onCreate reads missing keys
     * back as -1. For example, newInstance(12, -1, 300) stores only channelId 12 and threadId 300.
     */
    public static ChannelFragment newInstance(int channelId, long postId, long threadId) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        if (postId != -1) {
            args.putLong("postId", postId);
        }
        if (threadId != -1) {
            args.putLong("threadId", threadId);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with ClassCastException when the host does not implement Callbacks, because later
     * code calls mCallbacks without null checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(context + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getInt("channelId");
            mJumpPostId = bundle.getLong("postId", -1);
            mThreadId = bundle.getLong("threadId", -1);
        }
        // When a jump target is given, auto-scroll starts off, so the first posts loaded do not
        // pull the list to the bottom before jumpToPost runs.
        mIsEnableAutoScroll = mJumpPostId == -1;
        // Lets the dialog helper observe this fragment's lifecycle, so the dialogs it shows follow
        // it.
        getLifecycle().addObserver(mDialogFragmentHelper);

        // Retains the instance across configuration changes, which keeps the pending upload, jump
        // state and injected presenter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The real content is inflated into mView, but the method returns the progress layout;
        // onViewCreated swaps mView in through setContentView.
        mView = inflater.inflate(R.layout.fragment_channel, container, false);
        ButterKnife.bind(this, mView);
        mPresenter.attachView(this);
        // Removes item animations, so adds and updates of posts apply without animating.
        mRecyclerView.setItemAnimator(null);

        // Stable ids must be turned on before setAdapter, because RecyclerView refuses to change
        // this once the adapter has observers.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mAdapter.bind(mChannelId);
        // Watches taps on the list. A tap hides the keyboard and closes any open sticker, emoji or
        // photo panel. It returns false, so the list and its items still receive every event.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        mShouldHideKeyBoard = true;
                    } else if (e.getAction() == MotionEvent.ACTION_UP && mShouldHideKeyBoard) {
                        mShouldHideKeyBoard = false;
                        hideKeyboard();
                        tryPopBackStack();
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // A drag cancels the pending tap, so scrolling through posts keeps the keyboard open.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mShouldHideKeyBoard = false;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mMessageView.setDropDownBackgroundResource(R.color.c17_bg_action_menu_buttom_navigation);
        mMessageView.setAdapter(mAutocompleteAdapter);
        // Only User rows become a mention span. Other dropdown rows, such as hashtags or slash
        // commands, get nothing extra here.
        mMessageView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof User)) {
                return;
            }
            User user = (User) item;
            MentionUtil.createUserImageSpanInTextView(getContext(), user, mMessageView);
            // Resets the mention button 100 ms later rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMentionView.toStateNone();
                }
            }, 100);
        });
        // The space tokenizer makes each autocomplete token start after the last space, so a
        // mention can be typed in the middle of a message.
        mMessageView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mMessageView));
        mMessageView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());
        mMessageView.setOnBackKeyPressListener(() -> {
            mMentionView.toStateNone();
        });
        mMessageView.setOnImageContentCommitListener(this);
        // Uses ordinary text with sentence capitalization. setMessageViewProperty may then switch
        // the field to single-line send-on-enter.
        mMessageView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setMessageViewProperty();

        // Asks for the saved draft of this channel; it arrives in setPostingText and is the
        // counterpart of savePostingText in onDestroyView.
        mPresenter.fetchPostingText(mChannelId);

        mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    // Swallow RecyclerView's inconsistent-state crash during layout
                    Log.e("probe", "meet a IOOBE in RecyclerView");
                }
            }
        };
        // Stacks items from the end, so the newest posts sit at the bottom and a short list rests
        // against the composer.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Paging and read tracking. Reaching the top loads older posts and reaching the bottom
        // loads newer ones. When scrolling stops, auto-scroll is turned back on, and if the list
        // rests at the bottom the latest post is reported as viewed. A drag turns auto-scroll off.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(){
            @Override
            public void onPrev() {
                UDCHelper.recordLoadPrev();
                queryPrev();
            }

            @Override
            public void onNext() {
                queryNext();
            }

            @Override
            public void onStateIdle() {
                mIsEnableAutoScroll = true;
                if (isScrollReachedBottom() ) {
                    mPresenter.viewChannelIfNecessary(mChannelId, mAdapter.getLatest());
                }
            }

            @Override
            public void onStateDragging() {
                mIsEnableAutoScroll = false;
            }
        });

        // Kept in a field so invalidateHeaders can reset the cached sticky date headers.
        mStickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mStickyRecyclerHeadersDecoration);

        // Plays the animated loading resource in the connecting indicator that showConnectStatus
        // toggles.
        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(mConnectImageView);
        GlideChat.with(this)
                .load(R.raw.loading)
                .into(imageViewTarget);

        // Hides the vote and schedule buttons when the server does not report version 1 of those
        // APIs. showChannelAndOutDatedCommentsMap also hides them for encrypted channels.
        if (!mApiManager.support("SYNO.Chat.Post.Vote", 1)) {
            mVoteView.setVisibility(View.GONE);
        }
        if (!mApiManager.support("SYNO.Chat.Post.Schedule", 1)) {
            mScheduleSendView.setVisibility(View.GONE);
        }

        TextInputUtil.hideInputSectionItemsInBubbleActivity(requireActivity(), mCameraView, mRecordView, mVoteView, mScheduleSendView);

        // This returned view is only a placeholder until onViewCreated installs mView.
        View progressView = inflater.inflate(R.layout.fragment_channel_progress, container, false);
        return progressView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the progress placeholder with the channel content and restores the remembered
        // title; on the first creation mTitle is null and showTitle ignores it.
        setContentView(mView);
        hideProgress(false);
        showPreviousTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until a link check has passed, status 0 is shown, which in showConnectStatus makes the
        // connecting indicator visible.
        if (!mPreferencesHelper.isLinkChecked()) {
            mPresenter.setConnectStatus(0);
        }
        // Enters the channel on every start, so returning to the screen re-runs the presenter's
        // entry and database queries.
        enterChannel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any audio message playing from this screen when the fragment leaves the
        // foreground.
        EventBus.getDefault().post(AudioMessageEvent.pause());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uploads media parked by onActivityResult. It runs here, once the fragment is resumed,
        // because uploadData commits a child transaction with plain commit.
        if (mIsGetDataFromResult) {
            mIsGetDataFromResult = false;
            if (mUriToUpload != null) {
                uploadData(mUriToUpload);
                mUriToUpload = null;
            } else if (mClipDataToUpload != null) {
                uploadData(mClipDataToUpload);
                mClipDataToUpload = null;
            }
        }
    }

    @Override
    public void enterChannel() {
        // Order of entry: register entry, check encryption, update out-of-date posts in the
        // database, then load the stored posts around mJumpPostId.
        mPresenter.enterChannel(mChannelId);
        mPresenter.checkEncrypt(mChannelId);
        mPresenter.updateDBAllOutDatedPosts(mChannelId);
        mPresenter.queryDBPosts(mChannelId, mJumpPostId);
    }

    @Override
    public void enterChannel(int channelId) {
        // Switching to another channel is left to the host, with isGoHome set to true and no
        // target post.
        mCallbacks.onJump(channelId, -1, true);
    }

    @Override
    public void hintEnterPrivate() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.error_enter_private_channel_or_conversation)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        }
    }

    /**
     * Offers to join a public channel the user is not in; a successful join arrives in
     * joinSuccess, which switches to that channel.
     */
    @Override
    public void hintEnterNotJoin(final Channel channel) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(channel.displayName())
                    .setMessage(R.string.message_not_join_public_channel)
                    .setPositiveButton(R.string.str_join, (dialog, which) -> mPresenter.joinChannel(channel.channelId()))
                    .setNegativeButton(R.string.str_cancel, null)
                    .show();
        }
    }

    @Override
    public void joinSuccess(int channelId) {
        enterChannel(channelId);
    }

    @Override
    public void onDestroyView() {
        // Runs while the bound views still exist. It clears typing state, detaches the presenter
        // and adapter, saves the composer text as a draft, and drops the list and autocomplete
        // adapters. Dropping the adapters matters because the retained instance keeps the adapters
        // while the views are thrown away.
        super.onDestroyView();
        hideKeyboard();
        mPresenter.clearTyping();
        mPresenter.detachView();
        mAdapter.detachView();

        // Reads the message through ChatUtil rather than getText, so mention and emoji spans are
        // converted before saving.
        Spannable text = ChatUtil.getMessageInEditText(mMessageView);
        mPresenter.savePostingText(mChannelId, text.toString());
        mRecyclerView.setAdapter(null);
        mMessageView.setAdapter(null);
        mDotsView.stopAnimation();
        if (mSodiumDialog != null) {
            mSodiumDialog.dismiss();
        }
        mAutocompleteAdapter.removeCallBacks();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is only inflated outside BubbleActivity. There mMenu stays null, and every
        // later menu edit checks for that.
        if (!(getActivity() instanceof BubbleActivity)) {
            inflater.inflate(R.menu.menu_channel, menu);
            if(menu instanceof  MenuBuilder) {
                MenuBuilder menuBuilder = (MenuBuilder) menu;
                menuBuilder.setOptionalIconsVisible(true);
            }
            mMenu = menu;

            if (mChannelId == 1) {
                mMenu.removeItem(R.id.invite);
            }

            // With the Subscribe API, the threads item stays, bookmark and mention items go, and
            // the posts item becomes the pinned-post list with a pin icon; without it, only the
            // threads item is removed.
            if (!mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
                mMenu.removeItem(R.id.threads);
            } else {
                mMenu.removeItem(R.id.bookmark);
                mMenu.removeItem(R.id.mention);
                mMenu.findItem(R.id.post).setTitle(R.string.title_pinned_post);
                mMenu.findItem(R.id.post).setIcon(R.drawable.icon_pin);
            }
        }

        // Observation starts after the menu exists, so showChannelAndOutDatedCommentsMap and
        // showSelf can usually edit it. The current user's own record is observed so showSelf can
        // drop invite for users without that privilege.
        mPresenter.observeDBChannelAndOutDatedComments(mChannelId);

        int myUserId = mPreferencesHelper.getMyUserId();
        mPresenter.observeDBUser(myUserId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pauses audio before any menu action, since each one opens a dialog or another screen.
        EventBus.getDefault().post(AudioMessageEvent.pause());
        FragmentManager fm = getChildFragmentManager();
        switch (item.getItemId()) {
            case R.id.members:
                UDCHelper.recordViewMember("view_option");
                MemberFragment.newInstance(mChannelId).show(fm, "MemberFragment");
                return true;
            case R.id.invite:
                UDCHelper.recordAddMember("add_option");
                InviteFragment.newInstance(mChannelId).show(fm, "InviteFragment");
                return true;
            case R.id.post:
                mCallbacks.showPosts(mChannelId);
                return true;
            case R.id.mention:
                mCallbacks.showMentionMe(mChannelId);
                return true;
            case R.id.bookmark:
                mCallbacks.showBookmarks(mChannelId);
                return true;
            case R.id.files:
                mCallbacks.showFiles(mChannelId);
                return true;
            case R.id.urls:
                mCallbacks.showUrls(mChannelId);
                return true;
            case R.id.threads:
                mCallbacks.showThreads(mChannelId);
                return true;
            case R.id.setting:
                // The settings dialog receives the current number of rows in the list along with
                // the channel id.
                ChannelSettingFragment.newInstance(mChannelId, mAdapter.getItemCount()).show(fm, "ChannelSettingFragment");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so nothing is parked and nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri uri = null;
        ClipData clipData = null;

        switch (requestCode) {
            case REQUEST_CAMERA: {
                // The camera returns no data because the output Uri was supplied in launchCamera,
                // so the stored file Uri is used.
                uri = mCameraFileUri;
                break;
            }
            case REQUEST_RECORD:
            case REQUEST_FILE:
            case REQUEST_FILE_VIDEO: {
                uri = data.getData();
                break;
            }
            case REQUEST_PHOTO_PICKER_MULTI_SELECT: {
                // The multi-select picker returns its items as ClipData rather than a single data
                // Uri.
                if (data != null) {
                    clipData = data.getClipData();
                }
                break;
            }
        }

        // Only parks the result; onResume does the upload. For example, a file pick sets
        // mUriToUpload and mIsGetDataFromResult, and the next onResume passes the Uri to
        // UploadFragment.
        if (uri != null || clipData != null) {
            mUriToUpload = uri;
            mClipDataToUpload = clipData;
            mIsGetDataFromResult = true;
        }
    }

    /**
     * Asks for microphone permission first; granted opens the recorder dialog for this channel,
     * denied goes to the shared denial handler with the audio-record reason.
     */
    public void onCreateVoiceRecord() {

        DexterUtil.checkPermission(new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                AudioRecordFragment fragment = AudioRecordFragment.newInstance(mChannelId, -1);
                mDialogFragmentHelper.show(fragment, "AudioRecordFragment");
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (getActivity() != null && response != null) {
                    DexterUtil.onPermissionDenied(getActivity(), response, ChatPermission.AUDIO_RECORD);
                }
            }
        }, Manifest.permission.RECORD_AUDIO, requireActivity());

    }

    /**
     * Sends the composer text. The channel is read synchronously on the calling thread. Empty text
     * or an unknown channel sends nothing and keeps the text.
     */
    public void onCreatePost() {
        String text = mMessageView.getText().toString();
        Channel channel = mAccountManager.queryChannel(mChannelId)
                .toBlocking()
                .firstOrDefault(null);
        if (TextUtils.isEmpty(text) || channel == null) {
            return;
        }
        // Conference slash commands are only handled for unencrypted channels. Encrypted channels
        // send even such text as an ordinary post.
        if (SlashUtil.isConferenceSlashFormat(text) && !channel.encrypted()) {
            mPresenter.createConferenceSlashCommand(mChannelId, text);
        } else {
            // Formatted markup is sent only when the server supports version 4 of the Post API and
            // the channel is unencrypted; otherwise the plain message text is used.
            boolean isFormatted = (mApiManager.support("SYNO.Chat.Post", 4) && !channel.encrypted());
            Spannable spannable = ChatUtil.getMessageInEditText(mMessageView, isFormatted);
            mPresenter.createPost(mChannelId, spannable.toString(), "normal");
        }
        // Turns auto-scroll on so the user's own new post pulls the list to the bottom, then
        // clears the field, which also clears typing through afterMessageChanged.
        mIsEnableAutoScroll = true;
        mMessageView.setText("");
    }

    public void onClickMessage() {
        tryPopBackStack();
        mMentionView.toStateNone();
    }

    /**
     * Gaining focus closes any open panel and resets the mention button, just like a click on the
     * field.
     */
    public void onMessageFocusChange(boolean hasFocus) {
        if (hasFocus) {
            tryPopBackStack();
            mMentionView.toStateNone();
        }
    }

    /**
     * Used by the refresh button. It re-enters the channel and shows the connecting indicator
     * again.
     */
    public void onRefresh() {
        enterChannel();
        mPresenter.setConnectStatus(0);
    }

    /**
     * Acts on the button's current state: 0 closes any panel and resets it, 1 resets it and clears
     * autocomplete results, and 2 appends mention text and enters the mention state. Every state
     * ends by showing the keyboard on the composer.
     */
    public void onMentionClick() {
        switch (mMentionView.getState()) {
            case 0:
                UDCHelper.recordPostFunctions("keyboard");
                tryPopBackStack();
                mMentionView.toStateNone();
                break;
            case 1:
                mMentionView.toStateNone();
                mAutocompleteAdapter.clearResult();
                break;
            case 2:
                UDCHelper.recordPostFunctions("mention");
                tryPopBackStack();
                MentionUtil.appendMentionText(mMessageView);
                mMentionView.toStateMention();
                break;
        }
        KeyboardUtil.showKeyboard(mMessageView);
    }

    /**
     * Shows the mention state only while autocomplete has at least one matching user.
     */
    @Override
    public void getAutoCompleteUserCount(int count) {
        if (0 == count) {
            mMentionView.toStateNone();
        } else {
            mMentionView.toStateMention();
        }
    }

    public void onShowStickerOrEmoji() {
        // Opens whichever page was used last, emoji or sticker. Unchecking the toggle just closes
        // the open panel.
        if (mStickerView.isChecked()) {
            UDCHelper.recordPostFunctions("sticker");
            hideKeyboard();
            tryPopBackStack();
            if (mPreferencesHelper.getLastInEmojiPage()) {
                showEmoji();
            } else {
                showSticker();
            }
        } else {
            tryPopBackStack();
        }
    }

    @Override
    public void showSticker() {
        FragmentManager fm = getChildFragmentManager();
        // Pops the current panel first, so the back stack holds at most one panel. Stickers hide
        // the composer because they are sent as their own posts; emoji keep it visible because
        // they are inserted into the text.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }

        hideSendView();
        mMentionView.toStateKeyboard();
        StickerPagerFragment fragment = StickerPagerFragment.newInstance();
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(fm, fragment, R.id.widget_container, StickerPagerFragment.TAG);
    }

    @Override
    public void showEmoji() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        showSendView();
        mMentionView.toStateNone();
        EmojiPagerFragment fragment = EmojiPagerFragment.newInstance();
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(fm, fragment, R.id.widget_container, EmojiPagerFragment.TAG);
    }

    public void onShowPhotoSelect() {
        // Storage permission gates the picker. On denial the toggle is unchecked and the composer
        // shown again, so the UI does not stay in photo mode.
        if (mPhotoView.isChecked()) {
            UDCHelper.recordPostFunctions("photo");
            hideKeyboard();
            tryPopBackStack();
            hideSendView();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                DexterUtil.checkReadExternalStoragePermission(activity, () -> {
                    showImageView();
                    return Unit.INSTANCE;
                }, () -> {
                    mPhotoView.setChecked(false);
                    showSendView();
                    return Unit.INSTANCE;
                });
            }

        } else {
            tryPopBackStack();
        }
    }

    /**
     * Reports typing while the field has text and clears it when empty, then swaps the send and
     * voice buttons.
     */
    public void afterMessageChanged(Editable s) {
        if (s.length() != 0) { // Not empty text message
            mPresenter.typing();
        } else {
            mPresenter.clearTyping();
        }
        toggleRecordVoiceAndSendView(s);
    }

    /**
     * Exactly one of send and voice-record is visible: send while there is text, voice when empty.
     */
    private void toggleRecordVoiceAndSendView(Editable s) {
        mSendView.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
        mRecordVoiceView.setVisibility(s.length() != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing for an unknown or encrypted channel. Slash suggestions stay on only when the
     * text is empty or its last slash is the first character. For example, "/meet" gives 0 and
     * stays on, "hi /x" gives 3 and is turned off, and "abc" gives -1 and is turned off.
     */
    public void setAutoCompleteSlashEnable(Editable s) {
        if (null == mChannel || mChannel.encrypted()) {
            return;
        }

        String text = s.toString();
        boolean isDisabled =  !text.isEmpty() && text.lastIndexOf("/") != 0;
        mAutocompleteAdapter.setSlashCommandDisable(isDisabled);
    }

    @Override
    public void showSelf(User user) {
        // Removes the invite item when the current user lacks the invite privilege; without a menu
        // nothing changes.
        if (mMenu != null && !user.hasPrivilege("channel_invite")) {
            mMenu.removeItem(R.id.invite);
        }
    }

    @Override
    public void showOutDatedCommentsMap(Map<Long, Integer> outDatedCommentsMap) {
        if (outDatedCommentsMap != null) {
            mAdapter.setOutDatedCommentsMap(outDatedCommentsMap);
        }
    }

    @Override
    public void showUnreadThreadMap(Map<Long, Integer> unreadThreadMap) {
        if (unreadThreadMap != null) {
            mAdapter.setUnreadThreadMap(unreadThreadMap);
        }
    }

    /**
     * Applies a new channel snapshot and returns early when either argument is null. It stores
     * mChannel, refreshes thread badges, cancels any earlier member observation, and sets the
     * title and menu by channel type. It then handles encryption, member and thread icons, and
     * input checks.
     */
    @Override
    public void showChannelAndOutDatedCommentsMap(Channel channel, Map<Long, Integer> outDatedCommentsMap) {
        if (channel == null || outDatedCommentsMap == null) {
            return;
        }
        showOutDatedCommentsMap(outDatedCommentsMap);
        mChannel = channel;
        mAdapter.setUnreadThreadMap(mChannel.unreadThreadMap());
        // Cancelled before the switch, so member observation only stays active while the channel
        // is anonymous; that case restarts it, and the names arrive in showAnonymous as the title.
        mPresenter.cancel("observeChannelMembers");
        switch (mChannel.type()) {
            case "public":
            case "private":
                showTitle(channel.displayName());
                break;
            case "anonymous":
                mPresenter.observeChannelMembers(mChannel);
                if (mMenu != null) {
                    mMenu.removeItem(R.id.invite);
                    mMenu.findItem(R.id.setting).setTitle(R.string.conversation_setting);
                }
                break;
            case "synobot":
                showTitle(getString(R.string.myspace));
                if (mMenu != null) {
                    mMenu.removeItem(R.id.members);
                    // Disable the feature that invites to MySpace
                    mMenu.removeItem(R.id.invite);
                    mMenu.findItem(R.id.setting).setTitle(R.string.conversation_setting);
                }
                break;
            case "chatbot":
                showTitle(channel.displayName());
                if (mMenu != null) {
                    mMenu.removeItem(R.id.invite);
                    mMenu.removeItem(R.id.members);
                    mMenu.findItem(R.id.setting).setTitle(R.string.chatbot_conversation_settings);
                }
            default:
                break;
        }

        // Encrypted channels lose the URL and mention menu items and the vote and schedule
        // buttons, and their inputs follow the stored encryption permission.
        if (mChannel.encrypted()) {
            if (mMenu != null) {
                mMenu.removeItem(R.id.urls);
                mMenu.removeItem(R.id.mention);
            }
            allowEncryption(mPreferencesHelper.allowEncryption());
            mVoteView.setVisibility(View.GONE);
            mScheduleSendView.setVisibility(View.GONE);
        }

        if (mMenu != null) {
            MenuItem menuItem = mMenu.findItem(R.id.members);
            if (menuItem != null) {
                // A non-empty broken-user list gives the members item a warning icon.
                if (mChannel.brokenUsers() != null && !mChannel.brokenUsers().isEmpty()) {
                    menuItem.setIcon(R.drawable.icon_member_warning);
                } else {
                    menuItem.setIcon(R.drawable.icon_member);
                }
            }
            if (mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
                if (mMenu != null) {
                    // The threads icon shows a notification when the channel has unread comments
                    // or the out-of-date map has any entry; otherwise it uses the plain icon
                    // tinted with the primary colour.
                    if (mChannel.unreadComment() == 0 && outDatedCommentsMap.size() == 0) {
                        mMenu.findItem(R.id.threads).setIcon(R.drawable.toolbar_thread);
                        mMenu.findItem(R.id.threads).setIconTintList(ContextCompat.getColorStateList(requireContext(),R.color.c7_icon_primary));
                    } else {
                        mMenu.findItem(R.id.threads).setIcon(R.drawable.toolbar_thread_notification);
                        mMenu.findItem(R.id.threads).setIconTintList(null);
                    }
                }

            }
        }

        // Re-checks posting rights and tells the host whether to show the encryption mark.
        checkInputEnable();
        mCallbacks.showEncrypt(mChannel.encrypted());

        // A positive hideGlobalAt value moves the user to their own space through
        // onFallBackToMySpace.
        if (mChannel.hideGlobalAt() > 0L) {
            onFallBackToMySpace();
        }
    }

    @Override
    public void showCommentIfNecessary() {
        // Runs once for a thread target. For example, with postId 500 and threadId 420 it opens
        // CommentFragment(channel, 500, 420), makes 420 the jump target in the main list and sets
        // mThreadId to -1. It then continues loading with the current jump target.
        if (mThreadId > 0 && mThreadId != mJumpPostId) {
            FragmentManager fm = getChildFragmentManager();
            CommentFragment.newInstance(mChannelId, mJumpPostId, mThreadId).show(fm, "CommentFragment");
            mJumpPostId = mThreadId;
            mThreadId = -1;
        }
        mPresenter.initAfterCheckEncrypt(mChannelId, mJumpPostId);
    }

    @Override
    public void showPasscodePrompt() {
        PassphraseFragment fragment = PassphraseFragment.newInstance();
        FragmentManager fm = getChildFragmentManager();
        // The tag lookup keeps a second passphrase prompt from stacking on the first.
        // commitAllowingStateLoss lets the prompt be added even after state was saved.
        PassphraseFragment prevFragment = (PassphraseFragment) fm.findFragmentByTag(PassphraseFragment.TAG);
        if (prevFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, PassphraseFragment.TAG);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void showAnonymous(String nicknames) {
        showTitle(nicknames);
    }

    @Override
    public void showPostsAndClear(List<Post> posts) {
        // Clears without notifying because showPosts notifies right after; it then attempts the
        // pending jump.
        mAdapter.clearWithoutNotify();
        showPosts(posts);
        jumpToPost();
    }

    @Override
    public void showPostsIfNecessary(List<Post> posts) {
        // Accepts a batch only when the adapter is empty, the batch is empty, or at least one
        // incoming post equals a post already shown. A batch from an unrelated range, such as one
        // arriving after a jump reset, is ignored.
        List<Post> adapterPosts = mAdapter.getPosts();
        if (adapterPosts.isEmpty() || posts.isEmpty()) {
            showPosts(posts);
        } else {
            for (Post post : posts) {
                if (adapterPosts.contains(post)) {
                    showPosts(posts);
                    break;
                }
            }
        }
    }

    @Override
    public void showPosts(List<Post> posts) {
        showPosts(posts, true);
    }

    @Override
    public void showPosts(List<Post> posts, boolean scrollToEnd) {
        // Measured before the posts change, so the "was at bottom" decision reflects what the user
        // saw. An empty list clears the adapter instead of adding.
        boolean isSnapToEnd = isScrollReachedBottom();
        if (posts.isEmpty()) {
            mAdapter.clear();
        } else {
            mAdapter.addAll(posts);
        }

        // With no jump pending and the user at the bottom, the latest post is reported as viewed.
        // The list only follows new posts while auto-scroll is also on.
        if (!mJumping && mJumpPostId == -1) {
            if (scrollToEnd && isSnapToEnd) { // stay at the end when new posts come
                mPresenter.viewChannelIfNecessary(mChannelId, mAdapter.getLatest());
                if (mIsEnableAutoScroll) {
                    scrollToEnd();
                }
            }
        }
    }

    /**
     * True when the last adapter row is the last fully visible row. When no row is fully visible,
     * for example one post taller than the screen, the last partly visible row is compared
     * instead. With 30 rows and row 29 fully visible it gives true; with an empty adapter both
     * sides are -1, so it also gives true.
     */
    private boolean isScrollReachedBottom() {
        boolean isSnapToEnd;
        int lastItemCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        int lastItemVisibleItemPosition = mAdapter.getItemCount() - 1;
        if (lastItemCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
            isSnapToEnd = lastItemVisibleItemPosition == lastItemCompletelyVisibleItemPosition;
        } else {
            isSnapToEnd = lastItemVisibleItemPosition == mLayoutManager.findLastVisibleItemPosition();
        }
        return isSnapToEnd;
    }

    private void jumpToPost() {
        // first() fails when the target is not among the loaded posts; the error handler then
        // drops the jump by setting mJumpPostId to -1, which lets showPosts auto-scroll again.
        if (!mJumping && mJumpPostId != -1) {
            Observable.from(mAdapter.getPosts())
                    .filter(new Func1<Post, Boolean>() {
                        @Override
                        public Boolean call(Post post) {
                            return post.postId() == mJumpPostId;
                        }
                    })
                    .first()
                    .subscribe(new Action1<Post>() {
                        @Override
                        public void call(Post post) {
                            mJumping = true;
                            scrollTo(post);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mJumpPostId = -1;
                        }
                    });
        }
    }

    private void showPreviousTitle() {
        showTitle(mTitle);
    }

    private void showTitle(String title) {
        // Null titles are ignored, so an unset mTitle never reaches the host and never overwrites
        // the stored title.
        if (null == title) {
            return;
        }

        mTitle = title;
        mCallbacks.showTitle(title);
    }

    /**
     * Loads 50 older posts. The base is the first post in adapter order whose state is 0; rows in
     * any other state are never used as the anchor. An empty adapter loads nothing.
     */
    private void queryPrev() {
        List<Post> items = mAdapter.getPosts();
        if (null == items || items.isEmpty()) {
            return;
        }

        Observable.from(items)
                .filter(new Func1<Post, Boolean>() {
                    @Override
                    public Boolean call(Post post) {
                        return post.state() == 0;
                    }
                })
                .take(1)
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (null != post) {
                            long base = post.postId();
                            mPresenter.queryPrev(base, mChannelId, 50);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryPrev() failed: ", throwable);
                    }
                });
    }

    /**
     * Mirror of queryPrev: the last post in adapter order with state 0 is the base for the next 50
     * posts.
     */
    private void queryNext() {
        List<Post> items = mAdapter.getPosts();
        if (null == items || items.isEmpty()) {
            return;
        }

        Observable.from(items)
                .filter(new Func1<Post, Boolean>() {
                    @Override
                    public Boolean call(Post post) {
                        return post.state() == 0;
                    }
                })
                .takeLast(1)
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (null != post) {
                            long base = post.postId();
                            mPresenter.queryNext(base, mChannelId, 50);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryNext() failed: ", throwable);
                    }
                });
    }

    @Override
    public void showHashtags(List<String> tags) {
        if (null != tags) {
            mAutocompleteAdapter.setHashtags(tags);
        }
    }

    @Override
    public void showConferenceSlashCommands(List<User> conferenceSlashes, Boolean isDisabled) {
        // A null or empty list keeps the earlier commands, but the disable flag is applied in
        // every case.
        if (null != conferenceSlashes && conferenceSlashes.size()> 0) {
            mAutocompleteAdapter.setConferenceSlashCommands(conferenceSlashes);
        }
        mAutocompleteAdapter.setSlashCommandDisable(isDisabled);
    }

    @Override
    public void showAllUsers(List<User> users) {
        // For auto-complete mention
        if (users != null) {
            mAutocompleteAdapter.setUsers(users);
        }

        // The adapter is told about user changes even when the list is null, so rows redraw with
        // current user data.
        mAdapter.userUpdate();
    }

    @Override
    public void updatePost(Post post) {
        mAdapter.update(post);
    }

    @Override
    public void createSticker(Sticker sticker) {
        // Ignored unless the activity is resumed. Emoji are inserted into the composer; stickers
        // are sent at once as a post of type "sticker" whose text wraps the name in colons, so a
        // sticker named "smile" becomes ":smile:".
        if (!ActivityUtil.checkActivityIsResumed(getActivity())) {
            return;
        }
        String messageText = ":" + sticker.name() + ":";
        if (sticker.isEmoji()) {
            Spannable text = ChatUtil.insertEmojiInEditText(sticker, mMessageView);
            ChatUtil.showEmojiInTextView(text, mMessageView, mAccountManager, this);
        } else {
            mIsEnableAutoScroll = true;
            mPresenter.createPost(mChannelId, messageText, "sticker");
        }
    }

    @Override
    public void pinPostSuccess(Post post) {
        mNewPostImageView.setImageResource(R.drawable.icon_pinned_done);
        // The toast depends on the Subscribe API, because with it the pinned-post item is labelled
        // as pinning, and without it as thread creation.
        int stringId = mApiManager.support("SYNO.Chat.Post.Subscribe", 1) ? R.string.tip_msg_pinned : R.string.tip_thread_created;
        Toast.makeText(getContext(), getString(stringId), Toast.LENGTH_SHORT)
                .show();
        updatePost(post);
    }

    @Override
    public void unpinPostSuccess(Post post) {
        mNewPostImageView.setImageResource(R.drawable.icon_unpinned_done);
        int stringId = mApiManager.support("SYNO.Chat.Post.Subscribe", 1) ? R.string.tip_msg_unpinned : R.string.unpin_post;
        Toast.makeText(getContext(), getString(stringId), Toast.LENGTH_SHORT)
                .show();
        updatePost(post);
    }

    @Override
    public synchronized void scrollTo(final Post post) {
        // indexOf relies on Post equality. A post not in the adapter gives NO_POSITION and skips
        // the scroll, but the jump state below is still reset if it is the target.
        int position = mAdapter.getPosts().indexOf(post);
        if (position != RecyclerView.NO_POSITION) {
            mRecyclerView.scrollToPosition(position);
        }
        // Completes a jump. When the target lands as the first visible row, the list is shifted
        // 100 px so it is not flush with the top. The jump flags are cleared and auto-scroll
        // turned back on, and the adapter highlights the post 200 ms later, after the scroll has
        // had time to settle.
        if (post.postId() == mJumpPostId) {
            int firstPostion = mLayoutManager.findFirstVisibleItemPosition();
            if (position == firstPostion) {
                mRecyclerView.scrollBy(0, -100);
            }
            mJumpPostId = -1;
            mJumping = false;
            mIsEnableAutoScroll = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.activate(post);
                }
            }, 200);
        }
    }

    @Override
    public void scrollToEnd() {
        // Does nothing when the adapter has no latest post.
        Post latest = mAdapter.getLatest();
        if (latest != null) {
            scrollTo(latest);
        }
    }

    // send by enter
    @Override
    public void setMessageViewProperty() {
        // With send-by-enter, the field is single-line and the IME action sends. The listener
        // re-reads the preference on each action, so an action that arrives after the setting is
        // turned off is not consumed.
        if (mPreferencesHelper.sendByEnter()) {
            mMessageView.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mMessageView.setSingleLine(true);
            mMessageView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (mPreferencesHelper.sendByEnter()) {
                        onCreatePost();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            mMessageView.setImeOptions(EditorInfo.IME_ACTION_NONE);
            mMessageView.setSingleLine(false);
            mMessageView.setOnEditorActionListener(null);
        }
    }

    @Override
    public void setupPassphrase() {
        // Only offers to create a passphrase when no public key is stored; otherwise it reports
        // that one is already set.
        if (Base64ChatKeyPair.noPublicKey(mPreferencesHelper.getBase64KeyPair())) {
            CreatePassphraseFragment fragment = CreatePassphraseFragment.newInstance();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(fragment, "CreatePassphraseFragment");
            ft.commitAllowingStateLoss();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.password)
                    .setMessage(R.string.error_already_set_password)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        }
    }

    @Override
    public void allowEncryption(boolean allow) {
        // Affects only encrypted channels. Vote, schedule and voice buttons are not touched here;
        // for encrypted channels vote and schedule are hidden elsewhere.
        if (mChannel != null && mChannel.encrypted()) {
            mMessageView.setEnabled(allow);
            mMentionView.setEnabled(allow);
            mStickerView.setEnabled(allow);
            mCameraView.setEnabled(allow);
            mRecordView.setEnabled(allow);
            mPhotoView.setEnabled(allow);
            mVideoView.setEnabled(allow);
            mFileView.setEnabled(allow);
        }
    }

    @Override
    public void selectAvatar(int userId) {
        onSelectAvatar(userId);
    }

    @Override
    public void selectHashtag(String tag) {
        // Builds a search restricted to the one tag and this channel, and leaves the search screen
        // to the host.
        List<String> hashtags = new ArrayList<>();
        hashtags.add(tag);
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(mChannelId);
        Query query = new Query.Builder()
                .hashtags(hashtags)
                .inChannels(channelIds)
                .build();
        mCallbacks.showSearch(query);
    }

    @Override
    public void selectInlineHashtag(String hashtag, View view) {
        // Ignored unless resumed, since the sheet needs a live window. In BubbleActivity the
        // search button is left out, so the sheet has only the title and an empty button group.
        // The sheet is shown 100 ms after the keyboard is hidden.
        if(!isResumed()){
            return;
        }
        Context ctx = getContext();
        final SynoActionSheet sheet = new SynoActionSheet(ctx);
        TextView title = new TextView(ctx);
        title.setText(String.format("#%s", hashtag));
        Header header = new Header(title);
        sheet.setHeader(header);
        List<TextButton> textButtons = new ArrayList<>();
        final ActionSheetStyle.TextButton.Custom style = new ActionSheetStyle.TextButton.Custom(R.style.ActionSheetTextButtonFontBlack);
        if(!(getActivity() instanceof BubbleActivity)) {
            textButtons.add(new SynoActionSheet.TextButton(ctx.getString(R.string.hashtag_search), style, v -> {
                sheet.dismiss();
                selectHashtag(hashtag);
            }));
        }
        List<List<TextButton>> textButtonGroups = new ArrayList<>();
        textButtonGroups.add(textButtons);
        sheet.setTextButtonGroups(textButtonGroups);

        KeyboardUtil.hideKeyboard(getActivity());
        new Handler().postDelayed(() -> sheet.showPopupWindow(view), 100);
    }

    @Override
    public void deletePost(int channelId, long postId) {
        // Removals for other channels are ignored, since the adapter holds only this channel's
        // posts.
        if (channelId != mChannelId) {
            return;
        }
        mAdapter.remove(postId);
    }

    @Override
    public void showEmpty() {
        hideProgress(true);
    }

    @Override
    public void showError(Throwable throwable) {
        // For a ChatSodiumException, a missing private key brings up the passphrase prompt,
        // deduplicated by tag. If the key exists, a blocking lookup of the current user and an
        // io-thread channel query choose a close, leave or plain error dialog. SSL handshake and
        // peer errors go to certificate handling; anything else goes to ErrorUtil.
        if (isDetached()) {
            return;
        }

        if (throwable instanceof ChatSodiumException) {
            if (Base64ChatKeyPair.noPrivateKey(mPreferencesHelper.getBase64KeyPair())) {
                PassphraseFragment fragment = PassphraseFragment.newInstance();
                FragmentManager fm = getChildFragmentManager();
                PassphraseFragment prevFragment = (PassphraseFragment) fm.findFragmentByTag(PassphraseFragment.TAG);
                if (prevFragment == null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(fragment, PassphraseFragment.TAG);
                    ft.commitAllowingStateLoss();
                }
            } else {
                User user = mAccountManager.queryUser(mPreferencesHelper.getMyUserId())
                        .toBlocking()
                        .firstOrDefault(null);
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.queryChannel(mChannelId);
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Channel>() {
                            @Override
                            public void call(Channel channel) {
                                // The close or leave choice needs version 2 of the Channel API and
                                // both records. Conversations offer close when the user may close
                                // channels; other channels offer leave when the user may leave.
                                // Every other case gets the plain dialog, which only returns to
                                // the user's own space.
                                if(mApiManager.support("SYNO.Chat.Channel", 2)
                                        && channel != null && user!= null ) {
                                    if (channel.isConversation() && user.hasPrivilege("channel_close")) {
                                        mSodiumDialog = createDecryptErrorCloseDialog();
                                    } else if (!channel.isConversation() && user.hasPrivilege("channel_disjoin")) {
                                        mSodiumDialog = createDecryptErrorLeaveDialog();
                                    } else {
                                        mSodiumDialog = createDecryptErrorDialog();
                                    }
                                }else {
                                    mSodiumDialog = createDecryptErrorDialog();
                                }
                                // Stored in mSodiumDialog so onDestroyView can dismiss it; tapping
                                // outside does not close it.
                                mSodiumDialog.setCanceledOnTouchOutside(false);
                                if (!mSodiumDialog.isShowing()) {
                                    mSodiumDialog.show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                Log.e(TAG, "showError() failed: ", throwable);
                            }
                        });
            }
        } else if (throwable instanceof SSLHandshakeException || throwable instanceof SSLPeerUnverifiedException) {
            handleCertificateException(throwable);
        } else {
            ErrorUtil.showError(getContext(), throwable);
        }
    }

    private void handleCertificateException(Throwable e) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Once the certificate issue is resolved, the sync worker reconnects and the host
        // reselects this channel so it reloads. A missing context at that moment skips both.
        ChatCertificateUtil.handleCertificateError(e, activity, () -> {
            Context context = getContext();
            if (context == null) {
                return Unit.INSTANCE;
            }
            SyncWorker.reconnect(context.getApplicationContext(), 0, true);
            FragmentActivity activity1 = getActivity();
            if (activity1 instanceof Callbacks) {
                ((Callbacks) activity1).onSelectChannel(mChannelId);
            }
            return Unit.INSTANCE;
        });
    }

    private AlertDialog createDecryptErrorDialog() {
        // None of the decrypt-error dialogs can be cancelled; their "back" answers open the user's
        // own space channel.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(R.string.error_broken_channel)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    int id = mPreferencesHelper.getMySpaceChannelId();
                    mCallbacks.onSelectChannel(id);
                })
                .setCancelable(false)
                .create();
    }

    private AlertDialog createDecryptErrorLeaveDialog() {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(R.string.broken_key_action_leave)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.disjoin(mChannelId);
                    }
                })
                .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int id = mPreferencesHelper.getMySpaceChannelId();
                        mCallbacks.onSelectChannel(id);
                    }
                })
                .setCancelable(false)
                .create();
    }

    private AlertDialog createDecryptErrorCloseDialog() {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(R.string.broken_key_action_close)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.close(mChannelId);
                    }
                })
                .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int id = mPreferencesHelper.getMySpaceChannelId();
                        mCallbacks.onSelectChannel(id);
                    }
                })
                .setCancelable(false)
                .create();
    }

    @Override
    public void showConnectStatus(int status, Throwable throwable) {
        // Status 1 hides both the connecting indicator and the banner. 0 shows only the indicator.
        // 2 shows the no-network banner and 4 the load-failure banner, both with refresh. 3 shows
        // a disconnect banner whose text comes from the error. Any other value leaves the views
        // unchanged.
        switch (status) {
            case 1:
                mConnectLayout.setVisibility(View.GONE);
                mStatusLayout.setVisibility(View.GONE);
                break;
            case 0:
                mConnectLayout.setVisibility(View.VISIBLE);
                mStatusLayout.setVisibility(View.GONE);
                break;
            case 2:
                mConnectLayout.setVisibility(View.GONE);
                mStatusView.setText(R.string.conn_sts_no_network);
                mStatusLayout.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mConnectLayout.setVisibility(View.GONE);
                int messageId;
                // Auth API errors hide refresh, since retrying does not fix them, and use
                // getApiAuthErrorCode. Error 414 shows the database-migration text, and other API
                // errors the generic disconnect text. A non-API error keeps whatever refresh
                // visibility was there before.
                if (throwable instanceof ApiException) {
                    ApiException e = (ApiException) throwable;
                    if (e.apiName().equals("SYNO.API.Auth")) {
                        // API Auth error
                        messageId = getApiAuthErrorCode(e);
                        mRefreshView.setVisibility(View.INVISIBLE);
                    } else if (e.getError() == 414) {
                        messageId = R.string.error_server_db_migrating;
                        mRefreshView.setVisibility(View.VISIBLE);
                    } else {
                        messageId = R.string.conn_sts_disconnect;
                        mRefreshView.setVisibility(View.VISIBLE);
                    }
                } else {
                    messageId = R.string.conn_sts_disconnect;
                }
                mStatusView.setText(messageId);
                mStatusLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                mConnectLayout.setVisibility(View.GONE);
                mStatusView.setText(R.string.error_load_fail);
                mStatusLayout.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showServerDBMigrateDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Not cancellable, so the user has to acknowledge the migration message.
        new AlertDialogFragment.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.error_server_db_migrating)
                .setPositiveButton(R.string.str_ok)
                .setCancelable(false)
                .build()
                .tryShow(activity, getChildFragmentManager());

    }

    /**
     * Maps an auth API error code to a message: 406 gives the enforced-OTP text, 403 and 404 the
     * wrong-OTP text, 407 the max-tries text, and 400 to 402, 405 and 408 to 411 the generic auth
     * error. Any other code falls back to the disconnect text; for example, 407 shows
     * error_max_tries.
     */
    private int getApiAuthErrorCode(ApiException e) {
        int messageId;
        switch (e.getError()) {
            case 406:
                messageId = R.string.error_otp_enforced;
                break;
            case 403:
            case 404:
                messageId = R.string.error_otp_incorrect;
                break;
            case 407:
                messageId = R.string.error_max_tries;
                break;
            case 400:
            case 401:
            case 402:
            case 405:
            case 408:
            case 409:
            case 410:
            case 411:
                messageId = R.string.error_auth;
                break;
            default:
                messageId = R.string.conn_sts_disconnect;
        }
        return messageId;
    }

    @Override
    public void onDialogButtonClicked(int dialogId, int buttonIndex) {
        if (dialogId == 1) {
            ErrorUtil.logout(getActivity(), mAccountManager, mPreferencesHelper, mWorkManager, mShortcutManager);
        }
    }

    @Override
    public void checkCommentParentExist(long postId, long parentId) {
        // Adds this channel's id before asking the presenter, since the adapter only knows the
        // post and its parent.
        mPresenter.checkCommentParentExist(mChannelId, postId, parentId);
    }

    @Override
    public void showComment(long postId, long parentId) {
        FragmentManager fm = getChildFragmentManager();
        CommentFragment.newInstance(mChannelId, postId, parentId).show(fm, "CommentFragment");
    }

    @Override
    public void showPostNotExistDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialogFragment.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.error_post_not_found)
                .setPositiveButton(R.string.str_ok)
                .build()
                .tryShow(activity, getChildFragmentManager());

    }

    @Override
    public void showTyping(List<User> typingUsers) {
        // Uses the first typer's nickname, or the username when the nickname is empty. The named
        // template is used only in a two-member conversation with one typer whose name is at most
        // 20 characters; otherwise one typer gets the generic text and several get a count, for
        // example three typers give users_are_typing with 3. An empty list hides the bar with
        // INVISIBLE, which keeps its space.
        if (typingUsers != null && !typingUsers.isEmpty()) {
            User first = typingUsers.get(0);
            String username = first.nickname();
            if (TextUtils.isEmpty(username)) {
                username = first.username();
            }

            String template;
            // For conversation with two members
            if (mChannel != null
                    && mChannel.isConversation()
                    && mChannel.members() != null
                    && mChannel.members().size() == 2
                    && typingUsers.size() == 1
                    // max display character is 20
                    && username.length() <= 20) {
                template = getString(R.string.user_typing, username);
            } else {
                if (typingUsers.size() == 1) {
                    template = getString(R.string.user_is_typing);
                } else {
                    template = getString(R.string.users_are_typing, typingUsers.size());
                }
            }

            mTypingView.setText(SpanUtil.userSpan(template, username, requireContext()));
            mTypingLayout.setVisibility(View.VISIBLE);
        } else {
            mTypingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTyping(int channelId, List<User> typingUsers) {
        // Typing reports for other channels are dropped.
        if (channelId == mChannelId) {
            showTyping(typingUsers);
        }
    }

    @Override
    public void checkInputEnable() {
        if (mChannel == null) {
            return;
        }

        // Conversations and chatbots with known members ask the presenter whether posting is
        // allowed; every other case, including a channel without members, just hides the subtitle.
        if (mChannel.isConversation() && mChannel.members() != null) {
            mPresenter.checkInputEnable(mChannel);
        } else if (mChannel.isChatBot() && mChannel.members() != null) {
            mPresenter.checkChatBotInputEnable(mChannel);
        } else {
            mCallbacks.hideSubtitle();
        }
    }

    @Override
    public void onDisjoin() {
        int id = mPreferencesHelper.getMySpaceChannelId();
        mCallbacks.onSelectChannel(id);
    }

    @Override
    public void onClose() {
        int id = mPreferencesHelper.getMySpaceChannelId();
        mCallbacks.onSelectChannel(id);
    }

    @Override
    public void jumpTo(long postId) {
        // Sets the target first, so a later showPostsAndClear can find it. If the post is already
        // loaded it jumps at once; otherwise the presenter fetches server posts around it and
        // resets the list.
        mJumpPostId = postId;
        Observable.from(mAdapter.getPosts())
                .filter(post -> post.postId() == postId)
                .firstOrDefault(null)
                .subscribe(post -> {
                    if (post != null) {
                        jumpToPost();
                    } else {
                        mPresenter.fetchServerPostsAndReset(mChannelId, postId);
                    }
                });
    }

    @Override
    public void setInputEnabled(boolean isEnabled) {
        // Switches every input control together, then tells the host and the adapter, and records
        // the result for the action sheet.
        mMessageView.setEnabled(isEnabled);
        mMentionView.setEnabled(isEnabled);
        mStickerView.setEnabled(isEnabled);
        mCameraView.setEnabled(isEnabled);
        mRecordView.setEnabled(isEnabled);
        mPhotoView.setEnabled(isEnabled);
        mVideoView.setEnabled(isEnabled);
        mFileView.setEnabled(isEnabled);
        mVoteView.setEnabled(isEnabled);
        mScheduleSendView.setEnabled(isEnabled);
        mRecordVoiceView.setEnabled(isEnabled);
        mCallbacks.showDisabled(!isEnabled);
        mAdapter.setDisabled(!isEnabled);
        mIsChannelDisable = !isEnabled;
    }

    @Override
    public void setChatBotInputEnabled(Pair<Boolean, Boolean> isEnableWithBotEnable) {
        // Controls are enabled only when both flags are true, while the disabled state sent to the
        // host and adapter follows the bot flag alone. For example, (true, false) disables the
        // controls and reports disabled, and (false, true) disables the controls but reports
        // enabled.
        boolean isEnable = isEnableWithBotEnable.first;
        boolean isBotInputEnable = isEnableWithBotEnable.second;
        boolean allowChatBotInput = isEnable && isBotInputEnable;
        mMessageView.setEnabled(allowChatBotInput);
        mMentionView.setEnabled(allowChatBotInput);
        mStickerView.setEnabled(allowChatBotInput);
        mCameraView.setEnabled(allowChatBotInput);
        mRecordView.setEnabled(allowChatBotInput);
        mPhotoView.setEnabled(allowChatBotInput);
        mVideoView.setEnabled(allowChatBotInput);
        mFileView.setEnabled(allowChatBotInput);
        mVoteView.setEnabled(allowChatBotInput);
        mScheduleSendView.setEnabled(allowChatBotInput);
        mRecordVoiceView.setEnabled(allowChatBotInput);
        mIsChannelDisable = !isBotInputEnable;
        mCallbacks.showDisabled(mIsChannelDisable);
        mAdapter.setDisabled(mIsChannelDisable);
    }

    @Override
    public void showEditable(long postId) {
        mEditablePostId = postId;
    }

    @Override
    public void onShowEmoji(long postId) {
        EmojiFragment fragment = EmojiFragment.newInstance(postId);
        fragment.show(getChildFragmentManager(), "EmojiFragment");
    }

    @Override
    public void onShowHashtag(long postId) {
        HashtagFragment fragment = HashtagFragment.newInstance(mChannelId, postId);
        fragment.show(getChildFragmentManager(), "HashtagFragment");
    }

    @Override
    public void onAddComment(Post post, boolean focus) {
        FragmentManager fm = getChildFragmentManager();
        CommentFragment.newInstance(mChannelId, post.postId(), focus)
                .show(fm, "CommentFragment");
    }

    @Override
    public void onClickUnsafeUrl(Post post) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.unsafe_website_title)
                .setMessage(R.string.unsafe_website_desc)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    @Override
    public void onLongClickReaction(Reaction reaction) {
        if (reaction == null) { return; }

        List<Integer> userIds = reaction.getUserIdList();
        if (userIds == null || userIds.isEmpty()) { return; }

        // Copied into an ArrayList because the member dialog's factory takes that type.
        ArrayList<Integer> userIdList = new ArrayList<>(userIds);
        FragmentManager fm = getChildFragmentManager();
        SelectedMemberFragment.newInstance(userIdList)
                .show(fm, "SelectedMemberFragment");
    }

    @Override
    public void onAddBookmark(Post post) {
        // Updates the row at once with the new star state, then asks the presenter to store it.
        Post bookmarkedPost = post.newBuilder()
                .isStar(true)
                .build();
        mAdapter.update(bookmarkedPost);
        mPresenter.starPost(post.postId());
    }

    @Override
    public void onRemoveBookmark(Post post) {
        Post bookmarkedPost = post.newBuilder()
                .isStar(false)
                .build();
        mAdapter.update(bookmarkedPost);
        mPresenter.unstarPost(post.postId());
    }

    @Override
    public void onUpdatePost(long postId) {
        mPresenter.fetchPost(mChannelId, postId);
    }

    @Override
    public void onSelectAvatar(int userId) {
        NavigationController.showDialogFragment(getChildFragmentManager(),
            ProfileFragment.newInstance(userId));
    }

    @Override
    public void onDeleteHashtag(long postId, Hashtag hashtag) {
        mPresenter.deleteHashtag(postId, hashtag);
    }

    @Override
    public void onDeleteReaction(long postId, Reaction reaction, int myUserId) {
        String name = reaction.getStickerName();
        int id = reaction.getStickerId();
        mPresenter.deleteReaction(postId, name, id, myUserId);
    }

    @Override
    public void onSetReaction(long postId, Reaction reaction, int myUserId) {
        String name = reaction.getStickerName();
        int id = reaction.getStickerId();
        mPresenter.setReaction(postId, name, id, myUserId);
    }

    @Override
    public void onPinPost(long postId) {
        mPresenter.pinPost(postId);
    }

    @Override
    public void onUnpinPost(long postId) {
        mPresenter.unpinPost(postId);
    }

    @Override
    public void onDownload(Post post) {
        FileProp file = post.file();
        if (file != null) {
            FragmentManager fm = getChildFragmentManager();
            // Same dialog as onShare, differing only in the final argument: 1 here, 2 there.
            DownloadFragment.newInstance(mChannelId, post.postId(), FileUtil.getFileNameForDownload(file), 1)
                    .show(fm, "DownloadFragment");
        }
    }

    @Override
    public void onShare(Post post) {
        FileProp file = post.file();
        if (file != null) {
            FragmentManager fm = getChildFragmentManager();
            DownloadFragment.newInstance(mChannelId, post.postId(), FileUtil.getFileNameForDownload(file), 2)
                    .show(fm, "DownloadFragment");
        }
    }

    @Override
    public void onEditPost(Post post) {
        // Added with commitAllowingStateLoss, so the edit dialog can open even after state was
        // saved.
        EditPostFragment fragment = EditPostFragment.newInstance(post.channelId(), post.postId(), post.state());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, "EditPostFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onShowReadStatus(Post post, boolean showReadUsers) {
        ReadStatusFragment fragment = ReadStatusFragment.newInstance(post.postId(), showReadUsers);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, "ReadStatusFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSetReminder(Post post) {
        CreateReminderFragment fragment = CreateReminderFragment.newInstance(post.postId());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, "CreateReminderFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onForward(Post post) {
        FragmentManager fm = getChildFragmentManager();
        TabForwardFragment.newInstance(post.postId()).show(fm, "TabForwardFragment");
    }

    @Override
    public void onResendTemp(Post post) {
        mPresenter.resendPost(post);
    }

    @Override
    public void onDeleteTemp(Post post) {
        mPresenter.deleteTemp(post.postId());
    }

    @Override
    public void onOpen(long postId, long threadId, String fileName, boolean isSnippet) {
        // Does nothing before the channel is known. Pictures in unencrypted channels open the
        // image pager, with HEIF files using the "list_one" list. Streamable files use the
        // download cache if present, otherwise encrypted or certificate-specific handling,
        // otherwise direct streaming. Everything else, encrypted pictures included, goes to the
        // download dialog.
        if(mChannel == null){
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (FileUtil.isPicture(fileName) && !mChannel.encrypted()) {
            String listName = FileUtil.isHeifFile(fileName)? "list_one" : "list";

            ImagePagerFragment.newInstance(
                    mChannelId,
                    postId,
                    threadId,
                    listName)
                    .show(fragmentManager, "ImagePagerFragment");
        } else if (FileUtil.isStreaming(fileName))  {
            if (VideoUtil.ExistInDownloadCache(mChannelId, postId, mAccountManager)) {
                DownloadFragment.newInstance(mChannelId, postId, fileName, false)
                    .show(fragmentManager, "DownloadFragment");
            } else {
                if (mChannel.encrypted()) {
                    VideoUtil.handleEncryptedStreaming(getActivity(), fragmentManager, postId, fileName, mChannelId, mPreferencesHelper);
                } else if (mPreferencesHelper.getInputField().isHttps && !CertificateStorageManager.isLegalCertificate()) {
                    VideoUtil.handleIllegalCertificateStreaming(getActivity(), fragmentManager, postId, fileName, mChannelId, mPreferencesHelper);
                } else {
                    VideoUtil.openStreaming(getContext(), mAccountManager, postId, fileName);
                }
            }
        } else {
            DownloadFragment.newInstance(mChannelId, postId, fileName, isSnippet)
                    .show(fragmentManager, "DownloadFragment");
        }
    }

    @Override
    public void onShowOption(Post post, View view) {
        // Remembers the post so the sheet can be rebuilt later. Phones anchor the popup to the
        // tapped view; other devices centre it 100 ms later.
        mActionSheetPost = post;
        generateActionSheet();
        if (mSynoActionSheet != null) {
            hideKeyboard();
            if (DeviceUtil.isMobile(getContext())) {
                mSynoActionSheet.showPopupWindow(view);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mSynoActionSheet.showPopupWindowInCenterForTablet(view);

                    }
                }, 100);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On phones, a sheet that was showing is rebuilt against the current activity and shown
        // again, anchored to the root content view rather than the original row.
        if (DeviceUtil.isMobile(getActivity())) {
            if (null != mSynoActionSheet && mSynoActionSheet.isShowing()) {
                generateActionSheet();
                if (null != mView) {
                    new Handler().postDelayed(() -> {
                        mSynoActionSheet.showPopupWindow(mView);
                    }, 100);
                }
            }
        }
    }

    private void generateActionSheet() {
        FragmentActivity activity = getActivity();
        // Returns without building when post, channel or activity is missing, which leaves any
        // earlier sheet in mSynoActionSheet. The permission flags are set before the configuration
        // builds its header and buttons, and empty groups are not passed to the sheet.
        if (mActionSheetPost == null || mChannel == null || activity == null) {
            return;
        }
        mSynoActionSheet = new SynoActionSheet(activity);
        ActionSheetConfiguration as = new ActionSheetConfiguration(getContext(), mApiManager, commonViewBinder, mActionSheetPost, mChannel, mIsChannelDisable, this);
        setEnableActions(as);
        as.setHeader();
        as.setImageButtons();
        as.setTextButtons();
        if (as.getHeader() != null) {
            mSynoActionSheet.setHeader(as.getHeader());
        }
        if (as.getImageButtons() != null && as.getImageButtons().size() > 0) {
            mSynoActionSheet.setImageButtonGroups(as.getImageButtons());
        }
        if (as.getTextButtons() != null && as.getTextButtons().size() > 0) {
            mSynoActionSheet.setTextButtonGroups(as.getTextButtons());
        }
    }

    private void setEnableActions(ActionSheetConfiguration as) {
        // Works out which actions the sheet offers for mActionSheetPost. Pin and unpin exclude
        // each other by lastPinAt. Conversations and chatbots allow reactions only when not all
        // users are disabled and encryption does not block; otherwise hashtag, pin, unpin,
        // forward, reminder and comment are all turned off. Channels lose reactions, hashtags and
        // pinning only when encrypted without encryption allowed. Attachments turn off forward and
        // reminder. Read status is offered only for the user's own posts when the preference
        // allows it.
        Post post = mActionSheetPost;
        int myUserId = mPreferencesHelper.getMyUserId();
        boolean allowEncryption = mPreferencesHelper.allowEncryption();
        FileProp fileProp = post.file();
        Prop prop = post.prop();
        boolean support = mAccountManager.isSupportSubscribeApi();
        boolean isAllowCopy = !post.isVote() && post.spannable() != null && post.spannable().length() != 0;
        boolean isAllowComment = support;
        boolean isAllowHashTag = prop == null || !prop.encrypted();
        boolean isAllowBookmark = post.isStar();
        boolean isAllowPin = false;
        boolean isAllowUnPin = false;
        if (post.lastPinAt() == 0L) {
            isAllowPin = true;
            isAllowUnPin = false;
        } else {
            isAllowPin = false;
            isAllowUnPin = true;
        }
        boolean isAllowDownload = !post.isVote() && fileProp != null && fileProp.size() != 0;
        boolean isAllowForward = mApiManager.support("SYNO.Chat.Post", 3) && !mChannel.encrypted() && !post.isVote()
                && !(getActivity() instanceof BubbleActivity);
        boolean isAllowReminder = (mApiManager.support("SYNO.Chat.Post.Reminder", 1) && !mChannel.encrypted() && !post.isVote());
        boolean isAllowReaction = false;
        if ((mChannel.isConversation() || mChannel.isChatBot()) && mChannel.users() != null) {
            if (!ChannelUtil.isAllUserDisable(mChannel, mPreferencesHelper)
                    && (allowEncryption || !mChannel.encrypted())) {
                isAllowReaction = true;
            } else {
                isAllowHashTag = isAllowPin = isAllowUnPin = false;
                isAllowForward = false;
                isAllowReminder = false;
                isAllowComment = false;
            }
        } else {
            isAllowReaction = true;
            if (!allowEncryption && mChannel.encrypted()) {
                isAllowReaction = false;
                isAllowHashTag = isAllowPin = isAllowUnPin = false;
            }
        }
        if (prop != null && prop.attachments() != null && prop.attachments().size()>0) {
            isAllowReminder = isAllowForward = false;
        }

        boolean isShowReadStatus = false;
        if (mPreferencesHelper.allowReadStatus() && post.user() != null && post.user().userId() == myUserId) {
            isShowReadStatus = true;
        }

        as.isAllowCopy = isAllowCopy;
        as.isAllowComment = isAllowComment;
        as.isAllowReaction = isAllowReaction;
        as.isAllowHashTag = isAllowHashTag;
        as.isAllowPin = isAllowPin;
        as.isAllowUnPin = isAllowUnPin;
        as.isAllowEdit = mPostUtil.isPostEditable(mActionSheetPost, mEditablePostId, mChannel);
        as.isAllowForward = isAllowForward;
        as.isAllowReminder = isAllowReminder;
        // The star flag is inverted here: a starred post offers "remove bookmark" and an unstarred
        // one offers "add bookmark".
        as.isAllowBookmark = !isAllowBookmark;
        as.isAllowRemoveBookmark = isAllowBookmark;
        as.isAllowDownload = isAllowDownload;

        as.isAllowShowReadStatus = isShowReadStatus;
    }

    @Override
    public void onDismissActionSheet() {
        if (null != mSynoActionSheet && mSynoActionSheet.isShowing()) {
            mSynoActionSheet.dismiss();
        }
    }

    @Override
    public void onShowVote(Post post) {
        // Assumes a vote post has a vote prop. An open vote opens the ballot, a closed one the
        // results, and any other state does nothing.
        Vote vote = post.prop().vote();
        if (vote.isOpen()) {
            VoteFragment.newInstance(mChannelId, post.postId())
                    .show(getChildFragmentManager(), "VoteFragment");
        } else if (vote.isClose()) {
            VoteResultFragment.newInstance(mChannelId, post.postId())
                    .show(getChildFragmentManager(), "VoteResultFragment");
        }
    }

    @Override
    public void onEditVote(Post post) {
        EditVoteFragment.newInstance(mChannelId, post.postId())
                .show(getChildFragmentManager(), "EditVoteFragment");
    }

    @Override
    public void onCloseVote(Post post) {
        mPresenter.closeVote(post.postId());
    }

    @Override
    public void onDeleteVote(Post post) {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.warn_del_vote)
                .setPositiveButton(R.string.str_yes, (dialog, which) -> mPresenter.deleteVote(post.postId()))
                .setNegativeButton(R.string.str_no, null)
                .show();
    }

    @Override
    public void uploadSuccess() {
        // Scrolls to the end 500 ms after an upload succeeds, rather than at once.
        new Handler().postDelayed(()-> {
            scrollToEnd();
        }, 500);
    }

    @Override
    public void uploadFinish() {
        mIsUploading = false;
    }

    @Override
    public void uploadCancel() {
        mIsUploading = false;
    }

    @Override
    public void uploadFail() {

    }

    @Override
    public void editSuccess(Post post) {
        updatePost(post);
        // A post whose state is not 0 is sent again after the edit.
        if (post.state() != 0) {
            mPresenter.resendPost(post);
        }
    }

    @Override
    public void deleteSuccess(int channelId, long postId, long parentId) {
        if (channelId == mChannelId) {
            mAdapter.remove(postId);
        }
    }

    @Override
    public void decryptSuccess() {
        // Same continuation as showCommentIfNecessary, run once decryption has succeeded.
        if (mThreadId > 0 && mThreadId != mJumpPostId) {
            FragmentManager fm = getChildFragmentManager();
            CommentFragment.newInstance(mChannelId, mJumpPostId, mThreadId).show(fm, "CommentFragment");
            mJumpPostId = mThreadId;
            mThreadId = -1;
        }
        mPresenter.initAfterCheckEncrypt(mChannelId, mJumpPostId);
    }

    @Override
    public void decryptCancel() {
        // Cancelling decryption leaves the channel for the user's own space, with isGoHome false.
        int id = mPreferencesHelper.getMySpaceChannelId();
        mCallbacks.onJump(id, -1, false);
    }

    @Override
    public void onReminderCreated() {
        // Shows the banner, and outside BubbleActivity adds an underlined link that opens
        // reminders and hides the banner. Removing the earlier callback restarts the 5 s timer.
        mJobDoneView.setVisibility(View.VISIBLE);
        mJobTextView.setText(R.string.toast_reminder_created);
        if(!(getActivity() instanceof BubbleActivity)) {
            SpannableString content = new SpannableString(getString(R.string.view));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mJobJumpView.setText(content);
            mJobJumpView.setOnClickListener(v -> {
                mCallbacks.showReminder(mChannelId);
                mJobDoneView.setVisibility(View.GONE);
            });
        }

        mJobDoneView.removeCallbacks(mJubDoneDismissRunnable);
        mJobDoneView.postDelayed(mJubDoneDismissRunnable, 5000);
    }

    @Override
    public void onReminderDelete(long postId) {

    }

    @Override
    public void onHashtagDeleted() {
        mJobDoneView.setVisibility(View.VISIBLE);
        mJobTextView.setText(R.string.toast_hashtag_deleted);
        mJobJumpView.setText("");

        mJobDoneView.removeCallbacks(mJubDoneDismissRunnable);
        mJobDoneView.postDelayed(mJubDoneDismissRunnable, 5000);
    }

    @Override
    public void onSchedulePostCreated() {
        mJobDoneView.setVisibility(View.VISIBLE);
        mJobTextView.setText(R.string.toast_scheduled_msg_created);
        if(!(getActivity() instanceof BubbleActivity)) {
            SpannableString content = new SpannableString(getString(R.string.view));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mJobJumpView.setText(content);
            mJobJumpView.setOnClickListener(v -> {
                mCallbacks.showSchedulePost(mChannelId);
                mJobDoneView.setVisibility(View.GONE);
            });
        }

        mJobDoneView.removeCallbacks(mJubDoneDismissRunnable);
        mJobDoneView.postDelayed(mJubDoneDismissRunnable, 5000);
    }

    @Override
    public void onSchedulePostDelete(int schedulePostId) {
    }

    @Override
    public void onForwardSuccess(List<Integer> selectedChannels) {
        // A forward to exactly one channel switches to that channel; forwarding to several shows a
        // banner without a link.
        if (selectedChannels.size() == 1) { // forward to single channel
            mCallbacks.onJump(selectedChannels.get(0), -1, false);
        } else {
            mJobDoneView.setVisibility(View.VISIBLE);
            mJobTextView.setText(R.string.toast_msg_forwarded);
            mJobJumpView.setText("");

            mJobDoneView.removeCallbacks(mJubDoneDismissRunnable);
            mJobDoneView.postDelayed(mJubDoneDismissRunnable, 5000);
        }
    }

    @Override
    public void setPostingText(String spannable) {
        // Parses the saved draft into spans and shows it in the composer with emoji rendered.
        ChatUtil.showEmojiInTextView(mSpannableParser.parseNormal(spannable, false), mMessageView, mAccountManager, this);
    }

    @Override
    public void onGetChannelPreference(ChannelPreference preference) {

    }

    @Override
    public void deleteEmoji() {
        // Sends a single key-down DEL, which removes the character or span before the cursor.
        mMessageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Closes the panel in the widget container, if any, and returns true. The matching toggle is
     * unchecked, the mention button reset and the composer shown again. popBackStack is
     * asynchronous, so the flag only guards against re-entry during this call.
     */
    public synchronized boolean tryPopBackStack() {
        if (mIsPoppingBackStack) {
            return false;
        }

        FragmentManager fm = getChildFragmentManager();
        Log.e(TAG, "tryPopBackStack(): " + fm.getBackStackEntryCount());
        if (fm.getBackStackEntryCount() > 0) {
            mIsPoppingBackStack = true;
            Fragment f = fm.findFragmentById(R.id.widget_container);
            if (f instanceof StickerPagerFragment || f instanceof EmojiPagerFragment) {
                mStickerView.setChecked(false);
            } else if (f instanceof ImagePreviewFragment) {
                mPhotoView.setChecked(false);
            }
            mMentionView.toStateNone();
            showSendView();
            fm.popBackStack();
            mIsPoppingBackStack = false;
            return true;
        }

        return false;
    }

    public void invalidateHeaders() {
        // Resets the sticky headers and redraws the visible rows, so changes such as date formats
        // appear without reloading the list.
        mStickyRecyclerHeadersDecoration.invalidateHeaders();
        mRecyclerView.invalidateItemDecorations();
        int start = ((LinearLayoutManager)(mRecyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        int end = ((LinearLayoutManager)(mRecyclerView.getLayoutManager())).findLastVisibleItemPosition();
        for (int i = start; i <= end; i++) {
            // Update UI of visible items
            mAdapter.notifyItemChanged(i);
        }
    }

    void launchCamera() {
        UDCHelper.recordPostFunctions("camera");
        hideKeyboard();
        tryPopBackStack();
        // Does nothing when no app handles image capture. The photo goes to a temp file named
        // "JPEG_" plus a timestamp in the best local pattern and ending in ".jpg". A failure
        // creating the file is shown as a dialog.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (getContext() == null || intent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }

        File photoFile;
        try {
            String timeStamp = new SimpleDateFormat(TimeUtil.getBestDateTimePattern(), Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            photoFile = FileUtil.createTempFile(getContext(),
                    imageFileName, ".jpg");
        } catch (IOException e) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(e.getMessage())
                    .show();
            return;
        }

        if (photoFile != null) {
            // Two Uris for one file: the plain file Uri stays here for onActivityResult, and the
            // camera app gets a FileProvider content Uri with read and write permission granted.
            mCameraFileUri = Uri.fromFile(photoFile);
            final Uri photoURI = FileProvider.getUriForFile(getContext(),
                    "com.zalvono.dschat.provider",
                    photoFile);
            PackageUtil.addReadWriteUriPermission(getContext(), photoURI, intent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            DexterUtil.checkPermission(new BasePermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // After camera permission, CameraUtil shows its own confirmation before
                        // the camera starts; a denial goes to the shared handler with the camera
                        // reason.
                        mCameraUtil.confirmTakePhoto(activity, () -> {
                            startActivityForResult(intent, ChannelFragment.REQUEST_CAMERA);
                        });
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && response != null) {
                        DexterUtil.onPermissionDenied(activity, response, ChatPermission.CAMERA);
                    }
                }
            },Manifest.permission.CAMERA,  requireActivity());
        }
    }

    void launchRecord() {
        UDCHelper.recordPostFunctions("record");
        hideKeyboard();
        tryPopBackStack();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Asks for high-quality recording (EXTRA_VIDEO_QUALITY 1). The app must handle video
        // capture and camera permission must be granted; a denial is reported with the camera
        // reason.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        if (getContext() == null || intent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }
        DexterUtil.checkPermission(new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                    startActivityForResult(intent, ChannelFragment.REQUEST_RECORD);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                FragmentActivity activity = getActivity();
                if (activity != null && response != null) {
                    DexterUtil.onPermissionDenied(activity, response, ChatPermission.CAMERA);
                }
            }
        },Manifest.permission.CAMERA,  requireActivity());

    }

    void launchFile() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Opens the file picker only after storage permission; this variant passes no denial
        // callback.
        DexterUtil.checkReadExternalStoragePermission(activity, () -> {
            openSystemFilePicker("file");
            return Unit.INSTANCE;
        });
    }

    private void openSystemFilePicker(String correspondingTypeText) {
        UDCHelper.recordPostFunctions(correspondingTypeText);
        hideKeyboard();
        tryPopBackStack();

        // "file" opens an openable picker for any MIME type. "video" uses the system photo picker
        // on Android 13 and later, and an openable GET_CONTENT elsewhere, both filtered to video.
        // Any other text only records the action and closes panels.
        switch (correspondingTypeText) {
            case "file": {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*"), REQUEST_FILE);
                break;
            }
            case "video": {
                Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        new Intent(MediaStore.ACTION_PICK_IMAGES) :
                        new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent.setType("video/*"), REQUEST_FILE_VIDEO);
                break;
            }
        }
    }

    void launchVideo() {
        // Android 13 and later ask for READ_MEDIA_VIDEO first; older versions open the picker with
        // no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            DexterUtil.checkPermission(new BasePermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    openSystemFilePicker("video");
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && response != null) {
                        DexterUtil.onPermissionDenied(activity, response, ChatPermission.EXTERNAL_STORAGE);
                    }
                }
            }, Manifest.permission.READ_MEDIA_VIDEO, requireActivity());
        } else {
            openSystemFilePicker("video");
        }
    }

    void scheduleSend() {
        UDCHelper.recordPostFunctions("schedule_send");
        hideKeyboard();
        tryPopBackStack();
        CreateSchedulePostFragment
                .newInstance(mChannelId)
                .show(getChildFragmentManager(), "CreateSchedulePostFragment");
    }

    void vote() {
        UDCHelper.recordPostFunctions("vote");
        hideKeyboard();
        tryPopBackStack();
        CreateVoteFragment.newInstance(mChannelId)
                .show(getChildFragmentManager(), "CreateVoteFragment");
    }

    @Override
    public void onMediaSelected(ArrayList<Uri> mUriList) {
        // An empty selection does nothing. Otherwise the upload is flagged so keyboard images are
        // refused, the panel closed, and the progress dialog uploads all Uris.
        if (mUriList.isEmpty()) {
            return;
        }

        mIsUploading = true;

        tryPopBackStack();
        UploadProgressFragment.newInstance(mChannelId, mUriList)
                .show(getChildFragmentManager(), "UploadProgressFragment");
    }

    @Override
    public void onImageContentCommit(Uri contentUri, String mimeType) {
        // Keyboard images are refused while an upload runs. The image is copied to a file on an io
        // thread, with the extension taken from the MIME type or "tmp" if unknown; for example
        // image/gif gives "gif". If the copy yields no file the upload is skipped.
        if (mIsUploading) {
            return;
        }
        String extension = null;
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        extension = singleton.getExtensionFromMimeType(mimeType);
        if (extension == null) {
            extension = "tmp";
        }
        String finalExtension = extension;
        Observable.just(contentUri)
                .map(uri -> FileUtil.getFileFromUri(getContext(), getContext().getContentResolver(), uri, finalExtension))
                .map(file -> {
                    if (file == null) {
                        return null;
                    }
                    return Uri.fromFile(file);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(uri -> {
                    if (uri == null) {
                        return;
                    }
                    tryPopBackStack();
                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(uri);
                    mIsUploading = true;
                    UploadProgressFragment.newInstance(mChannelId, uriList)
                            .show(getChildFragmentManager(), "UploadProgressFragment");
                }, throwable -> Log.e(TAG, "onImageContentCommit() failed: ", throwable));
    }

    @Override
    public void onFallBackToMySpace() {
        // Records the user's own space as the entered channel and announces it on the event bus
        // rather than calling the host directly.
        final int id = mPreferencesHelper.getMySpaceChannelId();
        mPreferencesHelper.putEnteredChannelId(id);
        EventBus.getDefault().post(LinkEvent.enter(id));
    }

    @Override
    public void onPostDeleteByAdmin() {
        if (null != mCallbacks) {
            // Reselects the current channel, which makes the host reload it after an admin
            // deletion.
            mCallbacks.onSelectChannel(mChannelId);
        }
    }

    @Override
    public void viewSingleThread(final Channel channel, long postId) {
        // Only snapshots for this channel are applied. The adapter refreshes its unread map and
        // marks the thread as viewed, and any read notification for the channel is cleared.
        if (channel == null || channel.channelId() != mChannelId) {
            return;
        }
        mAdapter.setUnreadThreadMap(channel.unreadThreadMap());
        mAdapter.viewSingleThread(postId);
        fetchSingleChannelToClearReadNotification(mChannelId);
    }

    @Override
    public void viewAllThreads(Channel channel) {
        if (channel == null || channel.channelId() != mChannelId) {
            return;
        }
        mAdapter.setUnreadThreadMap(channel.unreadThreadMap());
        mAdapter.viewAllThreads();
        fetchSingleChannelToClearReadNotification(mChannelId);
    }

    @Override
    public void viewChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        int channelId = channel.channelId();
        if (channelId == mChannelId) {
            fetchSingleChannelToClearReadNotification(mChannelId);
        }
    }

    private void fetchSingleChannelToClearReadNotification(int channelId) {
        // Skipped in BubbleActivity; elsewhere the helper fetches the channel so its read
        // notification can be cleared.
        if (getActivity() instanceof BubbleActivity) {
            return;
        }
        PushNotificationUtils.fetchSingleChannelToClearReadNotification(requireContext(), channelId);
    }

    private void hideSendView() {
        // Hides the whole composer row while a sticker or photo panel takes its place. The split
        // lines are optional in the layout, hence the null checks.
        mMessageView.setVisibility(View.GONE);
        mSendView.setVisibility(View.GONE);
        mRecordVoiceView.setVisibility(View.GONE);
        if (null != mLeftSplitLine) {
            mLeftSplitLine.setVisibility(View.GONE);
        }

        if (null != mRightSplitLine) {
            mRightSplitLine.setVisibility(View.GONE);
        }
    }

    private void showImageView() {
        // On Android 13 and later the system picker returns a ClipData through
        // REQUEST_PHOTO_PICKER_MULTI_SELECT, capped at the platform's limit. No panel opens there,
        // so the toggle is unchecked and the composer shown again at once. Older versions open
        // ImagePreviewFragment in the widget container with a back-stack entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startActivityForResult(
                    new Intent(MediaStore.ACTION_PICK_IMAGES)
                    .setType("image/*")
                    .putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit()),
                    REQUEST_PHOTO_PICKER_MULTI_SELECT
            );
            mPhotoView.setChecked(false);
            showSendView();
        } else {
            mMentionView.toStateKeyboard();
            NavigationController.replaceFragmentToActivityWithBackStack(getChildFragmentManager(), ImagePreviewFragment.newInstance(true), R.id.widget_container, true, true);
        }
    }

    private void showSendView() {
        mMessageView.setVisibility(View.VISIBLE);
        // Brings back send or voice to match the text currently in the field.
        toggleRecordVoiceAndSendView(mMessageView.getEditableText());
        if (null != mLeftSplitLine) {
            mLeftSplitLine.setVisibility(View.VISIBLE);
        }

        if (null != mRightSplitLine) {
            mRightSplitLine.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        // Hides the keyboard for whichever view has focus, then clears composer focus so a later
        // tap fires the focus listener again.
        KeyboardUtil.hideKeyboard(getActivity().getCurrentFocus());
        mMessageView.clearFocus();
        mMentionView.toStateNone();
    }

    private void uploadData(Uri uri) {
        if (uri != null) {
            UploadFragment fragment = UploadFragment.newInstance(mChannelId, uri);
            // Uses plain commit, which fails once state is saved; that is why uploads wait for
            // onResume.
            getChildFragmentManager().beginTransaction().add(fragment, "UploadFragment").commit();
        }
    }

    private void uploadData(ClipData data) {
        if (data == null) {
            return;
        }

        // Converts each picked Uri to an external content Uri where needed, then follows the same
        // path as in-app selection.
        ArrayList<Uri> uriList = UriUtil.getUriListFromClipData(data);
        uriList.replaceAll(UriUtil::convertToExternalContentUriIfNecessary);
        onMediaSelected(uriList);
    }

    /**
     * Navigation and toolbar work the hosting activity must provide; onAttach requires it. Calls
     * that open other screens pass the channel id. onJump takes a target post, -1 for none, and
     * whether to go home.
     */
    public interface Callbacks {
        void onJump(int channelId, long postId, boolean isGoHome);
        void onSelectChannel(int channelId);

        void showTitle(String title);

        void showEncrypt(boolean isShowEncrypt);

        void hideSubtitle();

        void showDisabled(boolean isDisabled);
        void showSearch(Query query);
        void showPosts(int channelId);
        void showMentionMe(int channelId);
        void showBookmarks(int channelId);
        void showFiles(int channelId);
        void showUrls(int channelId);
        void showThreads(int channelId);

        void showReminder(int channelId);
        void showSchedulePost(int channelId);
    }
}
