/*
 * A dialog that downloads one post's file through DownloadPresenter, shows its progress, and then
 * acts on the file according to an option code. newInstance stores channel, post, filename and
 * option in arguments, and onCreate restores them. onCreateDialog inflates and binds the layout
 * and attaches the presenter. onViewCreated starts the download. The presenter then calls
 * showProgress, and after that either downloadCompleted or showError. downloadCompleted opens,
 * publishes, shares or shows the file as text, then dismisses. onDestroyView detaches the
 * presenter and unbinds the views.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.DownloadMvpView;
import com.zalvono.dschat.ui.presenter.DownloadPresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.PackageUtil;
import com.zalvono.sylib.ui3.util.FileInfoHelper;
import com.zalvono.sylib.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class DownloadFragment extends BaseDialogFragment implements DownloadMvpView {
    private static final String TAG = "DownloadFragment";
    public static final int OPEN = 0;
    public static final int DOWNLOAD = 1;
    public static final int DOWNLOAD_SHARE = 2;
    public static final int OPEN_SNIPPET = 3;

    @Inject
    DownloadPresenter mPresenter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    TextView mFileNameView;
    ProgressBar mProgressBar;
    TextView mPercentView;
    TextView mReadView;

    private int mChannelId;
    private long mPostId;
    private String mFilename;
    private int mOption;

    public static DownloadFragment newInstance(int channelId, long postId, String filename) {
        // A plain download defaults to the OPEN option.
        return newInstance(channelId, postId, filename, Boolean.FALSE);
    }

    public static DownloadFragment newInstance(int channelId, long postId, String filename, Boolean isSnippet) {
        return newInstance(channelId, postId, filename, isSnippet ? OPEN_SNIPPET : OPEN);
    }

    public static DownloadFragment newInstance(int channelId, long postId, String filename, @Option int option) {
        DownloadFragment fragment = new DownloadFragment();

        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        args.putString("filename", filename);
        args.putInt("downloadOption", option);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
            mPostId = args.getLong("postId");
            mFilename = args.getString("filename");
            mOption = args.getInt("downloadOption");
        }
        // Set up here because downloadAndShare later reads the MIME type through
        // FileInfoHelper.getInstance().
        FileInfoHelper.initInstance(getContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the view goes inside the AlertDialog, not into a
        // container.
        View view = View.inflate(getContext(), R.layout.fragment_download, null);
        ButterKnife.bind(this, view);
        // Attached before the download starts, so progress and completion calls reach this
        // fragment.
        mPresenter.attachView(this);
        mFileNameView.setText(mFilename);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new RuntimeException("DownloadFragment getActivity() is null");
        }

        return new AlertDialog.Builder(activity)
                .setTitle(R.string.downloading)
                .setView(view)
                .setPositiveButton(R.string.str_cancel, (dialog, which) -> mPresenter.cancel("download"))
                .create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startDownload();
    }

    private void startDownload() {
        // Only OPEN sends the "XL" type to the presenter; every other option sends an empty
        // string.
        String type = mOption == OPEN ? "XL" : "";
        mPresenter.download(mChannelId, mPostId, mFilename, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached before the views are unbound, so presenter callbacks do not touch views that
        // are being nulled.
        mPresenter.detachView();

        ButterKnife.unbind(this);
    }

    @Override
    public void showProgress(long current, long total) {
        // A total of 0 means the size is unknown, so the bar spins and the byte and percent labels
        // are hidden.
        if (total == 0) {
            // show indeterminate progress
            mProgressBar.setIndeterminate(true);
            mReadView.setVisibility(View.GONE);
            mPercentView.setVisibility(View.GONE);
        } else {
            String readDisplay = String.format(Locale.getDefault(), "%s / %s",
                    FileUtils.byteCountToDisplaySize(current, 3),
                    FileUtils.byteCountToDisplaySize(total, 3));

            mReadView.setText(readDisplay);
            // current * 100 is done in long arithmetic before the division; for example, 512 of
            // 2048 bytes gives 51200 / 2048 = 25, shown as "25%".
            int percent = (int) ((double) (current * 100) / total);
            mPercentView.setText(String.format(Locale.getDefault(), "%d%%", percent));
            mProgressBar.setProgress(percent);
        }
    }

    @Override
    public void downloadCompleted(File file) {
        // An unknown option code skips every action, but the dialog is still dismissed below.
        switch (mOption) {
            case OPEN:
                open(file);
                break;
            case DOWNLOAD:
                download(file);
                break;
            case DOWNLOAD_SHARE:
                downloadAndShare(file);
                break;
            case OPEN_SNIPPET:
                openSnippet(file);
                break;
        }
        dismiss();
    }

    @Override
    public void showError(Throwable e) {
        // Closing the error dialog also dismisses this download dialog.
        ErrorUtil.showError(getContext(), e,
                (dialog, which) -> dismiss());
    }

    private void open(File file) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // A FileProvider content URI is used so other apps can read a file that lives in app
        // storage.
        Uri uri = FileProvider.getUriForFile(context, "com.zalvono.dschat.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        PackageUtil.addReadWriteUriPermission(context, uri, intent);

        // The MIME type comes from the lowercased extension. If there is no type, or no app can
        // view that type, the user gets the MIME type dialog instead.
        String ext = FileUtil.getFileExtension(file.getName()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        if (type != null) {
            intent.setDataAndType(uri, type);
            // MATCH_DEFAULT_ONLY matches the resolution that startActivity will do, so the check
            // predicts whether the launch can succeed.
            if (!getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                getContext().startActivity(intent);
                return;
            }
        }

        FileUtil.showMimeTypeDialog(getContext(), uri);
    }

    private void download(File file) {
        // The file is moved into the public download folder under mFilename, and from here on only
        // the returned File is used.
        file = FileUtil.moveFileToPublicDownloadDir(file, mFilename, requireContext());
        if (file.exists()) {
            Context context = getContext();
            if (context == null) {
                return;
            }

            // Registers the moved file as a finished download that the media scanner can scan,
            // with a notification, so it appears in the system's download list.
            DownloadManager downloadManager = context.getSystemService(DownloadManager.class);
            String description = getString(R.string.download_from, getString(R.string.app_name));

            String mime = FileUtil.getFileMimeType(mFilename);
            if (TextUtils.isEmpty(mime)) {
                mime = "*/*";
            }

            if (file.exists() && downloadManager != null) {
                downloadManager.addCompletedDownload(mFilename, description, true, mime,
                        file.getPath(), file.length(), true);
            }
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.error_system)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
        }
    }

    private void downloadAndShare(File file) {
        // Unlike download(), the MIME type here comes from FileInfoHelper, which was set up in
        // onCreate.
        String mime = FileInfoHelper.getInstance().getMimeTypeByFileName(mFilename);
        if (TextUtils.isEmpty(mime)) {
            mime = "*/*";
        }

        file = FileUtil.moveFileToPublicDownloadDir(file, mFilename, getContext());
        // If the move fails, nothing is shared and no message is shown.
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(getContext(), "com.zalvono.dschat.provider", file);
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            PackageUtil.addReadWriteUriPermission(getContext(), uri, intentShareFile);
            intentShareFile.setType(mime);
            intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
            getContext().startActivity(intentShareFile);
        }
    }

    private void openSnippet(File file) {
        Uri uri = FileProvider.getUriForFile(getContext(), "com.zalvono.dschat.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "text/plain");
        List<ResolveInfo> resList = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        PackageUtil.addReadWriteUriPermission(getContext(), uri, intent);
        if (resList.isEmpty()) {
            intent.setDataAndType(uri, "*/*");
        }
        getContext().startActivity(intent);
    }

    /**
     * No-op; this dialog ignores saveSuccess callbacks.
     */
    @Override
    public void saveSuccess() {
        // not implement
    }

    @IntDef({OPEN, DOWNLOAD, DOWNLOAD_SHARE, OPEN_SNIPPET})
    public @interface Option {
    }
}
