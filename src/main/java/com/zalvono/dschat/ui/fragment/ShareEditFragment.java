/*
 * Builds a post from an Android share Intent. The intent's streams and text become a preview,
 * either image thumbnails, a file icon or an Open Graph link card, plus an editable message with
 * user-mention autocomplete. The message is then sent to the channel whose id is kept in
 * preferences as the last shared one. createPost chooses the path: with no URIs it calls
 * presenter.createPost, and with URIs it starts checkLinkBeforeUpload, while upload() opens
 * UploadProgressFragment for the transfer. Missing key pairs open passphrase dialogs, and
 * one-time-password errors open a code dialog whose login is posted through ShareHandler. Their
 * success callbacks call createPost again. onCreate must set up mUris and mHandler before
 * onViewCreated handles the intent.
 */
package com.zalvono.dschat.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.AutocompleteAdapter;
import com.zalvono.dschat.ui.mvpview.ShareEditMvpView;
import com.zalvono.dschat.ui.presenter.ShareEditPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileIconMap;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.MentionUtil;
import com.zalvono.dschat.util.permission.DexterUtil;
import com.zalvono.dschat.widget.MsgMultiAutoCompleteTextView;
import com.zalvono.sylibx.syhttp3.relay.RelayException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.inject.Inject;

import kotlin.Unit;

import org.opengraph.OpenGraph;

public class ShareEditFragment extends BaseFragment implements
        ShareEditMvpView,
        ShareChannelFragment.Callbacks,
        CreatePassphraseFragment.Callbacks,
        PassphraseFragment.Callbacks,
        UploadProgressFragment.Callbacks {

    /**
     * onSuccess is called after a text-only post succeeds and after UploadProgressFragment reports
     * it has finished.
     */
    public interface Callbacks {
        void onSuccess();

        void onError(Throwable e);
    }

    /**
     * Multiple shares above this are cut to the first 50 after an alert; for example, 73 shared
     * items become 50 URIs.
     */
    private static final int MAX_UPLOAD_COUNT = 50;

    private static final String TAG = "ShareEditFragment";

    /**
     * The share Intent is stored in the arguments under "intent" so it survives fragment
     * recreation; onCreate reads it back from there.
     */
    public static ShareEditFragment newInstance(Intent intent) {
        ShareEditFragment fragment = new ShareEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Inject
    AutocompleteAdapter mAutocompleteAdapter;
    @Inject
    ApiManager mApiManager;
    @Inject
    PreferencesHelper mPreferencesHelper;
    @Inject
    ShareEditPresenter mPresenter;

    /**
     * Assigned by ButterKnife.bind in onCreateView and nulled by unbind in onDestroyView, so they
     * may only be used while the view exists.
     */
    Toolbar mToolbar;
    RelativeLayout mThumbLayout;
    ImageView mThumbView;
    ImageView mThumb1View;
    ImageView mThumb2View;
    TextView mThumbDescView;
    MsgMultiAutoCompleteTextView mMessageView;
    RelativeLayout mOGLayout;
    ImageView mOGImageView;
    TextView mOGTitleView;
    TextView mOGUrlView;
    TextView mChannelView;

    private Callbacks mCallbacks;
    private ProgressDialog mProgressDialog;
    private ShareHandler mHandler;

    /**
     * Holds the shared stream URIs. A non-empty list makes createPost take the upload path instead
     * of a plain text post.
     */
    private ArrayList<Uri> mUris;
    private Intent mIntent;
    /**
     * Set by showChannel and read in createPost, where an encrypted channel turns off markup.
     */
    private boolean mIsChannelEncrypted;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks)
            mCallbacks = (Callbacks) context;

        // The parent fragment is checked after the context, so when both implement Callbacks the
        // parent fragment receives the results.
        Fragment fragment = getParentFragment();
        if (fragment instanceof Callbacks)
            mCallbacks = (Callbacks) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // mIntent stays null when there are no arguments, and onViewCreated then skips intent
        // handling.
        mIntent = bundle != null ? (Intent) bundle.getParcelable("intent") : null;
        mUris = new ArrayList<>();
        mHandler = new ShareHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_edit, container, false);
        // Views must be bound before the presenter is attached and before any listener below
        // touches the fields.
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        mToolbar.inflateMenu(R.menu.menu_share_edit);
        // The navigation button fakes a back press by sending a down and an up KEYCODE_BACK event
        // to the root view, so the host's normal back handling runs.
        mToolbar.setNavigationOnClickListener((v) -> {
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mToolbar.setOnMenuItemClickListener((item) -> {
            int menuId = item.getItemId();
            if (menuId == R.id.share) {
                createPost();
            }
            // Returning true consumes every menu click, including ids other than share.
            return true;
        });

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Touches outside are ignored, so this fires on a back press and cancels the presenter
        // task tagged "createPost".
        mProgressDialog.setOnCancelListener((dialog) -> mPresenter.cancel("createPost"));

        mMessageView.setAdapter(mAutocompleteAdapter);
        mMessageView.setOnItemClickListener((parent, view1, position, id) -> {
            Object object = parent.getItemAtPosition(position);
            // Only User suggestions become mention spans; any other adapter item is ignored.
            if (!(object instanceof User))
                return;

            MentionUtil.createUserImageSpanInTextView(getContext(), (User) object, mMessageView);
        });
        mMessageView.addTextChangedListener(new MentionUtil.TextChangeWatcher(mMessageView));
        mMessageView.setTokenizer(new MsgMultiAutoCompleteTextView.SpaceTokenizer());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The intent is handled here rather than in onCreate because handleIntent writes into
        // views bound in onCreateView.
        Intent intent = mIntent;
        if (intent != null) {
            handleIntentOnViewCreated(intent);
        }

        // Loads the last shared channel and its members, which feed the mention adapter through
        // showAllUsers.
        int channelId = mPreferencesHelper.getLastSharedChannelId();
        mPresenter.queryChannelOrDefault(channelId);
        mPresenter.observeMembers(channelId);
    }

    private void handleIntentOnViewCreated(Intent intent) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Intents that carry EXTRA_STREAM are handled inside the lambda given to DexterUtil's
        // storage permission check. Returning Unit.INSTANCE satisfies the Kotlin function type it
        // expects.
        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            DexterUtil.checkReadExternalStoragePermission(activity, () -> {
                handleIntent(intent);
                return Unit.INSTANCE;
            });
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are nulled, so it stops calling back into
        // views that no longer exist.
        mPresenter.detachView();
        ButterKnife.unbind(this);

        // Dismissing the dialog here stops it from outliving the view and leaking its window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The picker opens with the last shared channel selected, and the choice returns through
     * onSelectChannel.
     */
    public void onClickChooseChannel() {
        ShareChannelFragment.newInstance(mPreferencesHelper.getLastSharedChannelId())
                .show(getChildFragmentManager(), "ShareChannelFragment");
    }

    @Override
    public void showChannel(Channel channel) {
        mChannelView.setText(channel.displayName());
        mIsChannelEncrypted = channel.encrypted();
    }

    @Override
    public void showAllUsers(List<User> users) {
        // A null list leaves the adapter's previous users in place.
        if (users == null) {
            return;
        }
        mAutocompleteAdapter.setUsers(users);
    }

    @Override
    public void showOpenGraph(OpenGraph og) {
        // Each field is applied only when non-empty, so a title taken from EXTRA_SUBJECT in
        // handleText stays when the page has none.
        String title = og.getContent("title");
        String url = og.getOriginalUrl();
        String image = og.getContent("image");

        if (!TextUtils.isEmpty(title)) mOGTitleView.setText(title);
        if (!TextUtils.isEmpty(url)) mOGUrlView.setText(url);
        if (!TextUtils.isEmpty(image))
            Glide.with(this)
                    .load(Uri.parse(image))
                    .into(mOGImageView);
    }

    // =============================================================================================
    // Create Post
    // =============================================================================================

    @Override
    public void upload() {
        // hide, unlike dismiss, keeps the dialog usable for later show calls from createPost and
        // login.
        mProgressDialog.hide();

        // The converted message is written back into the field and then read as a string, so msg
        // is the processed text rather than the raw input.
        Spannable spannable = ChatUtil.getMessageInEditText(mMessageView);
        mMessageView.setText(spannable);
        String msg = mMessageView.getText().toString();

        UploadProgressFragment.newInstance(mPreferencesHelper.getLastSharedChannelId(), 0, false, msg, mUris)
                .show(getChildFragmentManager(), "UploadProgressFragment");
    }

    @Override
    public void uploadCancel() {

    }

    @Override
    public void uploadFail() {

    }

    @Override
    public void uploadSuccess() {

    }

    /**
     * The host is told of success when the upload fragment reports it has finished.
     */
    @Override
    public void uploadFinish() {
        Callbacks callbacks = mCallbacks;
        if (callbacks != null)
            callbacks.onSuccess();
    }

    @Override
    public void createPostSuccess() {
        mProgressDialog.hide();

        Callbacks callbacks = mCallbacks;
        if (callbacks != null)
            callbacks.onSuccess();
    }

    /**
     * After a passphrase is created the post is retried from the start, and createPost rereads the
     * message, channel and URIs.
     */
    @Override
    public void createSuccess() {
        createPost();
    }

    @Override
    public void createCancel() {

    }

    @Override
    public void decryptSuccess() {
        createPost();
    }

    @Override
    public void decryptCancel() {

    }

    @Override
    public void loginSuccess() {
        // After an OTP login the progress dialog is hidden and the post that failed is retried.
        mProgressDialog.hide();
        createPost();
    }

    @Override
    public void showError(Throwable e) {
        mProgressDialog.hide();

        // A key pair with no public key leads to creating a passphrase; otherwise the user enters
        // the existing one. Either dialog's success callback calls createPost again.
        // commitAllowingStateLoss avoids an exception when the error arrives after the state was
        // saved.
        if (e instanceof NoKeyPairException) {
            NoKeyPairException noKeyPairException = (NoKeyPairException) e;
            Base64ChatKeyPair keyPair = noKeyPairException.base64KeyPair();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (Base64ChatKeyPair.noPublicKey(keyPair)) {
                CreatePassphraseFragment fragment = CreatePassphraseFragment.newInstance();
                transaction.add(fragment, "CreatePassphraseFragment");
            } else {
                PassphraseFragment fragment = PassphraseFragment.newInstance();
                transaction.add(fragment, "PassphraseFragment");
            }
            transaction.commitAllowingStateLoss();
            return;
        }

        // handleException returns true once it has shown its own dialog; only errors it does not
        // match reach the generic ErrorUtil dialog.
        if (handleException(e)) {
            return;
        }

        ErrorUtil.showError(getContext(), R.style.AlertDialogTheme, e);
    }

    // =============================================================================================

    @Override
    public void onSelectChannel(int channelId) {
        // The choice is saved first because createPost and upload read the channel id back from
        // preferences. Then the channel and its members are observed again.
        mPreferencesHelper.setLastSharedChannelId(channelId);
        mPresenter.observeDBChannel(channelId);
        mPresenter.observeMembers(channelId);
    }

    // =============================================================================================
    // Handle Uris and Text
    // =============================================================================================

    private void handleIntent(@NonNull Intent intent) {
        final String action = intent.getAction();
        // With no action or no extras the method returns before the keyboard is shown.
        if (TextUtils.isEmpty(action)) return;

        final String type = intent.getType();
        final Bundle extras = intent.getExtras();
        final String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (extras == null) return;

        // A single send may carry both a stream and text, and both are handled.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri fileUri = extras.getParcelable(Intent.EXTRA_STREAM);
            if (fileUri != null) {
                mUris.add(fileUri);
                handleUris(type, mUris);
            }
            if (text != null) {
                handleText(subject, text);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            List<Uri> list = extras.getParcelableArrayList(Intent.EXTRA_STREAM);

            if (list != null && !list.isEmpty()) {
                // For 60 items, the alert is shown and subList(0, 50) keeps the first 50; addAll
                // then copies those into mUris.
                if (list.size() > MAX_UPLOAD_COUNT) {
                    new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                            .setTitle(R.string.error)
                            .setMessage(getString(R.string.error_share_exceed_max_files, MAX_UPLOAD_COUNT))
                            .setPositiveButton(R.string.str_ok, null)
                            .show();
                    list = list.subList(0, MAX_UPLOAD_COUNT);
                }
                mUris.addAll(list);
                handleUris(type, mUris);
            }
            if (text != null) {
                handleText(subject, text);
            }
        }

        // The keyboard opens on the message field after any handled send action.
        KeyboardUtil.showKeyboard(mMessageView);
    }

    private void handleUris(@NonNull String type, @NonNull List<Uri> list) {
        if (list == null || list.isEmpty()) return;

        // At most the first three URIs are previewed, whatever the total count.
        Uri uri0 = list.get(0);
        int size = list.size();
        Uri uri1 = size > 1 ? list.get(1) : null;
        Uri uri2 = size > 2 ? list.get(2) : null;

        // The intent's single MIME type picks the branch for all URIs. For five images, the first
        // three get thumbnails and the caption shows 5. For non-images, several files show a
        // generic icon with their count, and one file shows an icon chosen by extension.
        if (type.startsWith("image/")) {
            loadImage(uri0, mThumbView);
            if (uri1 != null) {
                loadImage(uri1, mThumb1View);
                mThumb1View.setVisibility(View.VISIBLE);
            }
            if (uri2 != null) {
                loadImage(uri2, mThumb2View);
                mThumb2View.setVisibility(View.VISIBLE);
            }
            if (size > 1) {
                mThumbDescView.setText(getString(R.string.num_photos, size));
                mThumbDescView.setVisibility(View.VISIBLE);
            }
        } else {
            if (size > 1) {
                mThumbView.setImageResource(R.drawable.multiple_files);
                mThumbDescView.setText(getString(R.string.num_files, size));
                mThumbDescView.setVisibility(View.VISIBLE);
            } else {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String extension = mime.getExtensionFromMimeType(type);
                String name = FileUtil.getFileNameFromUri(uri0, getContext());
                // The file name is used only when the MIME type has no known extension.
                int resId = extension != null ?
                        FileIconMap.getResIdByExt(extension) :
                        FileIconMap.getResIdByName(name);
                mThumbView.setImageResource(resId);
            }
        }
        mThumbLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both the disk and the memory cache are skipped, so each shared content URI is decoded fresh
     * instead of from a cached copy.
     */
    private void loadImage(Uri uri, ImageView imageView) {
        Glide.with(this)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * Only when the whole trimmed text is a single web URL does it become an Open Graph card with
     * the subject as title. Otherwise the text goes into the message field.
     */
    private void handleText(String subject, @NonNull String text) {
        text = text.trim();
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            try {
                String group = matcher.group(0);
                // The match must cover the entire text; in text such as a sentence followed by a
                // link, the match is shorter, so the loop goes on and the text ends up in the
                // message field.
                if (group != null && group.length() == text.length()) {
                    mOGLayout.setVisibility(View.VISIBLE);
                    mOGTitleView.setText(subject);
                    mOGUrlView.setText(group);

                    mPresenter.fetchOpenGraph(group);
                    return;
                }
            } catch (NumberFormatException ignored) { }
        }

        // A trailing newline is added, and the cursor is placed after it, so the user types below
        // the shared text. Empty text leaves the field empty.
        if (text.length() > 0) text = text + "\n";
        mMessageView.setText(text);
        mMessageView.setSelection(text.length());
    }

    private void createPost() {
        // Markup is used only when mApiManager reports support for that post API at version 4 and
        // the channel is not encrypted.
        boolean markupEnabled = mApiManager.support("SYNO.Chat.Post", 4) && !mIsChannelEncrypted;
        String message = ChatUtil.getMessageInEditText(mMessageView, markupEnabled).toString();

        int channelId = mPreferencesHelper.getLastSharedChannelId();

        // On the text-only path the card URL is appended after a space, so "hi" becomes "hi " plus
        // the URL. When both the message and the URL are empty, nothing is sent and no dialog
        // appears.
        if (mUris.isEmpty()) {
            String ogUrl = mOGUrlView.getText().toString();
            if (!TextUtils.isEmpty(ogUrl)) {
                message += (" " + ogUrl);
            }
            if (!TextUtils.isEmpty(message)) {
                mPresenter.createPost(channelId, message, "normal");
                mProgressDialog.show();
            }
        } else {
            // With files attached, this only starts the presenter's link check; upload() later
            // hides the dialog and opens the upload fragment.
            mPresenter.checkLinkBeforeUpload();
            mProgressDialog.show();
        }
    }

    // =============================================================================================
    // Handle error
    // =============================================================================================

    private boolean handleException(Throwable throwable) {
        // ApiException 403, 404 and 406 go to the OTP prompt. 405, 407 and 411 show the
        // exception's own message resource. RelayException errno 19 shows the tunnel-disabled
        // text. Every other error returns false.
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            int error = apiException.getError();
            switch (error) {
                case 403:
                case 404:
                case 406:
                    promptEnterOTPDialog(error);
                    return true;
                case 405:
                case 407:
                case 411:
                    promptErrorDialog(apiException.getResId());
                    return true;
            }
        } else if (throwable instanceof RelayException) {
            RelayException relayException = ((RelayException) throwable);
            if (relayException.getErrno() == 19) {
                promptErrorDialog(R.string.error_tunnel_disabled);
                return true;
            }
        }

        return false;
    }

    private void promptEnterOTPDialog(int error) {
        FragmentActivity activity = getActivity();
        switch (error) {
            case 403:
            // For 403 and 404 the user enters a code and may mark the device as trusted; 406 only
            // shows the enforced-OTP message, with no input.
            case 404: {
                @SuppressLint("InflateParams")
                View view = View.inflate(activity, R.layout.dialog_enter_otp, null);
                EditText otpCode = view.findViewById(R.id.otp);
                CheckBox trustDevice = view.findViewById(R.id.trust_device);

                new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                        .setView(view)
                        .setTitle(R.string.error)
                        .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    String code = otpCode.getText().toString();
                    boolean trust = trustDevice.isChecked();
                    MyAccount account = mPreferencesHelper.getAccount();
                    // Without a stored account the login attempt is abandoned after logging.
                    if (account == null) {
                        Log.e(TAG, "preference account is null");
                        return;
                    }
                    account.otpCode = code;
                    account.trustDevice = trust;
                    // The login is posted through mHandler, so it runs as a later message on the
                    // handler's looper rather than inside the dialog's click callback.
                    mHandler.sendMessage(ShareHandler.LOGIN, account);
                }).setNegativeButton(R.string.str_cancel, null).show();
                break;
            }
            case 406: {
                new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_otp_enforced)
                        .setPositiveButton(R.string.str_ok, null)
                        .show();
                break;
            }
        }
    }

    private void promptErrorDialog(int resId) {
        new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.error)
                .setMessage(resId)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    private void promptChannelNotExistDialog() {
        new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.error)
                .setMessage(R.string.channel_not_exist)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    /**
     * A static class with a WeakReference, so queued messages do not keep a destroyed fragment
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class ShareHandler extends Handler {

        private final WeakReference<ShareEditFragment> mFragment;

        ShareHandler(ShareEditFragment fragment){
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * LOGIN expects a MyAccount in obj, and CREATE calls createPost with no payload.
         */
        static final int LOGIN = 1;
        static final int CREATE = 2;

        void sendMessage(int what) {
            Message msg = Message.obtain();
            msg.what = what;
            sendMessage(msg);
        }

        void sendMessage(int what, Object object) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = object;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            ShareEditFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case LOGIN: {
                    Object object = msg.obj;
                    // A LOGIN message whose obj is not a MyAccount is ignored.
                    if (object instanceof MyAccount) {
                        fragment.login((MyAccount) object);
                    }
                    break;
                }
                case CREATE: {
                    fragment.createPost();
                    break;
                }
            }
        }
    }

    /**
     * The progress dialog stays up until loginSuccess or showError hides it.
     */
    private void login(@NonNull MyAccount account) {
        mPresenter.login(account);
        mProgressDialog.show();
    }

}
