/*
 * Shows the comment threads of one channel in a list and keeps that list in step with replies from
 * a presenter. newInstance supplies a channel id and an encrypt flag. onCreateView binds the views
 * and attaches the presenter. onViewCreated marks the fragment prepared and calls lazyLoad, which
 * requests posts only while the fragment is prepared and visible. The presenter answers through
 * the CommentsMvpView methods such as showPosts, updatePost and isPostExist, and most of these
 * update the adapter and then recompute the empty view and the "view all threads" control. Adapter
 * taps on files, votes, pins and jumps become presenter calls or child dialogs, and jumps out of
 * the fragment go to the host activity's Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.remote.api.ChatPost;
import com.zalvono.dschat.ui.adapter.CommentsAdapter;
import com.zalvono.dschat.ui.mvpview.CommentsMvpView;
import com.zalvono.dschat.ui.presenter.CommentsPresenter;
import com.zalvono.dschat.util.EndlessRecyclerViewScrollListener;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.VideoUtil;
import com.zalvono.dschat.widget.LinearLayoutManagerWrapper;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CommentsFragment extends BaseLazyFragment implements CommentsMvpView, CommentsAdapter.Callbacks, ImagePagerFragment.Callbacks {

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     * isPostExist uses the two-argument form when the target post heads its own thread.
     */
    public interface Callbacks {
        void onJump(int channelId, long postId);
        void onJump(int channelId, long postId, long threadId);
    }

    public static final String TAG = CommentsFragment.class.getSimpleName();
    /**
     * Values for mAction that record which request a pending queryIsPostExist reply belongs to.
     */
    public static String ADD_COMMENT = "ADD_COMMENT";
    public static String ON_JUMP = "ON_JUMP";
    /**
     * Static, so one value is shared by every CommentsFragment instance, and isPostExist reads
     * whichever action was set last.
     */
    public static String mAction;

    /**
     * Number of items to fetch per load.
     */
    public static int LOAD_SIZE = 50;

    private Callbacks mCallbacks;

    @Inject CommentsPresenter mPresenter;

    @Inject PreferencesHelper mPreferencesHelper;

    @Inject CommentsAdapter mAdapter;

    @Inject AccountManager mAccountManager;

    @Inject ApiManager mApiManager;

    /**
     * Read from AccountManager at each lazyLoad and passed to addAllPosts along with the fetched
     * groups.
     */
    long mLastViewCommentAt;

    RecyclerView mRecyclerView;

    View mEmptyView;

    TextView mEmptyTextView;

    View mViewAllThreadsLayout;

    View mViewAllThreadsView;

    LinearLayout mNewThreadsLayout;

    View mNewPostView;

    ImageView mNewPostImageView;

    TextView mNewPostTextView;

    private LinearLayoutManager mLayoutManager;

    private int mChannelId;

    private boolean mEncrypt;

    private View mView;

    /**
     * True from onViewCreated until onDestroyView; lazyLoad returns early outside that window, so
     * no fetch is started before the views are bound.
     */
    private boolean isPrepared;

    /**
     * Set by the presenter through setContainDeletedThreads and cleared after the deleted-threads
     * dialog is shown, so each time it is set the dialog can appear at most once.
     */
    private boolean mContainDeletedThreads;

    /**
     * Reloads from offset 0. It is wired to the new-threads click, and addNewComment and
     * refreshIfNecessary also call it when a thread is not in the list.
     */
    public void refresh() {
        lazyLoad();
    }

    /**
     * The channel id and encrypt flag travel in the arguments Bundle so a recreated fragment gets
     * the same values back in onCreate.
     */
    public static CommentsFragment newInstance(int channelId, boolean encrypt) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putBoolean("encrypt", encrypt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter's reply arrives in viewChannelAllThreadsSuccess, which reloads the list.
     */
    public void viewChannelAllThreads() {
        mPresenter.viewChannelAllThreads(mChannelId);
    }

    @Override
    public void viewChannelAllThreadsSuccess() {
        lazyLoad();
    }

    /**
     * Gives the adapter the channel's current unread map before marking one thread as viewed; a
     * null channel leaves the list untouched.
     */
    @Override
    public void viewSingleThread(Channel channel, long threadId) {
        if (channel != null) {
            mAdapter.setUnreadThreadMap(channel.unreadThreadMap());
            mAdapter.viewSingleThread(threadId);
            updateViewAllThreadsView();
        }
    }

    @Override
    public void viewAllThreads() {
        viewChannelAllThreadsSuccess();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here during attach means later onJump calls never find mCallbacks null.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(
                    context.toString() + " must implement " + CommentsFragment.TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments mChannelId stays 0 and mEncrypt stays false.
        if (arguments != null) {
            mChannelId = arguments.getInt("channelId");
            mEncrypt = arguments.getBoolean("encrypt");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The comments layout is kept in mView and handed to setContentView in onViewCreated; the
        // view returned from this method is a separate progress layout.
        mView = inflater.inflate(R.layout.fragment_comments, container, false);

        // Must come before the RecyclerView calls below, because mRecyclerView is null until
        // bound.
        ButterKnife.bind(this, mView);
        mPresenter.attachView(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener() {
            @Override
            public void onPrev() {
            }

            // Requests the whole list again from offset 0 with a limit one page larger; for
            // example, with 50 rows shown it asks for 100. Servers without thread-list support
            // received everything in lazyLoad, so they are not paged.
            @Override
            public void onNext() {
                if (ChatPost.isSupportThreadList(mApiManager)) {
                    mPresenter.fetchPosts(mChannelId, 0, mAdapter.getItemCount() + LOAD_SIZE);
                }
            }
        });

        mLayoutManager = new LinearLayoutManagerWrapper(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(mView);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with attachView in onCreateView; clearing isPrepared makes later lazyLoad calls
        // return before touching views.
        mPresenter.detachView();
        isPrepared = false;
    }

    @Override
    public void allowEncryption(boolean enabled) {
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Differs from onShare only in the last argument passed to DownloadFragment.newInstance (1
     * here, 2 there). Posts without a file do nothing.
     */
    @Override
    public void onDownload(Post post) {
        if (post == null) {
            return;
        }

        FileProp fileProp = post.file();
        if (fileProp != null) {
            FragmentManager fm = getChildFragmentManager();
            DownloadFragment dialog = DownloadFragment.newInstance(mChannelId, post.postId(), FileUtil.getFileNameForDownload(fileProp), 1);
            dialog.show(fm, "DownloadFragment");
        }
    }

    @Override
    public void onShare(Post post) {
        if (post == null) {
            return;
        }

        FileProp fileProp = post.file();
        if (fileProp != null) {
            FragmentManager fm = getChildFragmentManager();
            DownloadFragment dialog = DownloadFragment.newInstance(mChannelId, post.postId(), FileUtil.getFileNameForDownload(fileProp), 2);
            dialog.show(fm, "DownloadFragment");
        }
    }

    @Override
    protected void lazyLoad() {

        // Requires both bound views and visible content. refresh and the reload callbacks all pass
        // through here, so they start no fetch while the fragment is hidden.
        if (!isPrepared || !isContentVisible()) {
            return;
        }

        // Any reload hides the bubble that showBubble displayed.
        mNewThreadsLayout.setVisibility(View.GONE);

        if (mAdapter == null) {
            return;
        }

        mLastViewCommentAt = mAccountManager.getLastViewCommentAt(mChannelId);

        // With thread-list support the first load is LOAD_SIZE items and onNext grows it.
        // Otherwise a limit of -1 is passed and no paging happens.
        if (ChatPost.isSupportThreadList(mApiManager)) {
            mPresenter.fetchPosts(mChannelId, 0, LOAD_SIZE);
        } else {
            mPresenter.fetchPosts(mChannelId, 0, -1);
        }

        showProgress();
    }

    @Override
    public void showPosts(Map<Long, Integer> outDateCommentsMap, Map<Long, Integer> unreadThreadMap, List<List<Post>> postGroups) {
        hideProgress(false);
        // A null postGroups adds nothing, but the empty view and view-all control are still
        // recomputed from what the adapter already holds.
        if (postGroups != null) {
            mAdapter.setOutDateCommentsMap(outDateCommentsMap);
            mAdapter.setUnreadThreadMap(unreadThreadMap);
            mAdapter.addAllPosts(postGroups, mLastViewCommentAt);

            showThreadAreDeletedDialogIfNecessary(postGroups);
        }
        showEmptyViewOrNot();
        updateViewAllThreadsView();
    }

    @Override
    public void setContainDeletedThreads(boolean containDeletedThreads) {
        mContainDeletedThreads = containDeletedThreads;
    }

    @Override
    public void showBubble() {
        mNewThreadsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePost(Post post) {
        // Posts from other channels are ignored, yet the empty view and view-all control are
        // recomputed either way.
        if (post != null && post.channelId() == mChannelId) {
            mAdapter.updatePost(post);
        }

        showEmptyViewOrNot();
        updateViewAllThreadsView();
    }

    @Override
    public void addNewComment(Post post) {
        if (post != null && post.channelId() == mChannelId) {
            // A comment on a thread already in the list is inserted in place. A comment on an
            // unknown thread triggers a full reload so that its parent post is fetched too.
            if (existedInParentPosts(post.threadId())) {
                mAdapter.addNewComment(post);
            } else {
                refresh();
            }
        }

        showEmptyViewOrNot();
        updateViewAllThreadsView();
    }

    @Override
    public void refreshIfNecessary(long threadId) {
        if (!existedInParentPosts(threadId)) {
            refresh();
        }
    }

    /**
     * Linear scan of the adapter's parent posts comparing each postId with threadId; an empty list
     * yields false.
     */
    private Boolean existedInParentPosts(long threadId) {
        Boolean existed = false;

        List<Post> posts = mAdapter.getParentPosts();
        for (Post post : posts) {
            if (post.postId() == threadId) {
                existed = true;
                break;
            }
        }

        return existed;
    }

    @Override
    public void deletePost(int channelId, long postId) {
        if (channelId == mChannelId) {
            // The adapter receives a Post that carries only this postId and no other data.
            Post post = new Post.Builder().postId(postId).build();
            mAdapter.deletePost(post);
        }

        showEmptyViewOrNot();
        updateViewAllThreadsView();
    }

    @Override
    public void pinSuccess(Post post) {
        mNewPostImageView.setImageResource(R.drawable.icon_pinned_done);
        // The toast text depends on whether the server supports the subscribe API at version 1.
        int stringId = mApiManager.support("SYNO.Chat.Post.Subscribe", 1) ? R.string.tip_msg_pinned : R.string.tip_thread_created;
        Toast.makeText(getContext(), getString(stringId), Toast.LENGTH_SHORT).show();
        updatePost(post);
    }

    @Override
    public void unPinSuccess(Post post) {
        mNewPostImageView.setImageResource(R.drawable.icon_unpinned_done);
        int stringId = mApiManager.support("SYNO.Chat.Post.Subscribe", 1) ? R.string.tip_msg_unpinned : R.string.unpin_post;
        Toast.makeText(getContext(), getString(stringId), Toast.LENGTH_SHORT).show();
        updatePost(post);
    }

    @Override
    public void subscribeSuccess() {
        Toast.makeText(getContext(), getString(R.string.post_subscribed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unSubscribeSuccess() {
        Toast.makeText(getContext(), getString(R.string.post_unsubscribed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOpen(long postId, long threadId, int position, String fileName, boolean openable, String source) {
        FragmentManager fm = getChildFragmentManager();

        // Pictures in unencrypted channels open in the image pager. In encrypted channels pictures
        // fall through to the streaming or download paths below.
        if (FileUtil.isPicture(fileName) && !mEncrypt)
        {
            // A "search" source opens the pager at a position in "threading" mode, and "list"
            // opens it by post. Any other source shows nothing but still returns.
            switch (source) {
                case "search":
                    ImagePagerFragment dialog1 = ImagePagerFragment.newInstance(mChannelId, postId, threadId, position, "threading", source);
                    dialog1.show(fm, "ImagePagerFragment");
                    break;
                case "list":
                    // HEIF images are shown on their own
                    if (FileUtil.isHeifFile(fileName)) {
                        source = "list_one";
                    }
                    ImagePagerFragment dialog = ImagePagerFragment.newInstance(mChannelId, postId, threadId, source);
                    dialog.show(fm, "ImagePagerFragment");
                    break;
            }
            return;
        }

        // A streamable file plays from the download cache when it is there. Otherwise, encrypted
        // channels and HTTPS connections whose certificate isLegalCertificate rejects get their
        // own handlers, and only the remaining case streams directly.
        if (FileUtil.isStreaming(fileName)) {
            if (VideoUtil.ExistInDownloadCache(mChannelId, postId, mAccountManager)) {
                DownloadFragment dialog = DownloadFragment.newInstance(mChannelId, postId, fileName, false);
                dialog.show(fm, "DownloadFragment");
            } else {
                if (mEncrypt) {
                    VideoUtil.handleEncryptedStreaming(getActivity(), fm, postId, fileName, mChannelId, mPreferencesHelper);
                    return;
                }
                else if (mPreferencesHelper.getInputField().isHttps && !CertificateStorageManager.isLegalCertificate()) {
                    VideoUtil.handleIllegalCertificateStreaming(getActivity(), fm, postId, fileName, mChannelId, mPreferencesHelper);
                } else {
                    VideoUtil.openStreaming(getContext(), mAccountManager, postId, fileName);
                }
            }
        } else {
            DownloadFragment dialog = DownloadFragment.newInstance(mChannelId, postId, fileName, openable);
            dialog.show(fm, "DownloadFragment");
        }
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
    public void onShowVote(Post post) {
        // A vote that is neither open nor closed shows nothing.
        Vote vote = post.prop().vote();
        if (vote.isOpen()) {
            VoteFragment dialog = VoteFragment.newInstance(mChannelId, post.postId());
            dialog.show(getChildFragmentManager(), "VoteFragment");
        }
        else if (vote.isClose()) {
            VoteResultFragment dialog = VoteResultFragment.newInstance(mChannelId, post.postId());
            dialog.show(getChildFragmentManager(), "VoteResultFragment");
        }
    }

    @Override
    public void onAddComment(long postId) {
        // The reply arrives in isPostExist, which reads mAction to choose between opening the
        // comment dialog and jumping.
        mAction = ADD_COMMENT;
        mPresenter.queryIsPostExist(mChannelId, postId, -1);
    }

    @Override
    public void onJump(int channelId, long postId, long threadId) {
        mAction = ON_JUMP;
        mPresenter.queryIsPostExist(channelId, postId, threadId);
    }

    @Override
    public void isPostExist(boolean exist, long postId, long threadId) {
        if (!exist) {
            showPostNotAvailable();
        } else {
            if (mAction.equals(ON_JUMP)) {
                // A threadId of 0, or one equal to postId, means the post heads its own thread.
                // For example, postId 42 with threadId 42 calls onJump(mChannelId, 42).
                if (threadId == 0 || postId == threadId) {
                    mCallbacks.onJump(mChannelId, postId);
                } else {
                    mCallbacks.onJump(mChannelId, postId, threadId);
                }
            } else if (mAction.equals(ADD_COMMENT)) {
                FragmentManager fm = getChildFragmentManager();
                CommentFragment dialog = CommentFragment.newInstance(mChannelId, postId);
                dialog.show(fm, "CommentFragment");
            }
        }
    }

    @Override
    public void subscribe(long postId) {
        mPresenter.subscribePost(postId, mChannelId);
    }

    @Override
    public void unSubscribe(long postId) {
        mPresenter.unSubscribePost(postId, mChannelId);

        showEmptyViewOrNot();
        updateViewAllThreadsView();
    }

    @Override
    public void onPin(long postId) {
        mPresenter.pin(postId);
    }

    @Override
    public void onUnpin(long postId) {
        mPresenter.unpin(postId);
    }

    @Override
    public void onAddBookmark(long postId) {
        mPresenter.star(postId);
    }

    @Override
    public void onRemoveBookmark(long postId) {
        mPresenter.unstar(postId);
    }

    private void showThreadAreDeletedDialogIfNecessary(List<List<Post>> postGroups) {
        // Shown only when the fetch returned an empty group list and the presenter flagged deleted
        // threads; the flag is cleared right after.
        if (postGroups != null && postGroups.size() == 0 && mContainDeletedThreads) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.str_failed_comments_are_deleted)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setCancelable(false)
                    .show();
            mContainDeletedThreads = false;
        }
    }

    public void showPostNotAvailable() {
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.error)
            .setMessage(R.string.error_post_not_found)
            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    private void showEmptyViewOrNot() {
        // Any adapter row at all hides the empty view; with zero rows the empty text and icon are
        // set on each call.
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_thread, 0, 0);
            mEmptyTextView.setText(getString(R.string.no_subscribe_available));
        }
    }

    private void updateViewAllThreadsView() {
        // The control is shown only when the account supports viewing single threads and the list
        // is not empty. It is enabled when at least one thread has a positive unread count; for
        // example, {7: 0, 9: 2} enables it. A null unread map leaves the layout visible and the
        // button's enabled state unchanged.
        if (mAccountManager.isSupportViewSingleThread() && mAdapter.getItemCount() != 0) {
            mViewAllThreadsLayout.setVisibility(View.VISIBLE);
            boolean anyUnread = false;
            Map<Long, Integer> unreadThreadMap = mAdapter.getUnreadThreadMap();
            if (unreadThreadMap == null) {
                return;
            }

            for (Integer integer : unreadThreadMap.values()) {
                if (integer > 0) {
                    anyUnread = true;
                    break;
                }
            }
            mViewAllThreadsView.setEnabled(anyUnread);
        } else {
            mViewAllThreadsLayout.setVisibility(View.GONE);
        }
    }
}
