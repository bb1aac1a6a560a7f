package com.zalvono.dschat.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.fragment.DownloadFragment;

import java.io.InputStream;

/**
 * Playing video and audio attachments. Plain files are streamed by an external player from the
 * SYNO.Chat.Post.File URL; files the player can't stream (encrypted channel, untrusted
 * certificate) are downloaded first, after asking.
 */
public class VideoUtil {

    private static final String TAG = VideoUtil.class.getSimpleName();
    private static final String DOWNLOAD_FRAGMENT_TAG = "DownloadFragment";

    private VideoUtil() {
    }

    /** True when the file of postId is already in the download cache. */
    public static boolean ExistInDownloadCache(int channelId, long postId, AccountManager accountManager) {
        // Blocks the calling thread. Only whether a stream exists matters, so it is closed
        // straight away; any failure means not cached.
        try {
            InputStream stream = accountManager.queryFileFromCache(postId, channelId, null)
                    .toBlocking()
                    .firstOrDefault(null);
            if (stream == null) {
                return false;
            }
            stream.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "ExistInDownloadCache() failed: ", e);
            return false;
        }
    }

    /** An encrypted file can only be decrypted on the device, so it is downloaded first. */
    public static void handleEncryptedStreaming(Activity activity, FragmentManager fm, long postId, String filename,
                                                int channelId, PreferencesHelper preferencesHelper) {
        askToDownload(activity, fm, R.string.util_stream_encrypted_download, postId, filename, channelId);
    }

    /** The external player would refuse the untrusted certificate, so the file is downloaded first. */
    public static void handleIllegalCertificateStreaming(Activity activity, FragmentManager fm, long postId, String filename,
                                                         int channelId, PreferencesHelper preferencesHelper) {
        askToDownload(activity, fm, R.string.util_stream_untrusted_certificate_download, postId, filename, channelId);
    }

    /** Hands the streaming URL (with the session id) to a player app. */
    public static void openStreaming(Context context, AccountManager accountManager, long postId, String filename) {
        if (context == null) {
            return;
        }
        // An empty streaming URL shows the same "no player" message as a missing player app.
        String url = accountManager.getStreamingUrlOfPostId(postId);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.util_stream_no_player, Toast.LENGTH_SHORT).show();
            return;
        }
        String mimeType = FileUtil.getFileMimeType(filename);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), TextUtils.isEmpty(mimeType) ? "video/*" : mimeType);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openStreaming(): no player for " + mimeType, e);
            Toast.makeText(context, R.string.util_stream_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    private static void askToDownload(Activity activity, FragmentManager fm, int messageResId, long postId,
                                      String filename, int channelId) {
        // A dialog can't be shown for a finishing activity, so nothing is asked.
        if (activity == null || activity.isFinishing() || fm == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(R.string.download, (dialog, which) -> {
                    // The tap may arrive after the state was saved, when showing a DialogFragment
                    // would throw IllegalStateException. The download is dropped in that case.
                    if (!fm.isStateSaved()) {
                        DownloadFragment.newInstance(channelId, postId, filename, false)
                                .show(fm, DOWNLOAD_FRAGMENT_TAG);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }
}
