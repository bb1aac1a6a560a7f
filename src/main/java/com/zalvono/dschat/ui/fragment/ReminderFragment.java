/*
 * Shows one channel's reminder posts in a list and turns user actions on them into presenter
 * calls, dialogs and child fragments. newInstance stores the channel id and onCreate reads it
 * back. onCreateView binds the views and attaches the presenter, and onViewCreated asks the
 * presenter for the list. The presenter answers through showPosts, updatePost, deletePost,
 * onReminderDelete and showEmpty, and each list change re-runs showEmptyViewOrNot. Jumps to a post
 * go to the hosting context, which onAttach requires to implement Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.adapter.ReminderAdapter;
import com.zalvono.dschat.ui.mvpview.ReminderMvpView;
import com.zalvono.dschat.ui.presenter.ReminderPresenter;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.VideoUtil;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;

import java.util.List;

import javax.inject.Inject;

public class ReminderFragment extends BaseProgressFragment
        implements ReminderMvpView, ReminderAdapter.Callbacks,
        ImagePagerFragment.Callbacks, CreateReminderFragment.Callbacks {

    /**
     * Implemented by the host context; onJump below picks the two- or three-argument form.
     */
    public interface Callbacks {
        void onJump(int channelId, long postId);
        void onJump(int channelId, long postId, long threadId);
    }

    private static final String TAG = "ReminderFragment";
    /**
     * Stays 0 when the fragment has no arguments, since onCreate is the only place that sets it.
     */
    private int mChannelId;
    private Callbacks mCallbacks;

    /**
     * Must be injected before onCreateView, which calls attachView on the presenter and hands the
     * adapter to the list.
     */
    @Inject ReminderPresenter mPresenter;
    /**
     * The view binder fills these fields, not the injector. They are left non-private so the
     * binder in this package can assign them directly.
     */
    RecyclerView mRecyclerView;
    @Inject ReminderAdapter mAdapter;
    @Inject AccountManager mAccountManager;
    @Inject PreferencesHelper mPreferencesHelper;
    View mEmptyView;
    TextView mEmptyTextView;
    View mJobDoneView;
    TextView mJobTextView;
    TextView mJobJumpView;

    /**
     * Content layout inflated in onCreateView and held until onViewCreated passes it to
     * setContentView.
     */
    private View mView;

    /**
     * Stores the id under "channelId", the same key onCreate reads back.
     */
    public static ReminderFragment newInstance(int channelId) {
        ReminderFragment fragment = new ReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the host here makes a wrong host fail at attach time with a clear message,
        // instead of failing on the first jump.
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channelId");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content layout is inflated, bound and wired first. The returned root, however, is a
        // separately inflated progress layout, and mView is only handed over in onViewCreated.
        mView = inflater.inflate(R.layout.fragment_reminder, container, false);
        // Binding has to come before the next lines, which dereference mRecyclerView.
        ButterKnife.bind(this, mView);
        mPresenter.attachView(this);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(mView);

        // The request goes out before showProgress. The progress state ends when the presenter
        // calls showPosts or showEmpty, both of which call hideProgress.
        mPresenter.listReminders(mChannelId);
        showProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets presenter callbacks stop reaching this fragment once its views are gone.
        mPresenter.detachView();
    }

    @Override
    public void showPosts(List<Post> posts) {
        hideProgress(false);
        // A null list leaves the adapter unchanged, but the empty view is still re-evaluated.
        if (posts != null) {
            mAdapter.addAll(posts);
        }
        showEmptyViewOrNot();
    }

    @Override
    public void updatePost(Post post) {
        // Events for other channels are ignored. For example, with mChannelId 5, a post from
        // channel 7 returns here without touching the adapter.
        if (post.channelId() != mChannelId) return;
        mAdapter.updatePost(post);
        showEmptyViewOrNot();
    }

    @Override
    public void deletePost(Post post) {
        if (post.channelId() != mChannelId) return;
        mAdapter.remove(post);
        showEmptyViewOrNot();
    }

    @Override
    public void onReminderCreated() {

    }

    @Override
    public void onReminderDelete(long postId) {
        // Shows the confirmation banner with no jump text, since a deleted reminder has nothing to
        // jump to.
        mJobDoneView.setVisibility(View.VISIBLE);
        mJobTextView.setText(R.string.toast_reminder_deleted);
        mJobJumpView.setText("");
        // Removing the pending dismiss before posting restarts the 5 × 1000 = 5000 ms timer. A
        // second delete 3 s after the first keeps the banner visible for 5 s after the second,
        // instead of hiding it 2 s later.
        mJobDoneView.removeCallbacks(mJubDoneDismissRunnable);
        mJobDoneView.postDelayed(mJubDoneDismissRunnable, 5 * 1000);
    }

    @Override
    public void showEmpty() {
        hideProgress(true);
    }

    /**
     * Example: postId 42 with threadId 0 or 42 calls the two-argument onJump, while threadId 17
     * passes all three values.
     */
    @Override
    public void onJump(int channelId, long postId, long threadId) {
        // A threadId of 0 or equal to the post means there is no separate thread to open, so the
        // shorter jump is used.
        if (threadId == 0 || postId == threadId) {
            mCallbacks.onJump(channelId, postId);
        } else {
            mCallbacks.onJump(channelId, postId, threadId);
        }
    }

    @Override
    public void onEditReminder(Post post) {
        // The edit screen is added by tag without a container. commitAllowingStateLoss keeps the
        // commit from throwing if the fragment state has already been saved.
        CreateReminderFragment createReminderFragment = CreateReminderFragment.newInstance(post.postId());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(createReminderFragment, "CreateReminderFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDeleteReminder(final Post post) {
        // Deletion waits for confirmation; only the positive button reaches the presenter, and
        // cancel just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.delete_reminder_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only asks the presenter. The list itself changes here only when
                        // deletePost is called.
                        mPresenter.deleteReminder(post.postId());
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * Declared after the methods that use it, but as an instance field it is initialised before
     * any method runs. The null check covers a run that fires after unbind has cleared
     * mJobDoneView.
     */
    private Runnable mJubDoneDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mJobDoneView != null) {
                mJobDoneView.setVisibility(View.GONE);
            }
        }
    };

    /*
     *  Open file
     */

    @Override
    public void onOpen(long postId, String fileName, boolean fromLocal) {
        // Routes by file name. Pictures open the image pager. Streamable files play from the
        // download cache, go through the certificate handler, or stream directly. Any other file
        // opens the download dialog, with fromLocal passed through.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (FileUtil.isPicture(fileName)) {
            ImagePagerFragment.newInstance(mChannelId, postId, -1L, "reminder_list")
                    .show(fragmentManager, "ImagePagerFragment");
        } else if (FileUtil.isStreaming(fileName)) {
            // A cached copy takes precedence and is opened with fromLocal set to false, whatever
            // value the caller passed.
            if (VideoUtil.ExistInDownloadCache(mChannelId, postId, mAccountManager)) {
                DownloadFragment.newInstance(mChannelId, postId, fileName, false)
                        .show(fragmentManager, "DownloadFragment");
            } else if (mPreferencesHelper.getInputField().isHttps && !CertificateStorageManager.isLegalCertificate()) {
                VideoUtil.handleIllegalCertificateStreaming(getActivity(), fragmentManager, postId, fileName,
                                                            mChannelId, mPreferencesHelper);
            } else {
                VideoUtil.openStreaming(getContext(), mAccountManager, postId, fileName);
            }
        } else {
            DownloadFragment.newInstance(mChannelId, postId, fileName, fromLocal)
                    .show(fragmentManager, "DownloadFragment");
        }
    }

    @Override
    public void onDownload(Post post) {
        // Posts without an attached file are ignored, so this action does nothing for them.
        FileProp file = post.file();
        if (file == null) return;
        FragmentManager fragmentManager = getChildFragmentManager();
        // Same channel, post and file name as onShare; onDownload passes 1 as the final argument
        // where onShare passes 2.
        DownloadFragment.newInstance(mChannelId, post.postId(),
                FileUtil.getFileNameForDownload(file), 1)
                .show(fragmentManager, "DownloadFragment");
    }

    @Override
    public void onShare(Post post) {
        FileProp file = post.file();
        if (file == null) return;
        DownloadFragment downloadFragment = DownloadFragment.newInstance(mChannelId,
                post.postId(), FileUtil.getFileNameForDownload(file),
                2);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Added through a transaction committed with allowed state loss, unlike onDownload's show,
        // so it does not throw after the state has been saved.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(downloadFragment, "DownloadFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void scrollTo(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Re-evaluated after every list change. With 0 items the empty view appears with the
     * no-reminder text and an icon drawn above it; with 3 items it is hidden.
     */
    private void showEmptyViewOrNot() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(getString(R.string.no_reminder_available));
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.empty_reminder, 0, 0);
        }
    }
}
