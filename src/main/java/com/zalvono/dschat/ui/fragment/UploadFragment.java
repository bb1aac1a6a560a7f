/*
 * Shows a dialog-styled screen for sending one file, given as a Uri, to a channel or thread with
 * an optional description. The factory methods store the inputs as arguments, and onCreate reads
 * them back. onCreateView binds the views and attaches the presenter. It reads the file's MIME
 * type, name and size on an IO thread, then shows an icon, name and size on the main thread, and
 * sets up mention autocomplete that the presenter's member and hashtag results fill. Tapping the
 * icon asks the presenter for a preview file, which previewSuccess opens in a viewer app. The done
 * menu item hands the description and Uri to a child UploadProgressFragment, and uploadFinish
 * notifies the parent fragment and dismisses this dialog.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.mvpview.UploadMvpView;
import com.zalvono.dschat.ui.presenter.UploadPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileIconMap;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.sylib.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadFragment extends BaseDialogFragment implements UploadMvpView, UploadProgressFragment.Callbacks {
    private static final String TAG = UploadFragment.class.getSimpleName();

    /**
     * Implemented by the parent fragment, which onAttach picks up. uploadSuccess is called from
     * uploadFinish just before this dialog dismisses.
     */
    public interface Callbacks {
        void uploadSuccess();
    }

    /**
     * These must already be set when onCreateView runs, because it uses mPresenter,
     * mPreferencesHelper and mAutocompleteAdapter at once.
     */
    @Inject UploadPresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject AutocompleteAdapter mAutocompleteAdapter;
    @Inject AccountManager mAccountManager;
    @Inject ApiManager mApiManager;

    /**
     * Assigned by UploadFragment$$ViewBinder during ButterKnife.bind and nulled by unbind, so they
     * are usable only between onCreateView and onDestroyView.
     */
    Toolbar mToolbar;
    ImageView mTypeView;
    TextView mNameView;
    TextView mSizeView;
    MsgMultiAutoCompleteTextView mDescView;

    private Callbacks mCallbacks;
    private int mChannelId;
    private Uri mUri;
    /**
     * Stays false until the presenter calls showIsChannelEncrypted. done reads it to turn mention
     * spans off for encrypted channels.
     */
    private boolean mIsChannelEncrypted;

    /**
     * Created in onCreateView and shown while a preview is prepared. It is hidden on a result or
     * an error and dismissed in onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The framework re-creates fragments through this constructor, which is why all inputs travel
     * in the arguments Bundle and not in constructor parameters.
     */
    public UploadFragment() {
        // Required empty constructor
    }

    /**
     * Sets neither threadId nor isThread, so onCreate reads them as 0 and false.
     */
    public static UploadFragment newInstance(int channelId, Uri uri) {
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both keep their defaults, 0 and false, unless the matching factory stored them.
     */
    private long mThreadId;
    private boolean mIsThread;

    /**
     * Use this factory method to create a new instance of
     * this fragment when post the thread.
     *
     * @param channelId the channel id.
     * @return A new instance of fragment UploadFragment.
     */
    public static UploadFragment newInstance(int channelId, Uri uri, boolean isThread) {
        // Leaves threadId out, so onCreate reads it as 0.
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putParcelable("uri", uri);
        args.putBoolean("isThread", isThread);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment when post the reply message.
     *
     * @param channelId the channel id.
     * @param threadId the thread id.
     * @return A new instance of fragment UploadFragment.
     */
    public static UploadFragment newInstance(int channelId, long threadId, Uri uri) {
        // Leaves isThread out, so onCreate reads it as false.
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putParcelable("uri", uri);
        args.putLong("threadId", threadId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent fragment can receive the callback. If there is none, or it does not
        // implement Callbacks, mCallbacks stays null and uploadFinish only dismisses.
        Fragment parent = getParentFragment();
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created in onCreateDialog, or the theme is not
        // applied.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        // Missing keys fall back to Bundle defaults: 0 for channelId and threadId, null for uri,
        // false for isThread.
        if (getArguments() != null) {
            mChannelId = getArguments().getInt("channelId");
            mUri = getArguments().getParcelable("uri");
            mThreadId = getArguments().getLong("threadId");
            mIsThread = getArguments().getBoolean("isThread", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);

        // Binding must come before any use of mToolbar, mTypeView or mDescView below. Attaching
        // the presenter here lets later presenter calls report back to this view.
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(v -> {
            // Dismiss the dialog fragment
            View root = v.getRootView();
            // A full down-then-up Back key pair is sent to the root view, so the dialog closes
            // through its normal Back handling.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });

        mToolbar.inflateMenu(R.menu.menu_upload);
        mToolbar.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.done) {
                done();
            }
            // Every menu item is reported as consumed, including items other than done.
            return true;
        });

        // The view only triggers the chain, and map ignores it. subscribeOn moves the
        // content-resolver and file work onto the IO scheduler wherever it appears in the chain,
        // and observeOn brings the result back to the main thread for the view updates.
        Observable.just(view)
                .map(params -> {
                    ContentResolver cr = getContext().getContentResolver();
                    // These defaults survive a missing cursor, an empty result or a caught lookup
                    // failure. A size of 0 later hides the size label.
                    String filename = "";
                    String type;
                    long size = 0;

                    String scheme = mUri.getScheme();

                    // Standard quality shrinks images before upload
                    boolean isShrink = "standard".equals(mPreferencesHelper.imageUploadQuality());

                    if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        // The extension is lowercased before the MIME lookup. For example, a path
                        // ending in Photo.JPG gives "jpg", and the name and byte length come
                        // straight from the File.
                        String ext = MimeTypeMap.getFileExtensionFromUrl(mUri.toString()).toLowerCase();
                        type = FileUtil.getMimeType(ext);
                        File file = new File(mUri.getPath());
                        filename = file.getName();
                        size = file.length();
                    } else {
                        // For content Uris the providing app reports the MIME type, which may be
                        // null.
                        type = cr.getType(mUri);

                        // Query for content://
                        final String[] sLoadFilePathProjection = new String[] {
                                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
                        };

                        // try-with-resources closes the cursor. These literal column names are the
                        // values of OpenableColumns.DISPLAY_NAME and SIZE. getColumnIndexOrThrow
                        // throws IllegalArgumentException for a missing column; it is caught, so a
                        // name read before a missing size column is kept with size 0.
                        try (Cursor cursor = cr.query(mUri, sLoadFilePathProjection, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                filename = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                            }
                        } catch (IllegalArgumentException e) {
                            LoggerUtil.e(TAG + "::onCreateView failed", e);
                        }
                    }

                    // Setting 0 makes the subscriber hide the size label instead of showing the
                    // size from before shrinking.
                    if (isShrink && type != null && type.startsWith("image")) {
                        // Shrink the image, we don't know the size before actual shrinking
                        size = 0;
                    }

                    // Append an extension derived from the MIME type when the name lacks one
                    filename = FileUtil.appendExtToFilenameIfNecessary(filename, type);

                    // Carries the three results across the thread switch to the main-thread
                    // subscriber.
                    return new FileData(type, filename, size);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(fileData -> {
                    // Image types show the image itself as a thumbnail, loaded from mUri. All
                    // other types get an icon resource.
                    if (fileData.type != null && fileData.type.startsWith("image")) {
                        GlideChat.with(this)
                                .load(mUri)
                                .into(mTypeView);
                    } else {
                        String type = fileData.type;
                        // The extension comes from the MIME type, for example "application/pdf"
                        // gives "pdf". When the type is unknown or null this returns null, and the
                        // icon is chosen from the filename instead.
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                        int resId;
                        if (ext != null) {
                            resId = FileIconMap.getResIdByExt(ext);
                        } else {
                            resId = FileIconMap.getResIdByName(fileData.filename);
                        }
                        mTypeView.setImageResource(resId);
                    }
                    mNameView.setText(fileData.filename);
                    // A size of 0 means unknown, either not reported or cleared for shrinking, so
                    // the label is hidden rather than showing zero bytes.
                    if (fileData.size > 0) {
                        mSizeView.setText(FileUtils.byteCountToDisplaySize(fileData.size, 3));
                    } else {
                        mSizeView.setVisibility(View.GONE);
                    }
                }, error -> {
                });

        mDescView.setAdapter(mAutocompleteAdapter);
        // The adapter is filled later through showUsers and showHashtags. Only picks that are User
        // objects become a mention image span, and any other item returns early.
        mDescView.setOnItemClickListener((parent, view1, position, id) -> {
            Object object = parent.getItemAtPosition(position);
            if (!(object instanceof User)) {
                return;
            }

            User user = (User) object;
            MentionUtil.createUserImageSpanInTextView(getContext(), user, mDescView);
        });

        mDescView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mDescView));
        mDescView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());

        // The dialog can be cancelled with Back but not by touching outside it. Cancelling tells
        // the presenter to stop its "preview" work.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(dialog -> {
            mPresenter.cancel("preview");
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the members and hashtags for mentions.
        mPresenter.queryMembers(mChannelId);
        // Since the presenter was attached in onCreateView, its answers reach showUsers and
        // showHashtags.
        mPresenter.queryHashtags(mChannelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before unbinding stops presenter callbacks from reaching view fields that
        // unbind is about to null.
        mPresenter.detachView();
        ButterKnife.unbind(this);

        if (mProgressDialog != null) {
            // Dismissing here keeps the progress dialog's window from outliving the fragment's
            // view.
            mProgressDialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());

        Window window = dialog.getWindow();
        if (window != null) {
            // Resizing the window when the keyboard opens keeps the description field visible
            // above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    /**
     * Called from the binder's click listener on the type icon. The presenter answers with
     * previewSuccess or showError, and each of these hides the progress dialog.
     */
    public void onTypeClicked() {
        if (mUri != null) {
            mPresenter.preview(getContext(), mUri);
        }
        mProgressDialog.show();
    }

    @Override
    public void showUsers(List<User> list) {
        if (list != null) {
            mAutocompleteAdapter.setUsers(list);
        }
    }

    @Override
    public void showHashtags(List<String> list) {
        if (list != null) {
            mAutocompleteAdapter.setHashtags(list);
        }
    }

    @Override
    public void showIsChannelEncrypted(Boolean isEncrypted) {
        mIsChannelEncrypted = isEncrypted;
    }

    @Override
    public void showError(Throwable e) {
        // hide keeps the dialog object, so the next tap on the icon can show it again.
        mProgressDialog.hide();
        ErrorUtil.showError(getContext(), e);
    }

    @Override
    public void showEmpty() {
        // not use
    }

    @Override
    public void uploadSuccess() {
        // not use
    }

    @Override
    public void uploadFail() {
        // not use
    }

    @Override
    public void uploadFinish() {
        if (mCallbacks != null) {
            mCallbacks.uploadSuccess();
        }
        // The parent is notified before dismissal, so it can act while this dialog is still
        // attached.
        dismiss();
    }

    @Override
    public void uploadCancel() {
        // not use
    }

    @Override
    public void previewSuccess(File file) {
        mProgressDialog.hide();
        open(file);
    }

    /**
     * Returns silently when there is no Uri or no connection id. In that case no progress fragment
     * is shown and the dialog stays open.
     */
    private void done() {
        if (mUri == null) {
            return;
        }

        String connId = mAccountManager.getConnId();
        if (TextUtils.isEmpty(connId)) {
            Log.e(TAG, "connId is empty");
            return;
        }

        // Mentions are kept only when mApiManager reports the post API at level 4 and the channel
        // is not encrypted. The flag tells ChatUtil.getMessageInEditText how to turn mention spans
        // into text.
        boolean isSupportMention = mApiManager.support("SYNO.Chat.Post", 4) && !mIsChannelEncrypted;
        CharSequence message = ChatUtil.getMessageInEditText(mDescView, isSupportMention);
        ArrayList<Uri> fileUriArrayList = new ArrayList<>();
        // UploadProgressFragment takes a list, so the single Uri is wrapped in a one-element list.
        fileUriArrayList.add(mUri);

        UploadProgressFragment progressFragment =
                UploadProgressFragment.newInstance(mChannelId, mThreadId, mIsThread, message.toString(), fileUriArrayList);

        // Using the child fragment manager keeps the progress fragment inside this dialog and
        // removes it together with this dialog.
        progressFragment.show(getChildFragmentManager(), "UploadProgressFragment");
    }

    private void open(File file) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.zalvono.dschat.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageUtil.addReadWriteUriPermission(getContext(), uri, intent);

        // The lookup is done on the lowercased extension. For example, "report.PDF" gives "pdf"
        // and then "application/pdf"; an unknown extension yields null.
        String extension = FileUtil.getFileExtension(file.getName()).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mimeType != null) {
            // find an app that can view this file
            intent.setDataAndType(uri, mimeType);
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
            // startActivity needs for an implicit intent.
            List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!activities.isEmpty()) {
                getContext().startActivity(intent);
                return;
            }
        }

        // Reached when the MIME type is unknown or no app can open it, so the user is asked to
        // pick a type for the same Uri.
        FileUtil.showMimeTypeDialog(getContext(), uri);
    }

    /**
     * An immutable-by-use holder that passes the type, name and size from the IO-thread map to the
     * main-thread subscriber.
     */
    private class FileData {
        String type;
        String filename;
        long size;

        FileData(String type, String filename, long size) {
            this.type = type;
            this.filename = filename;
            this.size = size;
        }
    }
}
