/*
 * Shows a dialog for editing one user's profile: nickname, email, description and avatar. On a
 * fresh start it asks the presenter to load the user, and showUser keeps the loaded values as the
 * originals that edits are compared against. Every text or avatar change runs validateUserInput,
 * which enables Save only when the input passes validation and something differs from those
 * originals. A new avatar is taken with the camera or picked from content and then cropped square
 * through three chained activity-result launchers; it can also be removed. save hands everything
 * to the presenter behind a cancellable progress dialog, and edit state survives recreation
 * through the saved-instance bundle.
 */
package com.zalvono.dschat.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.soundcloud.android.crop.Crop;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.contract.BaseActivityResultContract;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.loader.AvatarLoader;
import com.zalvono.dschat.ui.mvpview.ProfileEditMvpView;
import com.zalvono.dschat.ui.presenter.ProfileEditPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.TimeUtil;
import com.zalvono.dschat.util.permission.ChatPermission;
import com.zalvono.dschat.util.permission.DexterUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class ProfileEditFragment extends BaseDialogFragment implements ProfileEditMvpView {
    private static final String TAG = ProfileEditFragment.class.getSimpleName();
    /**
     * Nickname length limits; setNicknameMaxLength picks 255 when the account is exempt from the
     * special-character rule, otherwise 32.
     */
    private static final int MAX_NICKNAME_LENGTH = 32;
    private static final int MAX_EXEMPTED_NICKNAME_LENGTH = 255;
    /**
     * Keys for the saved-instance bundle, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String ARG_AVATAR_URI = "avatarUri";
    private static final String ARG_AVATAR_VERSION = "avatarVersion";
    private static final String ARG_DELETE_PHOTO = "deletePhoto";
    private static final String ARG_NICKNAME = "nickname";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_CAMERA_OUTPUT_URI = "cameraOutputUri";
    private static final String ARG_PHOTO_CHANGE = "photoChange";

    /**
     * Filled by the members injector, which must run before onCreate because onCreate already
     * reads mAccountManager.
     */
    @Inject
    ProfileEditPresenter mPresenter;
    @Inject
    AccountManager mAccountManager;
    @Inject
    PreferencesHelper mPreferenceHelper;

    /**
     * View fields set by the view binder in onCreateView and cleared in onDestroyView, so they are
     * null outside the view's lifetime.
     */
    Toolbar mToolbar;
    ImageView mAvatarView;
    TextInputLayout mNicknameInputLayout;
    EditText mNicknameText;
    TextInputLayout mEmailInputLayout;
    EditText mEmailText;
    EditText mDescriptionText;

    private ProgressDialog mProgressDialog;
    /**
     * Registered in onAttach, because activity-result launchers have to be registered before the
     * fragment is started.
     */
    private ActivityResultLauncher<Intent> mCropLauncher;
    private ActivityResultLauncher<Intent> mPickLauncher;
    private ActivityResultLauncher<Intent> mCameraLauncher;
    private Callbacks mCallbacks;
    /**
     * File Uri the camera writes to; it is kept in saved state because the camera activity can
     * outlive a recreation of this fragment, and the camera result crops this file.
     */
    private Uri mCameraOutputUri;

    private int mUserId;
    /**
     * Cropped image chosen in this session; null means no new image to upload.
     */
    private Uri mAvatarUri;
    /**
     * Server-side avatar version from the loaded user; 0 is treated as "no avatar".
     */
    private long mAvatarVersion;
    /**
     * Set when the user removes the avatar and cleared again by a successful crop; it is sent to
     * the presenter on save.
     */
    private boolean mDeletePhoto;
    /**
     * Values from the last loaded user, compared with the current text to decide whether Save is
     * enabled.
     */
    private String mOriginalNickName;
    private String mOriginalEmail;
    private String mOriginalDescription;
    /**
     * Marks an avatar change that should enable Save even when no text changed.
     */
    private boolean mPhotoChange;
    private boolean mIsExemptSpecialCharacter = false;

    /**
     * The user id goes in under the literal key "userId", which onCreate reads back; without
     * arguments the id stays 0.
     */
    public static ProfileEditFragment newInstance(int userId) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Launchers are registered on every attach, so each new attach gets fresh ones tied to
        // this instance.
        initActivityLauncher();
        Fragment parentFragment = getParentFragment();
        // Only a parent fragment is considered as the listener; if it does not implement
        // Callbacks, dismissals are not reported.
        if (parentFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) parentFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle args = getArguments();
        if(args != null) {
            mUserId = args.getInt("userId");
        }
        // Restores the edit state and originals, so a rotation neither reloads the user nor loses
        // a cropped avatar or a pending removal.
        if (savedInstanceState != null) {
            mAvatarUri = savedInstanceState.getParcelable(ARG_AVATAR_URI);
            mAvatarVersion = savedInstanceState.getLong(ARG_AVATAR_VERSION);
            mDeletePhoto = savedInstanceState.getBoolean(ARG_DELETE_PHOTO);
            mOriginalNickName = savedInstanceState.getString(ARG_NICKNAME);
            mOriginalEmail = savedInstanceState.getString(ARG_EMAIL);
            mOriginalDescription = savedInstanceState.getString(ARG_DESCRIPTION);
            mCameraOutputUri = savedInstanceState.getParcelable(ARG_CAMERA_OUTPUT_URI);
            mPhotoChange = savedInstanceState.getBoolean(ARG_PHOTO_CHANGE);
        }
        // Needs the injected account manager, and must be read before onCreateView uses the flag
        // for the nickname limit.
        mIsExemptSpecialCharacter = mAccountManager.isSupportExemptSpecialCharacter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        ButterKnife.bind(this, root);
        // The presenter is attached right after binding so that its callbacks find the views
        // already set.
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a full back key press, down then up, through the root view, so the toolbar
                // arrow behaves exactly like the system back button.
                View rootView = view.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_profile_edit);
        MenuItem saveMenuItem = mToolbar.getMenu().findItem(R.id.save);
        // Save starts disabled; only validateUserInput enables it.
        if(null != saveMenuItem) {
            saveMenuItem.setEnabled(false);
        }
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.save) {
                    save();
                }
                // Every menu item click is reported as handled, not only Save.
                return true;
            }
        });
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.uploading));
        // Cancelling the progress dialog passes the tag "setUser", the name of the presenter call
        // that save makes.
        mProgressDialog.setOnCancelListener(dialog -> {
            if (mPresenter != null) {
                mPresenter.cancel("setUser");
            }
        });
        // A recreated fragment shows the restored cropped image instead of loading the user again.
        if (savedInstanceState == null) {
            mPresenter.loadUser(mUserId);
        } else {
            mAvatarView.setImageURI(mAvatarUri);
            mAvatarView.setPadding(0, 0, 0, 0);
        }
        // Each field is disabled when the matching preference marks it read-only.
        mNicknameText.setEnabled(!mPreferenceHelper.readonlyNickname());
        mEmailText.setEnabled(!mPreferenceHelper.readonlyEmail());
        mDescriptionText.setEnabled(!mPreferenceHelper.readonlyDesc());
        setNicknameMaxLength();
        return root;
    }

    private void setNicknameMaxLength() {
        // Appends a length filter to the existing filters rather than replacing them; for example,
        // with the exemption a 300-character paste is cut to 255, and without it to 32. The
        // counter shows the same limit.
        final int maxNicknameLength = mIsExemptSpecialCharacter ? MAX_EXEMPTED_NICKNAME_LENGTH : MAX_NICKNAME_LENGTH;
        InputFilter[] filters = mNicknameText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.LengthFilter(maxNicknameLength);
        mNicknameText.setFilters(newFilters);
        mNicknameInputLayout.setCounterMaxLength(maxNicknameLength);
    }

    private void initActivityLauncher() {
        // The camera writes to the file given in EXTRA_OUTPUT, so on success the stored
        // mCameraOutputUri is cropped and the result intent is ignored.
        mCameraLauncher = registerForActivityResult(new BaseActivityResultContract(), activityResult -> {
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                beginCrop(mCameraOutputUri);
            }
        });

        // On a pick, the Uri inside the returned intent is the crop source.
        mPickLauncher = registerForActivityResult(new BaseActivityResultContract(), activityResult -> {
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                beginCrop(activityResult.getData());
            }
        });

        // The crop result is passed on whatever its code, so handleCrop can tell success, error
        // and cancel apart.
        mCropLauncher = registerForActivityResult(new BaseActivityResultContract(), activityResult ->
                handleCrop(activityResult.getResultCode(), activityResult.getData()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && DeviceUtil.isTablet(getContext())) {
            // Width and height both come from the same integer resource, so on tablets the dialog
            // is square; for example, 400 at a density of 2.0 gives 800 by 800 pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.profile_edit_dialog_width), getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.profile_edit_dialog_width), getResources().getDisplayMetrics());
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound, so late presenter callbacks do
        // not reach null fields; the progress dialog is dismissed so it does not outlive the view.
        mPresenter.detachView();
        ButterKnife.unbind(this);
        mProgressDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports every dismissal to the parent, including the one success triggers after a save.
        if (mCallbacks != null) mCallbacks.onDismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_AVATAR_URI, mAvatarUri);
        outState.putLong(ARG_AVATAR_VERSION, mAvatarVersion);
        outState.putBoolean(ARG_DELETE_PHOTO, mDeletePhoto);
        outState.putString(ARG_NICKNAME, mOriginalNickName);
        outState.putString(ARG_EMAIL, mOriginalEmail);
        outState.putString(ARG_DESCRIPTION, mOriginalDescription);
        outState.putParcelable(ARG_CAMERA_OUTPUT_URI, mCameraOutputUri);
        outState.putBoolean(ARG_PHOTO_CHANGE, mPhotoChange);
        // super is called after the fields are stored, with the same bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Entry point for clicks on both the avatar and the camera button.
     */
    public void camera() {
        showOption();
    }

    /**
     * Only a trailing newline is removed, which covers pressing Enter at the end; deleting it
     * fires the watcher again, so this method runs a second time and validation runs twice.
     */
    public void afterNicknameChanged(Editable view) {
        int length = view.length();
        if (length > 0 && (view.charAt(length - 1) == '\n')) {
            //avoid newline input
            view.delete(length - 1, length);
        }
        validateUserInput();
    }

    /**
     * Same trailing-newline handling as the nickname.
     */
    public void afterEmailChanged(Editable view) {
        int length = view.length();
        if (length > 0 && (view.charAt(length - 1) == '\n')) {
            view.delete(length - 1, length);
        }
        validateUserInput();
    }

    public void afterDescriptionChanged() {
        validateUserInput();
    }

    @Override
    public void showUser(User user) {
        mProgressDialog.hide();
        mAvatarVersion = user.avatarVersion();
        mOriginalNickName = user.nickname();
        mOriginalEmail = user.email();
        mOriginalDescription = user.description();

        // The server avatar is loaded only when it exists (version not 0) and the user has not
        // removed it in this session; otherwise the current image is left as it is.
        if (!mDeletePhoto && mAvatarVersion != 0) {
            AvatarLoader.AvatarModel avatarModel = new AvatarLoader.AvatarModel(user, "L", mAccountManager);
            GlideChat.with(this).load(avatarModel)
                    .placeholder(R.drawable.bg_no_profile)
                    .error(R.drawable.bg_no_profile)
                    .centerCrop()
                    .into(mAvatarView);
            mAvatarView.setPadding(0, 0, 0, 0);
        }
        // The originals are set above before the text, so the watchers' validation sees no change
        // and Save stays disabled unless mPhotoChange is already true.
        String nickname = user.nickname();
        mNicknameText.setText(nickname);
        mEmailText.setText(user.email());
        mDescriptionText.setText(user.description());
    }

    @Override
    public void success() {
        // Dismissing also runs onDismiss, which notifies the parent.
        dismiss();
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

    /**
     * Both errors are worked out in every call, so both fields show their current state. An empty
     * email is allowed, but a non-empty one must pass validateEmail. Save is enabled only when the
     * input is valid and either the trimmed text differs from the originals or the photo changed.
     * For example, changing the nickname from "Bob" to "Bob " counts as unchanged because of the
     * trim.
     */
    private void validateUserInput() {
        MenuItem saveMenuItem = mToolbar.getMenu().findItem(R.id.save);
        String nickname = getTrimString(mNicknameText);
        String email = getTrimString(mEmailText);
        boolean valid = true;

        if (!ChatUtil.validateNickname(nickname, mIsExemptSpecialCharacter)) {
            mNicknameInputLayout.setError(getString(R.string.error_invalid_chars));
            valid = false;
        } else {
            mNicknameInputLayout.setError(null);
        }

        if (!TextUtils.isEmpty(email) && !ChatUtil.validateEmail(email)) {
            mEmailInputLayout.setError(getString(R.string.error_bademail));
            valid = false;
        } else {
            mEmailInputLayout.setError(null);
        }

        if(!valid){
            saveMenuItem.setEnabled(false);
        }else{
            saveMenuItem.setEnabled(isUserDataChanged(nickname, email, getTrimString(mDescriptionText))|| mPhotoChange);
        }
    }

    /**
     * Returns true as soon as any one of the three fields differs; for example, null originals
     * with all fields empty give false.
     */
    private boolean isUserDataChanged(String nickname, String email, String description) {
        // The original values come from showUser or saved state; before either has run, or when
        // the server has no value, they are null and are treated as empty.
        return (!nickname.equals(mOriginalNickName == null ? "" : mOriginalNickName)
                || !email.equals(mOriginalEmail == null ? "" : mOriginalEmail)
                || !description.equals(mOriginalDescription == null ? "" : mOriginalDescription));
    }

    private String getTrimString(EditText view) {
        return view.getText().toString().trim();
    }

    /**
     * Sends the untrimmed text. The avatar file is built from the cropped file Uri's path and is
     * null when no new image was chosen; the delete flag travels separately.
     */
    private void save() {
        String nickname = mNicknameText.getText().toString();
        String email = mEmailText.getText().toString();
        String description = mDescriptionText.getText().toString();
        File avatarFile = mAvatarUri != null ? new File(mAvatarUri.getPath()) : null;

        mPresenter.setUser(nickname, description, email, avatarFile, mDeletePhoto);
        mProgressDialog.show();
    }

    /**
     * Builds a dialog with camera, gallery and remove actions; each action closes the dialog
     * itself.
     */
    private void showOption() {
        View contentView = View.inflate(getContext(), R.layout.dialog_avatar, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(contentView)
                .create();

        // setup button listeners and hide remove if necessary.
        ButterKnife.findById(contentView, R.id.camera).setOnClickListener(v -> {
            launchCamera();
            dialog.dismiss();
        });
        ButterKnife.findById(contentView, R.id.photo).setOnClickListener(v -> {
            // Accepts any image type from any content provider; the chosen Uri goes through
            // cropping.
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            mPickLauncher.launch(pickIntent);
            dialog.dismiss();
        });
        ButterKnife.findById(contentView, R.id.remove).setOnClickListener(v -> {
            // Removal drops any newly cropped image, marks the avatar for deletion and shows the
            // placeholder with 20dp padding.
            mAvatarUri = null;
            mDeletePhoto = true;
            mAvatarView.setImageResource(R.drawable.bg_no_profile);
            int padding = (int) PixelUtil.convertDpToPixel(20, getContext());
            mAvatarView.setPadding(padding, padding, padding, padding);
            dialog.dismiss();
            // Counts as a change only when the server has an avatar: with version 5 this is true,
            // while removing a fresh crop with version 0 leaves it false.
            mPhotoChange = true && (mAvatarVersion != 0);
            validateUserInput();
        });
        // The remove action shows only when there is an image to remove, new or on the server, and
        // it has not already been removed; for example, with no crop and version 0 it is hidden.
        int showRemove = (mAvatarUri == null && mAvatarVersion == 0) ? View.GONE : View.VISIBLE;
        showRemove = !mDeletePhoto ? showRemove : View.GONE;
        ButterKnife.findById(contentView, R.id.remove).setVisibility(showRemove);
        dialog.show();
    }

    /**
     * Unwraps the picked Uri; a null intent is ignored.
     */
    private void beginCrop(Intent data) {
        if (data != null) {
            beginCrop(data.getData());
        }
    }

    private void beginCrop(Uri source) {
        Context context = getContext();
        // Does nothing when the fragment is detached or no source Uri was returned.
        if (context == null || source == null) return;

        try {
            // The crop is written to a new temp file, and asSquare fixes the aspect ratio at 1:1.
            Uri destination = Uri.fromFile(FileUtil.createTempFile(context, "avatar", ".tmp"));
            Intent cropIntent = Crop.of(source, destination).asSquare().getIntent(context);
            mCropLauncher.launch(cropIntent);
        } catch (IOException e) {
            Log.e(TAG, "beginCrop() failed: ", e);
        }
    }

    /**
     * On success the crop becomes the new avatar, undoes a pending removal, counts as a photo
     * change and revalidates. On a crop error the library's message is shown. Any other code, such
     * as a cancel, leaves the previous state untouched.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            mAvatarUri = Crop.getOutput(result);
            mDeletePhoto = false;
            mPhotoChange = true;
            mAvatarView.setImageURI(mAvatarUri);
            mAvatarView.setPadding(0, 0, 0, 0);
            validateUserInput();
        } else if (resultCode == Crop.RESULT_ERROR && getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(Crop.getError(result).getMessage())
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        }
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns quietly when no app can take a picture.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }

        // Create the File where the photo should go
        File photoFile;
        try {
            // A timestamp keeps the name readable; createTempFile is what places the file.
            String timeStamp = new SimpleDateFormat(TimeUtil.getBestDateTimePattern(), Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            photoFile = FileUtil.createTempFile(getContext(), imageFileName, ".jpg");
        } catch (IOException e) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(e.getMessage())
                    .show();
            return;
        }

        // Stored before launching, so the result callback knows which file to crop even if the
        // fragment is recreated meanwhile.
        mCameraOutputUri = Uri.fromFile(photoFile);
        // The camera gets a content Uri from the FileProvider, with read and write access granted,
        // instead of the file Uri; getUriForFile throws if this authority does not match a
        // declared provider.
        Uri imageUri = FileProvider.getUriForFile(getContext(), "com.zalvono.dschat.provider", photoFile);
        PackageUtil.addReadWriteUriPermission(getContext(), imageUri, takePictureIntent);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera is launched only after the CAMERA permission is granted; on denial, handling
        // is left to DexterUtil.
        DexterUtil.checkPermission(new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                mCameraLauncher.launch(takePictureIntent);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                FragmentActivity activity = getActivity();
                // Nothing is shown if the fragment has been detached or no response was given.
                if (activity == null || response == null) return;
                DexterUtil.onPermissionDenied(activity, response, ChatPermission.CAMERA);
            }
        }, Manifest.permission.CAMERA, requireActivity());
    }

    /**
     * Implemented by a parent fragment that wants to know when this dialog closes.
     */
    public interface Callbacks {
        void onDismiss();
    }
}
