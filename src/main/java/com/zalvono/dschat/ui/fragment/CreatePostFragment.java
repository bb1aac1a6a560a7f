/*
 * A dialog fragment for composing a post in one channel: text and non-emoji stickers go out
 * through the presenter, and captured or picked media is handed to an UploadFragment child. The
 * channel id and the pending camera-file URI come from the arguments or the saved state, and they
 * are saved again on every state save. Emoji and image panels are child fragments on a back stack
 * in one container. tryPopBackStack closes the open panel and resets its toggle, so nearly every
 * input action calls it first. Media returns through three result launchers registered at attach
 * time, and all of them lead into uploadData.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.contract.BaseActivityResultContract;
import com.zalvono.dschat.data.local.MediaDatabaseHelper;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.mvpview.CreatePostMvpView;
import com.zalvono.dschat.ui.presenter.CreatePostPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.FragmentUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.NavigationController;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.UriUtil;
import com.zalvono.dschat.util.permission.ChatPermission;
import com.zalvono.dschat.util.permission.DexterUtil;
import com.zalvono.dschat.widget.KeyboardImageView;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.dschat.widget.ToggleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Implements several callback interfaces so the presenter, the upload and image-preview children,
 * the emoji panel and the autocomplete adapter all report back into this one screen.
 */
public class CreatePostFragment extends BaseDialogFragment implements
        CreatePostMvpView,
        UploadFragment.Callbacks,
        ImagePreviewFragment.Callbacks,
        EmojiPagerFragment.Callbacks,
        AutocompleteAdapter.CallBacks {
    /**
     * These request codes are never sent to the system; they only pick a branch in
     * uploadData(Intent, int).
     */
    public static final int REQUEST_CAMERA = 7600;
    public static final int REQUEST_RECORD_FILE_VIDEO = 7601;
    private static final String TAG = "CreatePostFragment";
    private static final int REQUEST_PHOTO_PICKER_MULTI_SELECT = 7602;
    private static final String ARG_CAMERA_FILE_URI = "camera_file_uri";
    @Inject
    CreatePostPresenter mPresenter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Inject
    MediaDatabaseHelper mMediaDatabaseHelper;

    @Inject
    AutocompleteAdapter mAutocompleteAdapter;

    @Inject
    AccountManager mAccountManager;

    @Inject
    ApiManager mApiManager;

    Toolbar mToolbar;
    MsgMultiAutoCompleteTextView mMessageView;
    KeyboardImageView mMentionView;
    ToggleImageView mStickerView;
    ToggleImageView mPhotoView;

    private ProgressDialog mProgressDialog;
    private int mChannelId;
    /**
     * Holds the file URI of the temp photo for the current capture. It is saved in state so that a
     * capture result arriving after recreation still finds its file.
     */
    private Uri mCameraFileUri;
    private boolean mIsChannelEncrypted;
    /**
     * Re-entrancy flag, set only for the duration of a pop inside tryPopBackStack.
     */
    private boolean mIsPoppingBackStack;

    private ActivityResultLauncher<Intent> mCameraLauncher;
    private ActivityResultLauncher<Intent> mRecordFileVideoLauncher;
    private ActivityResultLauncher<Intent> mMultiPhotoLauncher;

    /**
     * Stores the id under "channelId", the same key onSaveInstanceState uses, so initDataFromState
     * reads either bundle the same way.
     */
    public static CreatePostFragment newInstance(int channelId) {
        CreatePostFragment fragment = new CreatePostFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Launchers are registered here because the Activity Result API requires registration before
     * the fragment is started; registering later, for example in a click handler, throws.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initActivityLauncher();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        // On a fresh start the arguments stand in for saved state. They carry no camera URI, so
        // mCameraFileUri stays null until a capture begins.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            initDataFromState(savedInstanceState);
        }
    }

    private void initDataFromState(Bundle savedInstanceState) {
        mChannelId = savedInstanceState.getInt("channelId");
        mCameraFileUri = savedInstanceState.getParcelable(ARG_CAMERA_FILE_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_post, container, false);
        ButterKnife.bind(this, view);

        // Attaching here, before presenter.init in onViewCreated, ensures callbacks such as
        // showUsers find an attached view.
        mPresenter.attachView(this);

        // The navigation icon sends a back key down and up to the root view, so it takes the same
        // path as the hardware back key. The dialog's onBackPressed closes an open panel first and
        // dismisses only when no panel is open.
        mToolbar.setNavigationOnClickListener(v -> {
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        // The menu is inflated after ButterKnife.bind has added the text watcher, which is why
        // afterFilterChanged must handle a missing done item.
        mToolbar.inflateMenu(R.menu.menu_create_post);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.done) {
                done();
            }
            return true;
        });

        mProgressDialog = new ProgressDialog(getContext());
        // Back cancels the in-flight request through presenter.cancel, while touches outside the
        // dialog are ignored.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(dialog -> {
            mPresenter.cancel("createPost");
        });

        mMessageView.setDropDownBackgroundResource(R.color.c17_bg_action_menu_buttom_navigation);
        mMessageView.setAdapter(mAutocompleteAdapter);
        mMessageView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMessageView.setDropDownAnchor(R.id.chipBorder);
        // Only User rows become an inline mention span; a row of any other type returns without
        // adding one.
        mMessageView.setOnItemClickListener((parent, v, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof User)) {
                return;
            }
            User mentionUser = (User) item;
            MentionUtil.createUserImageSpanInTextView(getContext(), mentionUser, mMessageView);
            // The mention icon is reset 100 ms later on this thread's looper instead of
            // immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMentionView.toStateNone();
                }
            }, 100);
        });
        mMessageView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mMessageView));
        mMessageView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());
        mMessageView.setOnBackKeyPressListener(() -> mMentionView.toStateNone());
        mMessageView.requestFocus();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.init(mChannelId);
    }

    private void initActivityLauncher() {
        mCameraLauncher = registerForActivityResult(new BaseActivityResultContract(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                uploadData(result.getData(), REQUEST_CAMERA);
            }
        });
        mRecordFileVideoLauncher = registerForActivityResult(new BaseActivityResultContract(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                uploadData(result.getData(), REQUEST_RECORD_FILE_VIDEO);
            }
        });
        mMultiPhotoLauncher = registerForActivityResult(new BaseActivityResultContract(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                uploadData(result.getData(), REQUEST_PHOTO_PICKER_MULTI_SELECT);
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("channelId", mChannelId);
        outState.putParcelable(ARG_CAMERA_FILE_URI, mCameraFileUri);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // hideKeyboard touches mMessageView and mMentionView, so it must run before
        // ButterKnife.unbind nulls those fields.
        hideKeyboard();
        mPresenter.detachView();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mAutocompleteAdapter.removeCallBacks();

        ButterKnife.unbind(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first closes an open emoji or image panel; only when the child back stack is empty
        // does the dialog handle back itself and close.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (!tryPopBackStack()) {
                    super.onBackPressed();
                }
            }
        };

        if (dialog.getWindow() != null) {
            // ADJUST_RESIZE resizes the window when the soft keyboard opens, instead of panning
            // it.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return dialog;
    }

    public void onKeyboardClick() {
        // Trace by state: 0 closes any panel and resets; 1 resets and clears the autocomplete
        // results; 2 closes any panel, appends mention text through MentionUtil and switches to
        // the mention state. Other values change nothing here, and in every case the keyboard is
        // then shown for the message view.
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
        }
        KeyboardUtil.showKeyboard(mMessageView);
    }

    @Override
    public void getAutoCompleteUserCount(int count) {
        // A count of 0 resets the icon; any positive count switches it to the mention state.
        if (count == 0) {
            mMentionView.toStateNone();
        } else {
            mMentionView.toStateMention();
        }
    }

    public void onShowEmoji() {
        // The toggle's checked state decides the action: when checked, it hides the keyboard,
        // closes any other panel and opens the emoji panel; when unchecked, it only closes the
        // open panel.
        if (mStickerView.isChecked()) {
            hideKeyboard();
            tryPopBackStack();
            showEmoji();
        } else {
            tryPopBackStack();
        }
    }

    public void showEmoji() {
        FragmentManager fragmentManager = getChildFragmentManager();
        mMentionView.toStateNone();
        // Added with a back stack entry, so tryPopBackStack and the back key can remove it later.
        FragmentUtil.replaceFragmentWithBackStackAndAnimation(
                fragmentManager,
                EmojiPagerFragment.newInstance(),
                R.id.widget_container,
                EmojiPagerFragment.TAG);
    }

    public void onShowPhotoSelect() {
        if (mPhotoView.isChecked()) {
            hideKeyboard();
            tryPopBackStack();

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // If read permission is denied, the photo toggle is unchecked, so it does not stay
                // checked for a panel that never opened.
                DexterUtil.checkReadExternalStoragePermission(
                        activity,
                        () -> {
                            showImageView();
                            return Unit.INSTANCE;
                        },
                        () -> {
                            mPhotoView.setChecked(false);
                            return Unit.INSTANCE;
                        });
            }
        } else {
            tryPopBackStack();
        }
    }

    public void onClickMessage() {
        tryPopBackStack();
        mMentionView.toStateNone();
    }

    /**
     * Only gaining focus closes panels; losing focus does nothing.
     */
    public void onMessageFocusChange(boolean hasFocus) {
        if (hasFocus) {
            tryPopBackStack();
            mMentionView.toStateNone();
        }
    }

    public void afterFilterChanged(Editable s) {
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.done);
        // The item is null when text changes before inflateMenu runs. Done is enabled only for
        // non-empty text: an empty string disables it, and "a" enables it.
        if (menuItem != null) {
            menuItem.setEnabled(s.length() > 0);
        }
    }

    @Override
    public void showUsers(List<User> users) {
        if (users != null) {
            mAutocompleteAdapter.setUsers(users);
        }
    }

    @Override
    public void showHashtags(List<String> hashtags) {
        if (hashtags != null) {
            mAutocompleteAdapter.setHashtags(hashtags);
        }
    }

    @Override
    public void showIsChannelEncrypted(Boolean isEncrypted) {
        // done reads this flag to decide whether to send the attributed form of the message.
        mIsChannelEncrypted = isEncrypted;
    }

    @Override
    public void createSticker(Sticker sticker) {
        // A sticker named "smile" is posted as ":smile:" with type "sticker". Emoji stickers are
        // instead inserted into the message text, and nothing is sent.
        final String content = ":" + sticker.name() + ":";
        if (sticker.isEmoji()) {
            ChatUtil.showEmojiInTextView(ChatUtil.insertEmojiInEditText(sticker, mMessageView), mMessageView,
                    mAccountManager, this);
        } else {
            mPresenter.createPost(mChannelId, content, "sticker");
            // The progress dialog opens after the request starts; createSuccess or showError hides
            // it again.
            mProgressDialog.show();
        }
    }

    @Override
    public void createSuccess() {
        // Hiding keeps the progress dialog object for reuse, while dismiss closes the whole
        // fragment after a successful post.
        mProgressDialog.hide();
        dismiss();
    }

    @Override
    public void showError(Throwable throwable) {
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), throwable);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showSticker() {

    }

    @Override
    public void uploadSuccess() {
        createSuccess();
    }

    @Override
    public void onMediaSelected(ArrayList<Uri> uris) {
        // An empty list returns. Otherwise only the first URI is uploaded, so with three picked
        // photos only the first is sent.
        if (uris.size() == 0) {
            return;
        }
        UploadFragment f = UploadFragment.newInstance(mChannelId, uris.get(0), true);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(f, "UploadFragment");
        // commitAllowingStateLoss is used because this can run from a result callback after state
        // was saved, where a plain commit throws.
        ft.commitAllowingStateLoss();
        tryPopBackStack();
    }

    @Override
    public void deleteEmoji() {
        // Sends only a delete key-down to the message view, which handles it as one press of the
        // delete key.
        mMessageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    void launchCamera() {
        hideKeyboard();
        tryPopBackStack();

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app to handle the capture, the method returns silently: nothing is launched
        // and no URI is recorded.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }
        File photoFile = null;
        try {
            // The temp file name is "JPEG_" plus a timestamp in TimeUtil's pattern plus "_", with
            // a ".jpg" suffix. An IOException shows an error dialog with its message and stops the
            // capture.
            String timeStamp = new SimpleDateFormat(TimeUtil.getBestDateTimePattern(), Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            photoFile = FileUtil.createTempFile(getContext(), imageFileName, ".jpg");
        } catch (IOException ex) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(ex.getMessage())
                    .show();
            return;
        }

        // Two URIs point at the same file. The plain file URI is kept for the upload after
        // capture, and the FileProvider content URI, with read/write grants, is what the camera
        // app receives to write into.
        mCameraFileUri = Uri.fromFile(photoFile);
        Uri photoURI = FileProvider.getUriForFile(getContext(), "com.zalvono.dschat.provider", photoFile);
        PackageUtil.addReadWriteUriPermission(getContext(), photoURI, intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        // The camera opens only after the CAMERA permission is granted. A denial is reported to
        // DexterUtil, and only while an activity is still attached and a response exists.
        DexterUtil.checkPermission(new BasePermissionListener() {
                                       @Override
                                       public void onPermissionGranted(PermissionGrantedResponse response) {
                                           mCameraLauncher.launch(intent);
                                       }

                                       @Override
                                       public void onPermissionDenied(PermissionDeniedResponse response) {
                                           FragmentActivity activity = getActivity();
                                           if (activity != null && response != null) {
                                               DexterUtil.onPermissionDenied(
                                                       activity,
                                                       response,
                                                       ChatPermission.CAMERA);
                                           }
                                       }
                                   },
                "android.permission.CAMERA",
                requireActivity());
    }

    void launchRecord() {
        hideKeyboard();
        tryPopBackStack();

        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // An EXTRA_VIDEO_QUALITY of 1 requests high quality. The recording comes back through the
        // REQUEST_RECORD_FILE_VIDEO branch, which reads the URI from the result data.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }

        // As in launchCamera, launching is gated on the CAMERA permission, and denials are
        // reported under that same kind.
        DexterUtil.checkPermission(new BasePermissionListener() {
                                       @Override
                                       public void onPermissionGranted(PermissionGrantedResponse response) {
                                           mRecordFileVideoLauncher.launch(intent);
                                       }

                                       @Override
                                       public void onPermissionDenied(PermissionDeniedResponse response) {
                                           FragmentActivity activity = getActivity();
                                           if (activity != null && response != null) {
                                               DexterUtil.onPermissionDenied(
                                                       activity,
                                                       response,
                                                       ChatPermission.CAMERA);
                                           }
                                       }
                                   },
                "android.permission.CAMERA",
                requireActivity());
    }

    void launchVideo() {
        // READ_MEDIA_VIDEO is checked only on API 33 and above; earlier versions open the picker
        // without a check.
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
                                                   DexterUtil.onPermissionDenied(
                                                           activity,
                                                           response,
                                                           ChatPermission.EXTERNAL_STORAGE);
                                               }
                                           }
                                       },
                    "android.permission.READ_MEDIA_VIDEO",
                    requireActivity());
        } else {
            openSystemFilePicker("video");
        }
    }

    void launchFile() {
        openSystemFilePicker("file");
    }

    /**
     * The file and video pickers both use mRecordFileVideoLauncher, so their results take the same
     * single-URI path as a recording. Any other type only hides the keyboard and closes panels.
     */
    private void openSystemFilePicker(String fileType) {
        hideKeyboard();
        tryPopBackStack();

        Intent intent = null;
        switch (fileType) {
            case "file":
                intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*");
                mRecordFileVideoLauncher.launch(intent);
                break;
            case "video":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and above this is the system photo picker, limited to videos by
                    // the setType call below.
                    intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT)
                            .addCategory(Intent.CATEGORY_OPENABLE);
                }
                mRecordFileVideoLauncher.launch(intent.setType("video/*"));
                break;
        }
    }

    /**
     * Pop back stack if there was a fragment shown on it.
     *
     * @return true if a fragment was removed from the back stack. false otherwise.
     */
    private boolean tryPopBackStack() {
        // A call made while a pop is in progress returns false without popping again.
        if (mIsPoppingBackStack) return false;

        FragmentManager fragmentManager = getChildFragmentManager();

        Log.e(TAG, "tryPopBackStack(): " + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() > 0) {
            mIsPoppingBackStack = true;
            // The fragment in the container is the panel about to be popped, so the toggle that
            // opened it is unchecked to match.
            Fragment f = fragmentManager.findFragmentById(R.id.widget_container);
            if (f instanceof EmojiPagerFragment) {
                mStickerView.setChecked(false);
            } else if (f instanceof ImagePreviewFragment) {
                mPhotoView.setChecked(false);
            }
            mMentionView.toStateNone();
            fragmentManager.popBackStack();
            mIsPoppingBackStack = false;
            return true;
        }
        return false;
    }

    private void done() {
        // Blank text returns silently; the done item is disabled for empty text anyway.
        if (TextUtils.isEmpty(mMessageView.getText().toString())) {
            return;
        }
        // The attributed form is sent only when the API manager reports support for that post API
        // at version 4 and the channel is not encrypted. For example, supported but encrypted
        // gives plain text.
        final boolean supportMentionMe = mApiManager.support("SYNO.Chat.Post", 4);
        final boolean isAttributedBody = supportMentionMe && !mIsChannelEncrypted;
        Spannable spannable = ChatUtil.getMessageInEditText(mMessageView, isAttributedBody);
        mPresenter.createPost(mChannelId, spannable.toString(), "normal");
        mProgressDialog.show();
    }

    private void hideKeyboard() {
        // Clearing focus after hiding the keyboard keeps the field from reopening it, and
        // resetting the mention icon matches the closed keyboard.
        KeyboardUtil.hideKeyboard(getView());
        mMessageView.clearFocus();
        mMentionView.toStateNone();
    }

    private void showImageView() {
        // On API 33 and above the system picker allows up to MediaStore's limit, and the toggle is
        // unchecked at once because no panel is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            final Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            int maxCount = MediaStore.getPickImagesMaxLimit();
            intent.setType("image/*").putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxCount);
            mMultiPhotoLauncher.launch(intent);
            mPhotoView.setChecked(false);
        } else {
            // Earlier versions show ImagePreviewFragment as a back-stacked panel, and its toggle
            // stays checked until tryPopBackStack closes it.
            mMentionView.toStateNone();
            NavigationController.replaceFragmentToActivityWithBackStack(
                    getChildFragmentManager(),
                    ImagePreviewFragment.newInstance(true),
                    R.id.widget_container,
                    true,
                    true);
        }
    }

    private void uploadData(Intent intent, int requestCode) {
        // The camera branch uses the saved file URI and ignores the result data, because the image
        // was written to the EXTRA_OUTPUT target. The other two branches need non-null result
        // data.
        switch (requestCode) {
            case REQUEST_CAMERA:
                uploadData(mCameraFileUri);
                break;
            case REQUEST_PHOTO_PICKER_MULTI_SELECT:
                if (intent != null) {
                    uploadData(intent.getClipData());
                }
                break;
            case REQUEST_RECORD_FILE_VIDEO:
                if (intent != null) {
                    Uri uri = intent.getData();
                    uploadData(uri);
                }
                break;
        }
    }

    private void uploadData(Uri uri) {
        if (uri != null) {
            // A null URI uploads nothing. Otherwise the UploadFragment is added by tag with no
            // container, using commitAllowingStateLoss for the same reason as in onMediaSelected.
            UploadFragment uploadDialog = UploadFragment.newInstance(mChannelId, uri, true);
            getChildFragmentManager().beginTransaction()
                    .add(uploadDialog, "UploadFragment")
                    .commitAllowingStateLoss();
        }
    }

    private void uploadData(ClipData data) {
        if (data != null) {
            // Multi-select results come back as ClipData. Each URI is converted where needed and
            // passed to onMediaSelected, which uploads only the first.
            List<Uri> uris = UriUtil.getUriListFromClipData(data);
            uris.replaceAll(UriUtil::convertToExternalContentUriIfNecessary);
            this.onMediaSelected(new ArrayList<>(uris));
        }
    }

}
