/*
 * Opens the dialog fragment for each post action: download, share, open a file, view a vote, or
 * warn about an unsafe link. Every fragment is shown on the FragmentManager passed to the
 * constructor. The channel id and the encrypt flag are also fixed there and decide which path a
 * call takes. In onOpen the checks run in a fixed order: pictures first, then streaming files,
 * then a plain download as the fallback.
 */
package com.zalvono.dschat.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.ui.fragment.DownloadFragment
import com.zalvono.dschat.ui.fragment.ImagePagerFragment
import com.zalvono.dschat.ui.fragment.VoteFragment
import com.zalvono.dschat.ui.fragment.VoteResultFragment
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager

class PostActionHelper(
    private val mFragmentManager: FragmentManager,
    private val mChannelId: Int,
    private val mEncrypt: Boolean
) {
    /**
     * Returns without showing anything when the post or its file is null. Otherwise the elvis
     * return has already ruled out a null post, so post!! cannot throw.
     */
    fun onDownload(post: Post?) {
        val fileProp = (if (post != null) post.file() else null) ?: return
        DownloadFragment.newInstance(
            mChannelId,
            post!!.postId(),
            FileUtil.getFileNameForDownload(fileProp),
            1
        ).show(mFragmentManager, "DownloadFragment")
    }

    /**
     * Follows the same path as onDownload. The only difference is the final argument passed to
     * DownloadFragment.newInstance: 2 here, 1 there.
     */
    fun onShare(post: Post?) {
        val fileProp = (if (post != null) post.file() else null) ?: return
        DownloadFragment.newInstance(
            mChannelId,
            post!!.postId(),
            FileUtil.getFileNameForDownload(fileProp),
            2
        ).show(mFragmentManager, "DownloadFragment")
    }

    fun onOpen(
        postId: Long,
        threadId: Long,
        index: Int,
        filename: String?,
        isSnippet: Boolean,
        type: String,
        context: Context,
        activity: Activity,
        accountManager: AccountManager,
        preferencesHelper: PreferencesHelper
    ) {
        // In an encrypted channel a picture skips the image pager and goes on to the streaming
        // check and then the download fallback.
        if (FileUtil.isPicture(filename) && !mEncrypt) {
            ImagePagerFragment.newInstance(mChannelId, postId, threadId, index, type, "search")
                .show(mFragmentManager, "ImagePagerFragment")
            return
        }

        if (FileUtil.isStreaming(filename)) {
            // A copy in the download cache wins over the encryption and certificate branches, so a
            // cached video always opens through DownloadFragment.
            if (VideoUtil.ExistInDownloadCache(mChannelId, postId, accountManager)) {
                DownloadFragment.newInstance(mChannelId, postId, filename, false).show(mFragmentManager, "DownloadFragment")
            } else if (mEncrypt) {
                VideoUtil.handleEncryptedStreaming(activity, mFragmentManager, postId, filename, mChannelId, preferencesHelper)
            } else if (preferencesHelper.inputField.isHttps && !CertificateStorageManager.isLegalCertificate()) {
                VideoUtil.handleIllegalCertificateStreaming(activity, mFragmentManager, postId, filename, mChannelId, preferencesHelper)
            } else {
                VideoUtil.openStreaming(context, accountManager, postId, filename)
            }
            return
        }

        // Reached by every file that is neither a picture shown in the pager nor a streaming file.
        DownloadFragment.newInstance(mChannelId, postId, filename, isSnippet).show(mFragmentManager, "DownloadFragment")
    }

    /**
     * Only warns the user; the OK button has a null listener, so pressing it just dismisses the
     * dialog.
     */
    fun onClickUnsafeUrl(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.unsafe_website_title)
            .setMessage(R.string.unsafe_website_desc)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    /**
     * Shows nothing when the post, its prop or its vote is null, or when the vote is neither open
     * nor closed.
     */
    fun onShowVote(post: Post?) {
        val vote = (if (post != null) post.prop()?.vote() else null) ?: return
        if (vote.isOpen) {
            VoteFragment.newInstance(mChannelId, post!!.postId()).show(mFragmentManager, "VoteFragment")
        } else if (vote.isClose) {
            VoteResultFragment.newInstance(mChannelId, post!!.postId()).show(mFragmentManager, "VoteResultFragment")
        }
    }
}
