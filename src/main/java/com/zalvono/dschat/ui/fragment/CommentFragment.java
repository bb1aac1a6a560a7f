/*
 * Shows one thread of a channel, its parent post and its comments, as a dialog, and lets the user
 * reply with text, emoji, stickers, photos, video, files, voice or camera shots. Calls go out to
 * CommentPresenter, and results come back through the CommentMvpView methods, which fill
 * CommentAdapter and decide scrolling. Adapter and child-dialog callbacks route user actions back
 * to the presenter. Panels such as stickers, emoji and image preview are pushed onto the child
 * back stack in widget_container; tryPopBackStack closes them and restores the text row. View
 * fields exist only between onCreateView and onDestroyView, and the result launchers are
 * registered in onAttach.
 */
package com.zalvono.dschat.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.contract.BaseActivityResultContract;
import com.zalvono.dschat.data.event.AudioMessageEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.ActionSheetConfiguration;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Comment;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.ui.activity.BubbleActivity;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.adapter.CommentAdapter;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.mvpview.CommentMvpView;
import com.zalvono.dschat.ui.presenter.CommentPresenter;
import com.zalvono.dschat.util.ActivityUtil;
import com.zalvono.dschat.util.CameraUtil;
import com.zalvono.dschat.util.ChannelUtil;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.DialogFragmentHelper;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.FragmentUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.NavigationController;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.dschat.util.PostUtil;
import com.zalvono.dschat.util.TextInputUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UDCHelper;
import com.zalvono.dschat.util.UriUtil;
import com.zalvono.dschat.util.VideoUtil;
import com.zalvono.dschat.util.permission.ChatPermission;
import com.zalvono.dschat.util.permission.DexterUtil;
import com.zalvono.dschat.widget.DividerItemDecoration;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.LinearLayoutManagerWrapper;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylibx.synoactionsheet.SynoActionSheet;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommentFragment extends BaseDialogFragment implements CommentMvpView,
        CommentAdapter.Callbacks,
        EmojiFragment.Callbacks,
        HashtagFragment.Callbacks,
        EditPostFragment.Callbacks,
        ActionSheetConfiguration.Callbacks,
        ImagePreviewFragment.Callbacks,
        ImagePagerFragment.Callbacks,
        EmojiPagerFragment.Callbacks,
        UploadProgressFragment.Callbacks,
        MsgMultiAutoCompleteTextView.OnImageContentCommitListener,
        TabForwardFragment.Callbacks,
        StickerPagerFragment.Callbacks,
        AutocompleteAdapter.CallBacks {

    /**
     * Sentinel meaning no post to jump to. It also marks mFirstPostId as unset, so onLoadMore does
     * nothing before the first page arrives.
     */
    public static final long DEFAULT_JUMP_POST_ID = -1;
    /**
     * Page size for both the first fetch and load-more. A first page shorter than this is treated
     * as the last one, and showComments removes the view-more row.
     */
    public static final int PER_LOAD_COUNT = 20;
    /**
     * These request codes never reach the system. uploadData(Intent, int) uses them only to choose
     * how to read each launcher's result.
     */
    public static final int REQUEST_RECORD_FILE_VIDEO = 7601;
    public static final int REQUEST_CAMERA = 7600;
    private static final int REQUEST_PHOTO_PICKER_MULTI_SELECT = 7602;
    /**
     * Bundle key for the camera output Uri. It is saved because the camera's OK result is handled
     * by reading mCameraFileUri, not the returned intent.
     */
    private static final String ARG_CAMERA_FILE_URI = "camera_file_uri";
    private static final String TAG = "CommentFragment";

    /**
     * Set by CommentFragment$$ViewBinder in onCreateView and nulled in onDestroyView. These view
     * fields are package-private so the binder can assign them.
     */
    Toolbar mToolbar;

    RecyclerView mRecyclerView;

    MsgMultiAutoCompleteTextView mMessageView;

    ImageView mSendView;

    ImageView mRecordVoiceView;

    KeyboardImageView mMentionView;

    ToggleImageView mStickerView;

    ImageView mCameraView;

    ImageView mRecordView;

    ToggleImageView mPhotoView;

    ImageView mVideoView;

    ImageView mFileView;

    ImageView mScheduleSendView;

    ImageView mVoteView;

    ProgressBar mLoadingBar;

    View mJobDoneView;
    TextView mJobTextView;
    TextView mJobJumpView;

    /**
     * May be null when the layout lacks these ids, so every use below checks for null first.
     */
    View mLeftSplitLine;
    View mRightSplitLine;

    private int mChannelId;

    // Post to jump to once the comments are first shown.
    private long mJumpPostId = DEFAULT_JUMP_POST_ID;
    /**
     * Parent post id of the thread. Incoming comments and deletions for other threads are dropped
     * by comparing against it.
     */
    private long mThreadId;
    private Channel mChannel;
    /**
     * Fade duration for the list and the spinner in showComments, read from the platform's
     * config_shortAnimTime.
     */
    private int mShortAnimationDuration;
    /**
     * Copied from the channel in showChannel. allowEncryption does nothing while this is false.
     * When true, pictures open through the download dialog instead of the image pager.
     */
    private boolean mEncrypt;
    /**
     * Post id delivered through showEditable after each fetchEditable call. It is passed to
     * PostUtil.isPostEditable when the action sheet is built.
     */
    private long mEditablePostId;
    /**
     * Post id of the first item in the most recently added batch. It is the anchor sent with
     * loadMoreComments.
     */
    private long mFirstPostId = DEFAULT_JUMP_POST_ID;
    private SynoActionSheet mSynoActionSheet;
    private Post mActionSheetPost;
    /**
     * Makes the initial jump to mJumpPostId happen only once. It is not saved in the state bundle,
     * so a recreated fragment jumps again.
     */
    private boolean mHasJumped = false;
    /**
     * Set on touch-down in the list and cleared when a drag starts. Only a tap, a down then an up
     * with no drag between them, hides the keyboard and closes the panel.
     */
    private boolean mShouldHideKeyBoard = false;
    private LinearLayoutManager mLayoutManager;
    private Callbacks mCallbacks;
    private boolean mRequestKeyboardFocus = false;
    /**
     * True from the moment an upload dialog is shown until uploadFinish or uploadCancel clears it.
     * While it is true, onImageContentCommit ignores image content committed by the keyboard.
     */
    private boolean mIsUpoading = false;
    /**
     * Mirrors the last setInputEnabled call. It is passed to ActionSheetConfiguration when the
     * option sheet is built.
     */
    private boolean mIsChannelDisable = false;

    private Uri mCameraFileUri;

    /**
     * Runs delayed scrolls. At most one pending scroll is kept in mScrollRunnable; it is cancelled
     * before a new one is posted and again in onDestroy.
     */
    private final Handler mScrollHandler = new Handler();
    private Runnable mScrollRunnable;
    /**
     * Hides the job-done banner. The runnable is removed before each re-post, so repeated events
     * restart the 5000 ms timer instead of stacking timers.
     */
    private final Runnable mJobDoneDismissRunnable = new Runnable() {
        @Override public void run() {
            if (mJobDoneView != null) {
                mJobDoneView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * These fields are used from onCreate onward (mDialogFragmentHelper) and onCreateView onward
     * (the rest), so injection must have happened by then.
     */
    @Inject CommentPresenter mPresenter;
    @Inject CommentAdapter mAdapter;
    @Inject CommonViewBinder mCommonViewBinder;
    @Inject ApiManager mApiManager;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject AccountManager mAccountManager;
    @Inject AutocompleteAdapter mAutocompleteAdapter;
    @Inject PostUtil mPostUtil;
    @Inject CameraUtil mCameraUtil;

    /**
     * All three are registered in onAttach, since registerForActivityResult has to be called
     * before the fragment reaches the created state.
     */
    private ActivityResultLauncher<Intent> mMultiPhotoLauncher;
    private ActivityResultLauncher<Intent> mCameraLauncher;
    private ActivityResultLauncher<Intent> mRecordFileVideoLauncher;
    @Inject
    DialogFragmentHelper mDialogFragmentHelper;

    public static CommentFragment newInstance(int channelId, long threadId) {
        // Passes -1, the value of DEFAULT_JUMP_POST_ID, so the thread opens without jumping to a
        // post.
        return newInstance(channelId, -1, threadId, false);
    }

    public static CommentFragment newInstance(int channelId, long threadId, boolean requestKeyboardFocus) {
        return newInstance(channelId, -1, threadId, requestKeyboardFocus);
    }

    public static CommentFragment newInstance(int channelId, long jumpPostId, long threadId) {
        return newInstance(channelId, jumpPostId, threadId, false);
    }

    /**
     * The argument keys here match those read by initDataFromState and written by
     * onSaveInstanceState. Renaming a key means changing all three places.
     */
    public static CommentFragment newInstance(
            int channelId, long jumpPostId, long threadId, boolean requestKeyboardFocus) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", jumpPostId);
        args.putLong("threadId", threadId);
        args.putBoolean("requestKeyboardFocus", requestKeyboardFocus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Launchers are registered before the Callbacks cast. A host that fails the cast still
        // throws before the fragment is created.
        initActivityLauncher();
        // This makes sure that the hosting activity has implemented the expected callback
        // interfaces. If not, it throws an exception.
        try {
            mCallbacks = (Callbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement " + TAG
                    + ".Callbacks"
            );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        // Saved state takes priority over the arguments because it also carries the camera Uri.
        // Both bundles use the same keys, so a single reader handles either.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            initDataFromState(bundle);
        }
        // Ties the helper to this fragment's lifecycle. onCreateVoiceRecord later uses it to show
        // the audio record dialog.
        getLifecycle().addObserver(mDialogFragmentHelper);
    }

    private void initDataFromState(@NonNull Bundle bundle) {
        mChannelId = bundle.getInt("channelId");
        // A missing postId falls back to the sentinel. The other keys fall back to Bundle
        // defaults: 0, false or null.
        mJumpPostId = bundle.getLong("postId", DEFAULT_JUMP_POST_ID);
        mThreadId = bundle.getLong("threadId");
        mRequestKeyboardFocus = bundle.getBoolean("requestKeyboardFocus");
        mCameraFileUri = bundle.getParcelable(ARG_CAMERA_FILE_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_thread, container, false);
        // Binding has to come first, since every line below uses the bound view fields.
        ButterKnife.bind(this, rootView);
        mPresenter.attachView(this);
        // The navigation icon sends a synthetic back key down/up pair to the root view instead of
        // dismissing. The press therefore goes through the window's normal key handling.
        mToolbar.setNavigationOnClickListener(view -> {
            View root = view.getRootView();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mToolbar.setOverflowIcon(ContextCompat.getDrawable(requireContext(),
                R.drawable.tool_more));
        mToolbar.inflateMenu(R.menu.menu_comment_action);

        // Both items act on the thread's parent post. refactorMenuItems decides which of the two
        // is visible, and the click handler reports every click as handled.
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.subscribe) {
                mPresenter.subscribePost(mThreadId, mChannelId);
            } else if (menuItem.getItemId() == R.id.unsubscribe) {
                mPresenter.unsubscribePost(mThreadId, mChannelId);
            }
            return true;
        });

        // With stable ids, the RecyclerView can keep item views across adapter changes. This
        // relies on the adapter returning a unique id for each item.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        // Only observes touches: returning false lets scrolls and item clicks go through as usual.
        // The scroll listener below clears the flag when a drag starts, so only a plain tap on the
        // list hides the keyboard and closes an open panel.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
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
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mShouldHideKeyBoard = false;
                }

                // On every scroll state change while the last item is visible, the presenter is
                // asked to mark the thread and channel as viewed.
                if (isScrollToEnd()) {
                    mPresenter.viewChannelSingleThreadIfNecessary(mChannelId, mThreadId);
                    mPresenter.viewChannelIfNecessary(mChannelId, mAdapter.getLatest());
                }
            }
        });

        // Hidden unconditionally in this view; no other code here makes them visible again.
        mScheduleSendView.setVisibility(View.GONE);
        mVoteView.setVisibility(View.GONE);

        mMessageView.setAdapter(mAutocompleteAdapter);
        mMessageView.setOnItemClickListener((parent, view, position, id) -> {
            Object obj = parent.getItemAtPosition(position);
            // Only User entries become a mention span. For any other entry, such as a hashtag, the
            // handler returns without touching the text.
            if (!(obj instanceof User)) { return; }
            MentionUtil.createUserImageSpanInTextView(getContext(), (User) obj, mMessageView);
            // Resets the mention button 100 ms after the span is inserted, not immediately.
            new Handler().postDelayed(() -> mMentionView.toStateNone(), 100);
        });
        mMessageView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mMessageView));
        mMessageView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());
        mMessageView.setOnBackKeyPressListener(() -> mMentionView.toStateNone());
        mMessageView.setOnImageContentCommitListener(this);
        // The input type is set before setMessageViewProperty, which may then switch the field to
        // single line for send-by-Enter.
        mMessageView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setMessageViewProperty();

        // Use a linear layout manager
        mLayoutManager = new LinearLayoutManagerWrapper(getContext());
        // Auto-measure is turned off on the wrapper, which pairs with setHasFixedSize on the list
        // above.
        mLayoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getContext(), R.drawable.divider));

        // Only focus is requested here; the keyboard itself is not shown.
        if (mRequestKeyboardFocus) {
            mMessageView.requestFocus();
        }

        // The list stays hidden behind the spinner until showComments fades it in.
        mLoadingBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Passes the camera, record, vote and schedule buttons to TextInputUtil, which hides them
        // depending on the hosting activity.
        TextInputUtil.hideInputSectionItemsInBubbleActivity(
                requireActivity(),
                mCameraView,
                mRecordView,
                mVoteView,
                mScheduleSendView
        );
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the view exists, because presenter results write into the
        // adapter and the bound views.
        init();
    }

    /**
     * Each launcher forwards only RESULT_OK, tagged with its request code; cancelled results are
     * dropped. Camera, file/video and multi-photo use separate codes, so uploadData knows whether
     * to read the saved camera Uri, one data Uri or the ClipData.
     */
    private void initActivityLauncher() {
        mCameraLauncher = registerForActivityResult(new BaseActivityResultContract(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        uploadData(result.getData(), REQUEST_CAMERA);
                    }
                }
        );

        mRecordFileVideoLauncher = registerForActivityResult(new BaseActivityResultContract(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        uploadData(result.getData(), REQUEST_RECORD_FILE_VIDEO);
                    }
                }
        );

        mMultiPhotoLauncher = registerForActivityResult(new BaseActivityResultContract(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        uploadData(result.getData(), REQUEST_PHOTO_PICKER_MULTI_SELECT);
                    }
                }
        );
    }

    @Override
    public void init() {
        // Fetches the first page, passing mJumpPostId, then loads hashtags and members for
        // autocomplete and starts watching the channel and out-of-date comments. Results come back
        // through the view methods below.
        mPresenter.fetchCommentsAndReset(mChannelId, mThreadId, mJumpPostId, PER_LOAD_COUNT);
        mPresenter.queryHashtags(mChannelId);
        mPresenter.queryMembers(mChannelId);
        mPresenter.observeDBChannel(mChannelId);
        mPresenter.observeOutDatedComments(mChannelId, mThreadId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the thread viewed only if the user is already at the bottom of the list.
        if (isScrollToEnd()) {
            mPresenter.viewChannelSingleThreadIfNecessary(mChannelId, mThreadId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop all audio when leave CommentFragment
        EventBus.getDefault().post(AudioMessageEvent.pause());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same keys as newInstance, so initDataFromState can restore from either bundle.
        outState.putInt("channelId", mChannelId);
        outState.putLong("postId", mJumpPostId);
        outState.putLong("threadId", mThreadId);
        outState.putBoolean("requestKeyboardFocus", mRequestKeyboardFocus);
        outState.putParcelable(ARG_CAMERA_FILE_URI, mCameraFileUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.detachView();
        mPresenter.detachView();
        // hideKeyboard uses mMessageView and mMentionView, so it has to run before
        // ButterKnife.unbind nulls them.
        hideKeyboard();
        mAutocompleteAdapter.removeCallBacks();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed scroll so it does not run after the fragment is destroyed.
        mScrollHandler.removeCallbacks(mScrollRunnable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first closes an open child panel. Only when the child back stack is empty does the
        // dialog handle back itself and close.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (!tryPopBackStack()) {
                    super.onBackPressed();
                }
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // Adjust-resize shrinks the window when the keyboard opens, which keeps the input row
            // visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    @Override
    public void showOutDatedCommentsMap(Map<Long, Integer> commentsMap) {
        // A null map is ignored, so the adapter keeps the map it already has.
        if (commentsMap != null) {
            mAdapter.setOutDatedCommentsMap(commentsMap);
        }
    }

    /**
     * Hides both items when the server lacks the subscribe API. Otherwise exactly one is shown:
     * unsubscribe if the thread is subscribed, subscribe if not.
     */
    private void refactorMenuItems(Channel channel) {
        if (!mAccountManager.isSupportSubscribeApi()) {
            mToolbar.getMenu().findItem(R.id.subscribe).setVisible(false);
            mToolbar.getMenu().findItem(R.id.unsubscribe).setVisible(false);
        } else {
            if (PostUtil.isSubscribedPost(channel, mThreadId)) {
                mToolbar.getMenu().findItem(R.id.subscribe).setVisible(false);
                mToolbar.getMenu().findItem(R.id.unsubscribe).setVisible(true);
            } else {
                mToolbar.getMenu().findItem(R.id.subscribe).setVisible(true);
                mToolbar.getMenu().findItem(R.id.unsubscribe).setVisible(false);
            }
        }
    }

    public void onKeyboardClick() {
        // Acts on the button's current state. State 0 closes any panel and resets. State 1 resets
        // and clears autocomplete results. State 2 closes the panel, appends mention text and
        // switches to mention state. Any other state changes nothing. In every case the keyboard
        // is shown afterwards.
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
            default:
                break;
        }
        KeyboardUtil.showKeyboard(mMessageView);
    }

    @Override
    public void getAutoCompleteUserCount(int userCount) {
        // The null check covers a call that arrives after the views were unbound. Zero matching
        // users resets the button; one or more puts it in mention state.
        if (mMentionView == null) { return; }
        if (userCount == 0) {
            mMentionView.toStateNone();
        } else {
            mMentionView.toStateMention();
        }
    }

    public void onShowStickerOrEmoji() {
        // When checked, this closes the keyboard and any panel, then reopens whichever of emoji or
        // sticker was used last, as stored in preferences. When unchecked, it only closes the
        // panel.
        if (mStickerView.isChecked()) {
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
        FragmentManager fragmentManager = getChildFragmentManager();
        // Popping first keeps at most one panel entry on the child back stack, so a single back
        // press closes it. showEmoji does the same.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            //  should pop backStack for correct backStack behavior
            fragmentManager.popBackStack();
        }

        // The sticker panel hides the text row and sets the button to keyboard state. The emoji
        // panel below keeps the row visible, because emoji are inserted into the text.
        hideSendView();
        mMentionView.toStateKeyboard();
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(
                fragmentManager,
                StickerPagerFragment.newInstance(),
                R.id.widget_container,
                StickerPagerFragment.TAG);
    }

    @Override
    public void showEmoji() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            //  should pop backStack for correct backStack behavior
            fragmentManager.popBackStack();
        }

        showSendView();
        mMentionView.toStateNone();
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(
                fragmentManager,
                EmojiPagerFragment.newInstance(),
                R.id.widget_container,
                EmojiPagerFragment.TAG);
    }

    public void onShowPhotoSelect() {
        // When checked, this closes the keyboard and panels, hides the text row, then checks
        // storage permission. Granted opens the picker. Denied unchecks the button and restores
        // the row. The early return leaves the row hidden if the fragment is detached.
        if (mPhotoView.isChecked()) {
            hideKeyboard();
            tryPopBackStack();
            hideSendView();
            if (getActivity() == null) {
                return;
            }
            DexterUtil.checkReadExternalStoragePermission(requireActivity(),
                    () -> {
                        showImageView();
                        return Unit.INSTANCE;
                    },
                    () -> {
                        mPhotoView.setChecked(false);
                        showSendView();
                        return Unit.INSTANCE;
                    });
        } else {
            tryPopBackStack();
        }
    }

    public void onCreateVoiceRecord() {

        // The audio record dialog opens only after RECORD_AUDIO is granted. A denial is reported
        // through DexterUtil, and only while the fragment is attached with a response.
        BasePermissionListener listener = new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                final AudioRecordFragment fragment =
                        AudioRecordFragment.newInstance(mChannelId, mThreadId);
                mDialogFragmentHelper.show(fragment, "AudioRecordFragment");
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (getActivity() != null && response != null) {
                    DexterUtil.onPermissionDenied(getActivity(),
                            response, ChatPermission.AUDIO_RECORD);
                }
            }
        };
        DexterUtil.checkPermission(listener, Manifest.permission.RECORD_AUDIO, requireActivity());
    }

    public void onCreatePost() {
        // Nothing is sent for empty text, or before showChannel has set mChannel.
        if (TextUtils.isEmpty(mMessageView.getText().toString())) {
            return;
        }
        if (mChannel == null) {
            return;
        }

        // Emoji stay as emoji only if mApiManager supports the post API at the given version and
        // the channel is not encrypted. The box is cleared right after the request, without
        // waiting for the result.
        boolean hasEmoji = mApiManager.support("SYNO.Chat.Post", 4)
                && !mChannel.encrypted();
        Spannable message = ChatUtil.getMessageInEditText(mMessageView, hasEmoji);
        mPresenter.createPost(mChannelId, mThreadId, message.toString(), "normal");
        mMessageView.setText("");
    }

    public void onClickMessage() {
        tryPopBackStack();
        mMentionView.toStateNone();
    }

    public void onMessageFocusChange(boolean hasFocus) {
        // Gaining focus closes any open panel and resets the mention button; losing focus does
        // nothing.
        if (hasFocus) {
            tryPopBackStack();
            mMentionView.toStateNone();
        }
    }

    public void afterMessageChanged(Editable text) {
        toggleRecordVoiceAndSendView(text);
    }

    private void toggleRecordVoiceAndSendView(Editable content) {
        // Empty text shows the voice button and any text shows send, so exactly one of the two is
        // visible.
        mSendView.setVisibility(content.length() != 0 ? View.VISIBLE : View.GONE);
        mRecordVoiceView.setVisibility(content.length() != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        mChannel = channel;
        mEncrypt = channel.encrypted();
        allowEncryption(mPreferencesHelper.allowEncryption());
        checkInputEnable(channel);
        refactorMenuItems(channel);
    }

    @Override
    public void showComments(Post parent, List<Post> comments) {
        // First-page handler: fades the list in, fades the spinner out, then adds the parent and
        // the comments.
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAlpha(0f);
        mRecyclerView.animate().alpha(1f).setDuration(mShortAnimationDuration);
        mLoadingBar.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after onDestroyView has nulled the spinner, hence the null
                // check.
                if (mLoadingBar != null) {
                    mLoadingBar.setVisibility(View.GONE);
                }
            }
        });

        mAdapter.addParent(parent);

        // Read after the parent is added but before the comments, so it reflects whether the user
        // was at the bottom before the new items arrived.
        final boolean shouldScrollToEnd = isScrollToEnd();
        final boolean isRequestKeyboardFocus = mRequestKeyboardFocus;

        if (comments != null && !comments.isEmpty()) {
            // A short page is the last one. For example, 7 comments removes the view-more row,
            // while 20 adds it.
            if (comments.size() < PER_LOAD_COUNT) {
                mAdapter.removeViewMore();
            } else {
                mAdapter.addViewMore();
            }
            mAdapter.addAll(comments);
            // The first comment of the page becomes the anchor for the next load-more request.
            mFirstPostId = comments.get(0).postId();
        }
        mPresenter.fetchEditable(mChannelId, mThreadId);

        final List<Comment> allComments = mAdapter.getComments();
        // The first delivery with a jump id highlights that post, unless keyboard focus was
        // requested, in which case it scrolls to the end instead. Later deliveries only follow the
        // bottom if the user was already there.
        if (!mHasJumped && mJumpPostId != DEFAULT_JUMP_POST_ID) {
            mHasJumped = true;
            if (!isRequestKeyboardFocus) {
                // Scans the adapter's comments for the Post with mJumpPostId. If none matches,
                // nothing scrolls.
                Observable.from(allComments)
                        .filter(comment -> comment instanceof Post
                                && ((Post) comment).postId() == mJumpPostId)
                        .subscribe(comment -> scrollTo(comment, true));
            } else {
                scrollToEnd(allComments);
            }
        } else if (shouldScrollToEnd) {
            scrollToEnd(allComments);
        }
        mPresenter.viewChannelIfNecessary(mChannelId, mAdapter.getLatest());
    }

    private boolean isScrollToEnd() {
        // True when the last adapter item is the last visible one. For example, 25 items with last
        // visible position 24 gives true. An empty list also gives true, since 0 - 1 equals
        // NO_POSITION (-1).
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        int itemCount = mAdapter.getItemCount();
        return itemCount - 1 == lastPosition;
    }

    private void scrollToEnd(List<Comment> comments) {
        if (comments.isEmpty()) {
            return;
        }
        scrollTo(comments.get(comments.size() - 1), false);
    }

    private void scrollTo(Comment comment, boolean isActive) {
        // Skipped while a smooth scroll is running. The position is computed now, but the scroll
        // runs 200 ms later and replaces any scroll still pending. With isActive set, the adapter
        // also activates the item. Exceptions from the delayed scroll are printed and swallowed.
        if (mLayoutManager.isSmoothScrolling()) {
            return;
        }

        final int position = mAdapter.getComments().indexOf(comment);
        if (mScrollRunnable != null) {
            mScrollHandler.removeCallbacks(mScrollRunnable);
        }

        mScrollRunnable = () -> {
            try {
                mRecyclerView.smoothScrollToPosition(position);
                if (isActive) {
                    mAdapter.activate(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        mScrollHandler.postDelayed(mScrollRunnable, 200);
    }

    @Override
    public void showComments(List<Post> comments) {
        if (comments != null && !comments.isEmpty()) {
            mAdapter.addAll(comments);
            mFirstPostId = comments.get(0).postId();
            mPresenter.fetchEditable(mChannelId, mThreadId);
        }
    }

    @Override
    public void showComment(Post comment, boolean shouldScrollToEnd) {
        if (comment != null && comment.threadId() == mThreadId) {
            final boolean scrollToEnd = isScrollToEnd();
            mAdapter.add(comment);
            mPresenter.fetchEditable(mChannelId, mThreadId);

            if (shouldScrollToEnd || scrollToEnd) {
                mPresenter.viewChannelSingleThreadIfNecessary(mChannelId, mThreadId);
                mPresenter.viewChannelIfNecessary(mChannelId, mAdapter.getLatest());
                scrollTo(comment, false);
            }
        }
    }

    @Override
    public void showHashtags(List<String> hashtags) {
        // A null list is ignored, so autocomplete keeps the hashtags it already has; showUsers
        // works the same way for users.
        if (hashtags != null) {
            mAutocompleteAdapter.setHashtags(hashtags);
        }
    }

    @Override
    public void showUsers(List<User> users) {
        if (users != null) {
            mAutocompleteAdapter.setUsers(users);
        }
    }

    @Override
    public void updateComment(Post comment) {
        if (comment != null) {
            mAdapter.update(comment);
            mPresenter.fetchEditable(mChannelId, mThreadId);
        }
    }

    @Override
    public void deleteComment(int channelId, long postId, long parentPostId) {
        // Only deletions for this channel and this thread change the list.
        if (channelId == mChannelId && parentPostId == mThreadId) {
            mAdapter.remove(postId);
            mPresenter.fetchEditable(mChannelId, mThreadId);
        }
    }

    @Override
    public void createSticker(Sticker sticker) {
        // Ignored unless the activity is resumed. Emoji are inserted into the text box. Other
        // stickers are sent at once as a sticker post whose text is the name between colons, for
        // example smile becomes :smile:.
        if (!ActivityUtil.checkActivityIsResumed(getActivity())) {
            return;
        }
        String stickerText = ":" + sticker.name() + ":";

        if (sticker.isEmoji()) {
            ChatUtil.showEmojiInTextView(ChatUtil.insertEmojiInEditText(sticker, mMessageView), mMessageView,
                    mAccountManager, this);
        } else {
            mPresenter.createPost(mChannelId, mThreadId, stickerText, "sticker");
        }
    }

    @Override
    public void deletePost(int channelId, long postId) {
        // Matches on the channel only, then removes by post id.
        if (channelId != mChannelId) {
            return;
        }

        mAdapter.remove(postId);
    }

    @Override
    public void allowEncryption(boolean allowEncryption) {
        // Acts only on encrypted channels, enabling or disabling the input controls by the flag.
        // Unlike setInputEnabled, it leaves mRecordVoiceView and mIsChannelDisable alone.
        if (!mEncrypt) {
            return;
        }

        mMessageView.setEnabled(allowEncryption);
        mMentionView.setEnabled(allowEncryption);
        mStickerView.setEnabled(allowEncryption);
        mCameraView.setEnabled(allowEncryption);
        mRecordView.setEnabled(allowEncryption);
        mPhotoView.setEnabled(allowEncryption);
        mVideoView.setEnabled(allowEncryption);
        mFileView.setEnabled(allowEncryption);
    }

    @Override
    public void scrollTo(Post post) {
        scrollTo(post, false);
    }

    @Override
    public void setMessageViewProperty() {
        // With send-by-Enter on, the IME action is Send, the field is single line, and the editor
        // action posts. The listener reads the preference again, so a setting that was switched
        // off stops sending even before this method runs again.
        if (mPreferencesHelper.sendByEnter()) {
            mMessageView.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mMessageView.setSingleLine(true);
            mMessageView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (mPreferencesHelper.sendByEnter()) {
                        onCreatePost();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            mMessageView.setImeOptions(EditorInfo.IME_ACTION_NONE);
            mMessageView.setSingleLine(false);
            mMessageView.setOnEditorActionListener(null);
        }
    }

    public void checkInputEnable(Channel channel) {
        // Only conversations and chatbot channels with a members list ask the presenter; input
        // state stays as it is for other channels.
        if (channel.isConversation() && channel.members() != null) {
            mPresenter.checkInputEnable(channel);
        } else if (channel.isChatBot() && channel.members() != null) {
            mPresenter.checkChatBotInputEnable(channel);
        }
    }

    @Override
    public void setInputEnabled(boolean isAllowInput) {
        mMessageView.setEnabled(isAllowInput);
        mMentionView.setEnabled(isAllowInput);
        mStickerView.setEnabled(isAllowInput);
        mCameraView.setEnabled(isAllowInput);
        mRecordView.setEnabled(isAllowInput);
        mPhotoView.setEnabled(isAllowInput);
        mVideoView.setEnabled(isAllowInput);
        mFileView.setEnabled(isAllowInput);
        mRecordVoiceView.setEnabled(isAllowInput);
        // Kept so the action sheet built later knows that input is disabled.
        this.mIsChannelDisable = !isAllowInput;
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
    public void onAddBookmark(Post post) {
        // The list is updated right away with a rebuilt post before the presenter call, so the
        // star shows without waiting for the server. onRemoveBookmark does the same.
        Post newPost = post.newBuilder().isStar(true).build();
        mAdapter.update(newPost);
        mPresenter.starPost(post.postId());
    }

    @Override
    public void onRemoveBookmark(Post post) {
        Post newPost = post.newBuilder().isStar(false).build();
        mAdapter.update(newPost);
        mPresenter.unstarPost(post.postId());
    }

    @Override
    public void onDownload(Post post) {
        FileProp file = post.file();
        // Posts without a file do nothing. onShare opens the same download dialog with a different
        // mode value.
        if (file == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();

        DownloadFragment fragment = DownloadFragment.newInstance(
                mChannelId,
                post.postId(),
                FileUtil.getFileNameForDownload(file),
                1);
        fragment.show(fragmentManager, "DownloadFragment");
    }

    @Override
    public void onShare(Post post) {
        FileProp file = post.file();
        if (file == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();

        DownloadFragment fragment = DownloadFragment.newInstance(
                mChannelId,
                post.postId(),
                FileUtil.getFileNameForDownload(file),
                2);
        fragment.show(fragmentManager, "DownloadFragment");
    }

    @Override
    public void onSelectAvatar(int userId) {
        NavigationController.showDialogFragment(getChildFragmentManager(), ProfileFragment.newInstance(userId));
    }

    @Override
    public void onDeleteHashtag(long postId, Hashtag hashtag) {
        mPresenter.deleteHashtag(postId, hashtag);
    }

    @Override
    public void onDeleteReaction(long postId, Reaction reaction, int myUserId) {
        String reactionName = reaction.getStickerName();
        int stickerId = reaction.getStickerId();
        mPresenter.deleteReaction(postId, reactionName, stickerId, myUserId);
    }

    @Override
    public void onSetReaction(long postId, Reaction reaction, int myUserId) {
        String reactionName = reaction.getStickerName();
        int stickerId = reaction.getStickerId();
        mPresenter.setReaction(postId, reactionName, stickerId, myUserId);
    }

    @Override
    public void onEditPost(Post post) {
        EditPostFragment editPostFragment =
                EditPostFragment.newInstance(post.channelId(), post.postId(), post.state());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(editPostFragment, "EditPostFragment");
        // commitAllowingStateLoss lets this run after state has been saved, at the price of losing
        // the transaction if the fragment is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSetReminder(Post post) {
        CreateReminderFragment createReminderFragment =
                CreateReminderFragment.newInstance(post.postId());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(createReminderFragment, "CreateReminderFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onForward(Post post) {
        FragmentManager fragmentManager = getChildFragmentManager();
        TabForwardFragment tabForwardFragment = TabForwardFragment.newInstance(post.postId());
        tabForwardFragment.show(fragmentManager, "TabForwardFragment");
    }

    @Override
    public void onForwardSuccess(List<Integer> selectedChannelList) {
        // Forwarding to one channel jumps there through the host and closes this dialog. Zero or
        // several channels show the banner for 5000 ms instead.
        if (selectedChannelList.size() == 1) {
            if (mCallbacks != null) {
                mCallbacks.onJump(selectedChannelList.get(0), DEFAULT_JUMP_POST_ID, true);
            }
            dismissAllowingStateLoss();
        } else {
            mJobDoneView.setVisibility(View.VISIBLE);
            mJobTextView.setText(R.string.toast_msg_forwarded);
            mJobJumpView.setText("");

            mJobDoneView.removeCallbacks(mJobDoneDismissRunnable);
            mJobDoneView.postDelayed(mJobDoneDismissRunnable, 5000);
        }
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
    public void onOpen(long postId,
                       long threadId,
                       String fileName,
                       boolean isExternalDownload,
                       String previewType) {
        FragmentManager fragmentManager = getChildFragmentManager();

        // Only unencrypted pictures open in the image pager; encrypted ones fall through to the
        // download dialog at the end.
        if (FileUtil.isPicture(fileName) && !mEncrypt) {

            // HEIF pictures always use the list_one preview type, whatever type the caller passed.
            if (FileUtil.isHeifFile(fileName)) {
                previewType = "list_one";
            }

            ImagePagerFragment fragment =
                    ImagePagerFragment.newInstance(
                            mChannelId,
                            postId,
                            threadId,
                            previewType);
            fragment.show(fragmentManager, "ImagePagerFragment");
        } else if (FileUtil.isStreaming(fileName)) {
            // A cached download is opened from the cache. Otherwise encrypted channels, and HTTPS
            // without an accepted certificate, each take their own VideoUtil path, and only the
            // remaining case streams directly.
            if (VideoUtil.ExistInDownloadCache(mChannelId, postId, mAccountManager)) {
                DownloadFragment fragment = DownloadFragment.newInstance(mChannelId, postId, fileName, false);
                fragment.show(fragmentManager, "DownloadFragment");
            } else {
                if (mEncrypt) {
                    VideoUtil.handleEncryptedStreaming(getActivity(), fragmentManager,
                            postId, fileName, mChannelId, mPreferencesHelper);
                } else {
                    if (mPreferencesHelper.getInputField().isHttps &&
                            !CertificateStorageManager.isLegalCertificate()) {
                        VideoUtil.handleIllegalCertificateStreaming(getActivity(), fragmentManager,
                                postId, fileName, mChannelId, mPreferencesHelper);
                    } else {
                        VideoUtil.openStreaming(getContext(), mAccountManager, postId, fileName);
                    }
                }
            }
        } else {
            DownloadFragment fragment = DownloadFragment.newInstance(
                    mChannelId, postId, fileName, isExternalDownload);
            fragment.show(fragmentManager, "DownloadFragment");
        }
    }

    @Override
    public void onShowOption(Post post, View targetView) {
        // The sheet is rebuilt for each post, so its flags reflect the current channel and
        // editable state.
        mActionSheetPost = post;
        generateActionSheet();
        if (mSynoActionSheet != null) {

            hideKeyboard();

            // Phones anchor the sheet to the tapped view. Other devices center it after 100 ms.
            if (DeviceUtil.isMobile(getContext())) {
                mSynoActionSheet.showPopupWindow(targetView);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSynoActionSheet.showPopupWindowInCenterForTablet(targetView);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onHashtagDeleted() {
        // Reuses the job-done banner with a hashtag message and an empty jump text, restarting its
        // 5000 ms timer.
        mJobDoneView.setVisibility(View.VISIBLE);
        mJobTextView.setText(R.string.toast_hashtag_deleted);
        mJobJumpView.setText("");

        mJobDoneView.removeCallbacks(mJobDoneDismissRunnable);
        mJobDoneView.postDelayed(mJobDoneDismissRunnable, 5000);
    }

    private void generateActionSheet() {
        // Needs both a post and a channel; without them no new sheet is built.
        if (mActionSheetPost == null || mChannel == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        mSynoActionSheet = new SynoActionSheet(activity);
        ActionSheetConfiguration sheetConfig =
                new ActionSheetConfiguration(getContext(), mApiManager, mCommonViewBinder,
                        mActionSheetPost, mChannel, mIsChannelDisable, this);

        // Flags are set first, then the header and buttons are built. Empty or null groups are not
        // passed to the sheet.
        setEnableActions(sheetConfig);
        sheetConfig.setHeader();
        sheetConfig.setImageButtons();
        sheetConfig.setTextButtons();

        if (sheetConfig.getHeader() != null) {
            mSynoActionSheet.setHeader(sheetConfig.getHeader());
        }

        if (sheetConfig.getImageButtons() != null && sheetConfig.getImageButtons().size() > 0) {
            mSynoActionSheet.setImageButtonGroups(sheetConfig.getImageButtons());
        }

        if (sheetConfig.getTextButtons() != null && sheetConfig.getTextButtons().size() > 0) {
            mSynoActionSheet.setTextButtonGroups(sheetConfig.getTextButtons());
        }
    }

    private void setEnableActions(ActionSheetConfiguration sheetConfig) {
        final Post post = mActionSheetPost;

        final int myUserId = mPreferencesHelper.getMyUserId();
        final boolean allowEncryption = mPreferencesHelper.allowEncryption();
        final FileProp file = post.file();
        final Prop prop = post.prop();

        boolean allowCopy;
        boolean allowHashtag;
        boolean allowReaction;
        boolean allowBookmark;
        boolean allowDownload;
        boolean allowForward;
        boolean allowReminder;

        // Copy needs a non-vote post with text of nonzero length.
        allowCopy = !post.isVote()
                && post.spannable() != null
                && post.spannable().length() != 0;

        // Hashtags start out allowed when the post has no prop or an unencrypted prop; the channel
        // checks below may still turn them off.
        allowHashtag = prop == null || !prop.encrypted();
        boolean isStar = post.isStar();
        // Bookmark and remove-bookmark are opposite states of isStar, so exactly one is offered.
        allowBookmark = !isStar;

        allowDownload = !post.isVote() && file != null && file.size() != 0;

        // Reminder and forward each need mApiManager support at their version, an unencrypted
        // channel and a non-vote post. Forward is also denied when the host is a BubbleActivity.
        allowReminder = mApiManager.support("SYNO.Chat.Post.Reminder", 1)
                && !mChannel.encrypted()
                && !post.isVote();
        allowForward = mApiManager.support("SYNO.Chat.Post", 3)
                && !mChannel.encrypted()
                && !post.isVote()
                && !(getActivity() instanceof BubbleActivity);

        // Any attachment in the prop turns off forward and reminder.
        if ((prop != null) && (prop.attachments() != null) && (prop.attachments().size() > 0)) {
            allowForward = false;
            allowReminder = false;
        }

        // Read as A || (!B && C). In conversations and chatbots with users loaded, either all
        // users disabled or encryption not allowed on an encrypted channel turns off reaction,
        // hashtag, forward and reminder. Every other channel loses only reaction and hashtag, and
        // only when encryption isn't allowed on an encrypted channel.
        if ((mChannel.isConversation() || mChannel.isChatBot()) && mChannel.users() != null) {
            if (ChannelUtil.isAllUserDisable(mChannel, mPreferencesHelper)
                    || !allowEncryption && mChannel.encrypted()) {
                allowReaction = false;
                allowHashtag = false;
                allowForward = false;
                allowReminder = false;
            } else {
                allowReaction = true;
            }
        } else {
            if (allowEncryption || !mChannel.encrypted()) {
                allowReaction = true;
            } else {
                allowReaction = false;
                allowHashtag = false;
            }
        }

        // Read status is offered only for the current user's own posts, and only when the
        // preference allows it.
        boolean allowShowReadStatus = mPreferencesHelper.allowReadStatus() && mActionSheetPost.user() != null
                && (mActionSheetPost.user().userId() == myUserId);


        sheetConfig.isAllowCopy = allowCopy;
        // Comment, pin and unpin are always off in this thread view.
        sheetConfig.isAllowComment = false;
        sheetConfig.isAllowReaction = allowReaction;
        sheetConfig.isAllowHashTag = allowHashtag;

        sheetConfig.isAllowPin = false;
        sheetConfig.isAllowUnPin = false;

        // Editability is left to PostUtil, using the id last reported through showEditable.
        sheetConfig.isAllowEdit = mPostUtil.isPostEditable(post, mEditablePostId, mChannel);
        sheetConfig.isAllowForward = allowForward;
        sheetConfig.isAllowReminder = allowReminder;
        sheetConfig.isAllowBookmark = allowBookmark;
        sheetConfig.isAllowRemoveBookmark = isStar;
        sheetConfig.isAllowDownload = allowDownload;
        sheetConfig.isAllowShowReadStatus = allowShowReadStatus;
    }

    @Override
    public void onDismissActionSheet() {
        if (mSynoActionSheet != null && mSynoActionSheet.isShowing()) {
            mSynoActionSheet.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing until a page has set mFirstPostId.
        if (mFirstPostId != DEFAULT_JUMP_POST_ID) {
            mPresenter.loadMoreComments(mChannelId, mThreadId, mFirstPostId, PER_LOAD_COUNT);
        }
    }

    @Override
    public void onShowVote(Post post) {
        // Open votes show the voting dialog and closed ones the results. A vote that is neither
        // opens nothing.
        final Vote vote = post.prop().vote();
        if (vote.isOpen()) {
            VoteFragment voteFragment = VoteFragment.newInstance(mChannelId, post.postId());
            voteFragment.show(getChildFragmentManager(), "VoteFragment");
        } else if (vote.isClose()) {
            VoteResultFragment voteResultFragment = VoteResultFragment
                    .newInstance(mChannelId, post.postId());
            voteResultFragment.show(getChildFragmentManager(), "VoteResultFragment");
        }
    }

    @Override
    public void onEditVote(Post post) {
        EditVoteFragment fragment = EditVoteFragment.newInstance(mChannelId, post.postId());
        fragment.show(getChildFragmentManager(), "EditVoteFragment");
    }

    @Override
    public void onCloseVote(Post post) {
        mPresenter.closeVote(post.postId());
    }

    @Override
    public void onDeleteVote(Post post) {
        // Deletion waits for confirmation; No simply dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.warn_del_vote)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteVote(post.postId());
                    }
                })
                .setNegativeButton(R.string.str_no, null)
                .show();
    }

    @Override
    public void onClickUnsafeUrl(Post post) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.unsafe_website_title)
                .setMessage(R.string.unsafe_website_desc)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    @Override
    public void onLongClickReaction(Reaction reaction) {
        // Null or empty user lists are ignored. The list is copied into an ArrayList because
        // newInstance takes that type.
        if (reaction == null) {
            return;
        }

        List<Integer> userIdList = reaction.getUserIdList();
        if ((userIdList == null) || (userIdList.isEmpty())) {
            return;
        }

        ArrayList<Integer> activeReactionUsers = new ArrayList<>(userIdList);

        FragmentManager fragmentManager = getChildFragmentManager();
        SelectedMemberFragment fragment =
                SelectedMemberFragment.newInstance(activeReactionUsers);
        fragment.show(fragmentManager, "SelectedMemberFragment");
    }

    @Override
    public void onShowReadStatus(Post post, boolean showReadUsers) {
        ReadStatusFragment readStatusFragment = ReadStatusFragment.newInstance(post.postId(), showReadUsers);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(readStatusFragment, "ReadStatusFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onUpdatePost(long postId) {
        mPresenter.fetchComment(mChannelId, mThreadId, postId);
    }

    @Override
    public void onAddComment(Post comment, boolean focus) {

    }

    @Override
    public void onPinPost(long postId) {

    }

    @Override
    public void onUnpinPost(long postId) {

    }

    @Override
    public void editSuccess(Post post) {
        updateComment(post);
        // After an edit, any post whose state is not 0 is also resent.
        if (post.state() != 0) {
            mPresenter.resendPost(post);
        }
    }

    @Override
    public void showPostNotExist() {
        Activity activity = getActivity();
        // Skips the alert when the activity is gone or finishing, so no dialog is attached to a
        // closing window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.error_post_not_found)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    @Override
    public void deleteSuccess(int channelId, long postId, long threadId) {
        if (channelId == mChannelId) {
            mAdapter.remove(postId);
        }
    }

    @Override
    public void subscribeSuccess() {
        Toast.makeText(getContext(), R.string.post_subscribed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unsubscribeSuccess() {
        Toast.makeText(getContext(), R.string.post_unsubscribed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteEmoji() {
        // Sends only a delete key-down to the box, so emoji removal follows the box's own
        // backspace handling.
        mMessageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    void launchCamera() {

        // Closes the keyboard and panels, checks that a camera app exists, and creates a temp JPEG
        // named from the current time. It then keeps that file's Uri for the result and hands the
        // camera a FileProvider content Uri with read/write grants. The launcher starts only after
        // CAMERA is granted and mCameraUtil confirms. An IOException is shown in a dialog and
        // stops the flow.
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        hideKeyboard();
        tryPopBackStack();

        if (getContext() == null) {
            return;
        }

        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }

        File photoFile = null;
        try {

            String timeStamp =
                    new SimpleDateFormat(TimeUtil.getBestDateTimePattern(), Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            photoFile = FileUtil.createTempFile(getContext(), imageFileName, ".jpg");
        } catch (IOException e) {
            new AlertDialog.Builder(getContext())
                    .setMessage(e.getMessage())
                    .show();
            return;
        }
        // The file Uri is stored before launch and saved with the state, because the OK result is
        // read from here.
        mCameraFileUri = Uri.fromFile(photoFile);

        // Hand the file to the camera app through the FileProvider
        Uri contentUri = FileProvider.getUriForFile(getContext(),
                "com.zalvono.dschat.provider", photoFile);
        PackageUtil.addReadWriteUriPermission(getContext(), contentUri, takePictureIntent);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        DexterUtil.checkPermission(new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    mCameraUtil.confirmTakePhoto(activity, () -> mCameraLauncher.launch(takePictureIntent));
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (getActivity() != null && response != null) {
                    DexterUtil.onPermissionDenied(getActivity(),
                            response, ChatPermission.CAMERA);
                }
            }
        }, Manifest.permission.CAMERA, requireActivity());
    }

    @SuppressWarnings("ConstantConditions")
    void launchRecord() {
        hideKeyboard();
        tryPopBackStack();

        // Quality 1 is passed as EXTRA_VIDEO_QUALITY. The recording comes back on the shared
        // file/video launcher and is read as a single data Uri.
        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        int quality = 1;
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);

        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }

        DexterUtil.checkPermission(new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                mRecordFileVideoLauncher.launch(intent);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (getActivity() != null && response != null) {
                    DexterUtil.onPermissionDenied(getActivity(),
                            response, ChatPermission.CAMERA);
                }
            }
        }, Manifest.permission.CAMERA, requireActivity());
    }

    void launchVideo() {
        // From API 33, READ_MEDIA_VIDEO is requested first; earlier versions open the picker
        // directly.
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
                        DexterUtil.onPermissionDenied(activity,
                                response, ChatPermission.EXTERNAL_STORAGE);
                    }
                }
            }, Manifest.permission.READ_MEDIA_VIDEO, requireActivity());
        } else {
            openSystemFilePicker("video");
        }
    }

    void launchFile() {
        if (getActivity() == null) {
            return;
        }
        // Storage permission is checked through DexterUtil, and the file picker opens only on the
        // granted path given here.
        DexterUtil.checkReadExternalStoragePermission(getActivity(),
                () -> {
                    openSystemFilePicker("file");
                    return Unit.INSTANCE;
                });
    }

    /**
     * Both types reuse mRecordFileVideoLauncher, so their results are read as a single Uri. Files
     * accept any MIME type. Videos use the system photo picker filtered to video on API 33+ and a
     * get-content chooser before that. An unknown type is recorded but launches nothing.
     */
    private void openSystemFilePicker(String type) {
        // Log analytics
        UDCHelper.recordPostFunctions(type);

        hideKeyboard();
        tryPopBackStack();
        Intent intent;
        switch (type) {
            case "file":
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                mRecordFileVideoLauncher.launch(intent.setType("*/*"));
                break;
            case "video":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
                }
                mRecordFileVideoLauncher.launch(intent.setType("video/*"));
                break;
            default:
                break;
        }
    }

    private boolean tryPopBackStack() {
        // If the child back stack has an entry, this unchecks the toggle that opened the top
        // panel, resets the mention button, restores the text row, and pops. The return value
        // tells onBackPressed whether anything was closed. The pop itself is asynchronous.
        FragmentManager fragmentManager = getChildFragmentManager();
        Log.e(TAG, "tryPopBackStack(): " + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() > 0) {
            Fragment topFragment = fragmentManager.findFragmentById(R.id.widget_container);
            if (topFragment instanceof StickerPagerFragment ||
                    topFragment instanceof EmojiPagerFragment) {
                mStickerView.setChecked(false);
            } else if (topFragment instanceof ImagePreviewFragment) {
                mPhotoView.setChecked(false);
            }

            mMentionView.toStateNone();
            showSendView();
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private void hideSendView() {
        mMessageView.setVisibility(View.GONE);
        mSendView.setVisibility(View.GONE);
        mRecordVoiceView.setVisibility(View.GONE);
        // The split lines may be absent from the layout, so both are null-checked; showSendView
        // does the same.
        if (mLeftSplitLine != null) {
            mLeftSplitLine.setVisibility(View.GONE);
        }
        if (mRightSplitLine != null) {
            mRightSplitLine.setVisibility(View.GONE);
        }
    }

    private void showImageView() {
        // On API 33+ the system photo picker opens as a separate activity, so no panel is pushed:
        // the photo button is unchecked and the row restored at once. Earlier versions push
        // ImagePreviewFragment onto the child back stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES)
                    .setType("image/*")
            // Explicitly ask for multiple items when using the photo picker.
                    .putExtra(
                            MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
            mMultiPhotoLauncher.launch(intent);
            mPhotoView.setChecked(false);
            showSendView();
        } else {
            mMentionView.toStateKeyboard();
            boolean shouldDir = true;
            NavigationController.replaceFragmentToActivityWithBackStack(
                    getChildFragmentManager(),
                    ImagePreviewFragment.newInstance(shouldDir),
                    R.id.widget_container,
                    true,
                    true
            );
        }
    }

    private void showSendView() {
        mMessageView.setVisibility(View.VISIBLE);
        // Recomputes send versus voice from the current text instead of simply showing both.
        toggleRecordVoiceAndSendView(mMessageView.getEditableText());
        if (mLeftSplitLine != null) {
            mLeftSplitLine.setVisibility(View.VISIBLE);
        }
        if (mRightSplitLine != null) {
            mRightSplitLine.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        // Hides the IME, clears focus from the box and resets the mention button.
        KeyboardUtil.hideKeyboard(getView());
        mMessageView.clearFocus();
        mMentionView.toStateNone();
    }

    @Override
    public void uploadSuccess() {
        // Waits 500 ms, then scrolls toward the end of the list; the null check covers a view
        // destroyed in the meantime.
        new Handler().postDelayed(() -> {
            if (mRecyclerView != null) {
                int count = mAdapter.getItemCount();
                mRecyclerView.smoothScrollToPosition(count);
            }
        }, 500);
    }

    @Override
    public void uploadFinish() {
        mIsUpoading = false;
    }

    @Override
    public void uploadCancel() {
        mIsUpoading = false;
    }

    @Override
    public void onMediaSelected(ArrayList<Uri> files) {
        // An empty selection does nothing. Otherwise the upload flag is set and the progress
        // dialog is shown.
        if (files.size() == 0) {
            return;
        }
        mIsUpoading = true;
        tryPopBackStack();
        UploadProgressFragment.newInstance(mChannelId, mThreadId, files)
                .show(getChildFragmentManager(), "UploadProgressFragment");
    }

    @Override
    public void onImageContentCommit(Uri uri, String mimeType) {

        // Ignored while another upload is in progress. The MIME type gives the extension, for
        // example image/gif becomes gif, with tmp as the fallback.
        if (mIsUpoading) {
            return;
        }

        final String extension = (MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) != null) ?
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : "tmp";

        // The content is copied to a file on the io scheduler and then handled on the main thread.
        // A null file ends quietly, and errors are only logged.
        Observable.just(uri)
                .map(new Func1<Uri, File>() {
                    @Override
                    public File call(Uri uri) {
                        return FileUtil.getFileFromUri(getContext(), getContext().getContentResolver(), uri, extension);
                    }
                })
                .map(new Func1<File, Uri>() {
                    @Override
                    public Uri call(File file) {
                        return file == null ? null : Uri.fromFile(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri uri) {
                        if (uri == null) {
                            return;
                        }
                        tryPopBackStack();
                        ArrayList<Uri> pickList = new ArrayList<>();
                        pickList.add(uri);
                        mIsUpoading = true;
                        UploadProgressFragment.newInstance(mChannelId, mThreadId, pickList)
                                .show(getChildFragmentManager(), "UploadProgressFragment");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "onImageContentCommit() failed: ", throwable);
                    }
                });
    }

    @Override
    public void showEmpty() {
        // no impl
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Removes this fragment from the activity's fragment manager, allowing state loss.
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void uploadFail() {
        // no impl
    }

    private void uploadData(Intent data, int requestCode) {
        // Camera results ignore the returned data and read the saved Uri. File and video results
        // read one data Uri. Multi-photo results read the ClipData. A null intent ends the last
        // two cases.
        switch (requestCode) {
            case REQUEST_CAMERA: {
                uploadData(mCameraFileUri);
                break;
            }
            case REQUEST_RECORD_FILE_VIDEO: {
                if (data == null) {
                    return;
                }
                uploadData(data.getData());
                break;
            }
            case REQUEST_PHOTO_PICKER_MULTI_SELECT: {
                if (data == null) {
                    return;
                }
                uploadData(data.getClipData());
                break;
            }
            default: {
                break;
            }
        }
    }

    private void uploadData(Uri uri) {
        // A null Uri does nothing. Otherwise an UploadFragment is added to the child manager with
        // no container.
        if (uri == null) { return; }
        UploadFragment uploadFragment = UploadFragment.newInstance(mChannelId, mThreadId, uri);
        getChildFragmentManager().beginTransaction()
                .add(uploadFragment, "UploadFragment")
                .commitAllowingStateLoss();
    }

    private void uploadData(ClipData imageData) {
        if (imageData != null) {
            // Each picked Uri may be converted to an external content Uri, in place, before the
            // list goes to onMediaSelected.
            ArrayList<Uri> pickList = UriUtil.getUriListFromClipData(imageData);
            pickList.replaceAll(UriUtil::convertToExternalContentUriIfNecessary);
            onMediaSelected(pickList);
        }
    }

    /**
     * The host activity must implement this. onJump is called with the target channel after
     * forwarding to a single channel.
     */
    public interface Callbacks {
        void onJump(int channelId, long postId, boolean isForward);
    }
}
