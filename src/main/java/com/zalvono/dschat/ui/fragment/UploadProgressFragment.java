/*
 * Shows a non-cancelable dialog with upload progress while a presenter uploads a list of file URIs
 * to a channel or thread, and passes the outcome on to a parent fragment. The newInstance
 * overloads pack the upload parameters into arguments, and onCreate unpacks them. onCreateDialog
 * attaches the presenter, onViewCreated starts it with the account's connection id, and
 * onDestroyView detaches it. The presenter reports back through the view methods: progress,
 * success, failure, a missing channel and finish. DeviceUtil.setLockDeviceRotation is called with
 * true in onCreate and false in onDestroy. A finish that arrives while the fragment is not resumed
 * is deferred to onResume through mShouldDismiss.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.mvpview.UploadProgressMvpView;
import com.zalvono.dschat.ui.presenter.UploadProgressPresenter;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FragmentUtil;
import com.zalvono.sylib.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class UploadProgressFragment extends BaseDialogFragment implements UploadProgressMvpView {

    private static final String TAG = UploadProgressFragment.class.getSimpleName();

    @Inject
    UploadProgressPresenter mPresenter;
    @Inject
    AccountManager mAccountManager;

    private TextView mFilenameView;
    private ProgressBar mProgressBar;
    private TextView mPercentView;
    private TextView mReadView;
    private TextView mFileNumView;

    /**
     * Upload parameters are copied from the arguments in onCreate and passed unchanged to the
     * presenter's init in onViewCreated.
     */
    private int mChannelId;
    private long mThreadId;
    private boolean mIsThread;
    private String mMessage;
    private List<Uri> mUris;
    /**
     * Set when uploadFinish arrives while the fragment is not resumed, so that onResume reports
     * the finish and dismisses the dialog later.
     */
    private boolean mShouldDismiss;
    private boolean mSaveCache;

    /**
     * Set only when the parent fragment implements Callbacks; a host activity is not checked, so
     * with no such parent every callback is skipped.
     */
    private Callbacks mCallbacks;

    /**
     * uploadSuccess and uploadFinish are relayed from the matching view methods, uploadFail from
     * showError, and uploadCancel from the dialog's cancel button.
     */
    public interface Callbacks {
        void uploadSuccess();
        void uploadFail();
        void uploadFinish();
        void uploadCancel();
    }

    /**
     * Uses thread id 0 and no cache saving.
     */
    public static UploadProgressFragment newInstance(int channelId, ArrayList<Uri> uris) {
        return newInstance(channelId, 0, uris);
    }

    public static UploadProgressFragment newInstance(int channelId, long threadId, ArrayList<Uri> uris) {
        return newInstance(channelId, threadId, uris, false);
    }

    /**
     * Uses isThread false and an empty message.
     */
    public static UploadProgressFragment newInstance(int channelId, long threadId, ArrayList<Uri> uris, boolean cache) {
        return newInstance(channelId, threadId, false, "", uris, cache);
    }

    public static UploadProgressFragment newInstance(int channelId, long threadId, boolean isThread, String message, ArrayList<Uri> uris) {
        return newInstance(channelId, threadId, isThread, message, uris, false);
    }

    /**
     * The keys written here must match the ones read back in onCreate.
     */
    public static UploadProgressFragment newInstance(int channelId, long threadId, boolean isThread, String message, ArrayList<Uri> uris, boolean cache) {
        UploadProgressFragment fragment = new UploadProgressFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("threadId", threadId);
        args.putBoolean("isThread", isThread);
        args.putString("message", message);
        args.putParcelableArrayList("uris", uris);
        args.putBoolean("saveCache", cache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getParentFragment() instanceof Callbacks) {
            mCallbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            mChannelId = args.getInt("channelId");
            mThreadId = args.getLong("threadId", 0);
            mIsThread = args.getBoolean("isThread", false);
            mMessage = args.getString("message", "");
            // mUris stays null when no arguments were set, and it is passed to the presenter as
            // is.
            mUris = args.getParcelableArrayList("uris");
            mSaveCache = args.getBoolean("saveCache");
        }

        if (getActivity() != null) {
            DeviceUtil.setLockDeviceRotation(true, getActivity());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter is attached here, before onViewCreated calls init, so it has a view to
        // report to once the upload starts.
        mPresenter.attachView(this);

        View dialog = View.inflate(getActivity(), R.layout.dialog_upload_progress, null);
        mFilenameView = dialog.findViewById(R.id.filename);
        mFileNumView = dialog.findViewById(R.id.file_num);
        mProgressBar = dialog.findViewById(R.id.progress);
        mPercentView = dialog.findViewById(R.id.percent);
        mReadView = dialog.findViewById(R.id.read);

        final AlertDialog alertDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.uploading)
                .setView(dialog)
                .setNegativeButton(R.string.str_cancel, (dialog1, which) -> {
                    // Asks the presenter to cancel before telling the parent; AlertDialog's
                    // negative button also dismisses the dialog itself.
                    if(mPresenter != null) {
                        mPresenter.cancel("upload");
                    }

                    if(mCallbacks != null) {
                        mCallbacks.uploadCancel();
                    }
                })
                .setCancelable(false)
                .create();

        // Together with setCancelable(false), back presses and outside touches cannot close the
        // dialog, so only the cancel button or the presenter's callbacks end it.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With an empty connection id the presenter is never initialised, so no upload starts and
        // the dialog stays open with blank views.
        String connId = mAccountManager.getConnId();
        if(TextUtils.isEmpty(connId)) {
            Log.e(TAG, "connId is empty", null);
            return;
        }

        mPresenter.init(mChannelId, connId, mThreadId, mMessage, getContext(), mUris, mIsThread, mSaveCache);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            DeviceUtil.setLockDeviceRotation(false, getActivity());
        }
    }

    @Override
    public void updateProgress(String filename, int index, int total, long readBytes, long totalBytes) {
        if (mFilenameView != null) {
            mFilenameView.setText(filename);
        }

        // index is zero-based, so it is shifted for display; for example index 0 of total 3 shows
        // "1/3".
        int num = index + 1;
        if (mFileNumView != null) {
            // The counter is hidden for a single-file upload.
            if (total > 1) {
                mFileNumView.setVisibility(View.VISIBLE);
                String sb = num + "/" +
                        total;
                mFileNumView.setText(sb);
            } else {
                mFileNumView.setVisibility(View.GONE);
            }
        }

        if (mReadView != null) {
            mReadView.setText(String.format(Locale.getDefault(), "%s / %s", FileUtils.byteCountToDisplaySize(readBytes, 3), FileUtils.byteCountToDisplaySize(totalBytes, 3)));
        }

        // overall percentage: finished files plus the share of the current file
        double progress = 1.0 * readBytes * 100 / totalBytes;
        // Example: file index 1 of 4 with 50 of 200 bytes read gives 25 for the current file, then
        // 100*1/4 + 25*(1/4) = 25 + 6.25 = 31.25, shown as 31%.
        progress = 100.0f * index / total + progress * (1.0f / total);
        if (mProgressBar != null) {
            mProgressBar.setProgress((int) progress);
        }

        if (mPercentView != null) {
            mPercentView.setText(String.format(Locale.getDefault(), "%d%%", (int) progress));
        }
    }

    @Override
    public void uploadSuccess() {
        if(mCallbacks != null) {
            mCallbacks.uploadSuccess();
        }
    }

    @Override
    public void uploadFinish() {
        // dismiss is only called while resumed; otherwise the dismissal waits for onResume.
        if(isResumed()) {
            dismiss();
            if(mCallbacks != null) {
                mCallbacks.uploadFinish();
            }
        } else {
            mShouldDismiss = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mShouldDismiss) {
            if(mCallbacks != null) {
                mCallbacks.uploadFinish();
            }
            // Here the parent is told first and the dismissal goes through
            // FragmentUtil.safeDismiss, while uploadFinish dismisses first and tells the parent
            // after.
            FragmentUtil.safeDismiss(this);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // The parent learns of the failure at once, but this dialog stays until the error dialog's
        // button runs, which dismisses it with state loss allowed.
        if(mCallbacks != null) {
            mCallbacks.uploadFail();
        }
        ErrorUtil.showError(getContext(), throwable, (dialog, id) -> FragmentUtil.safeDismissAllowStateLoss(UploadProgressFragment.this));
    }

    @Override
    public void showChannelNotExist() {
        // Without an activity no error is shown and the progress dialog is left open.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(R.string.error)
                .setMessage(R.string.channel_not_exist)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> FragmentUtil.safeDismissAllowStateLoss(UploadProgressFragment.this))
                .show();
    }
}
