/*
 * Shows a channel's posts around one target post, pages older and newer posts in as the user
 * scrolls, and leaves most post actions empty. The channel, target post and thread come from
 * newInstance arguments. onViewCreated asks SearchChannelPresenter to load around the target, and
 * the presenter reports back through showPosts, updatePost, showChannel and showEmpty. The first
 * non-empty showPosts starts scrollTo, which reposts itself through a Handler until the target is
 * on screen, then highlights it and fetches newer posts. The host must implement Callbacks, which
 * supplies the pane title and the toolbar menu with its jump action.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.adapter.ChannelAdapter;
import com.zalvono.dschat.ui.mvpview.SearchChannelMvpView;
import com.zalvono.dschat.ui.presenter.SearchChannelPresenter;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.EndlessRecyclerViewScrollListener;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.VideoUtil;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchChannelFragment extends BaseProgressFragment
        implements SearchChannelMvpView, ChannelAdapter.Callbacks {
    /**
     * Used as the log tag and in the message thrown when the host lacks Callbacks.
     */
    public static final String TAG = "SearchChannelFragment";

    private int mChannelId;
    /**
     * -1 means there is no target; onViewCreated may replace it with the thread id.
     */
    private long mJumpPostId = -1L;
    private long mThreadId = -1L;

    private Callbacks mCallbacks;
    private LinearLayoutManager mLayoutManager;
    /**
     * Ensures the initial jump starts only once, on the first batch that leaves the adapter
     * non-empty.
     */
    private boolean mStartJumped = false;
    /**
     * Set false when the jump starts and true once scrollTo reaches the target.
     */
    private boolean mEndJumped = true;

    @Inject SearchChannelPresenter mPresenter;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject ChannelAdapter mAdapter;
    @Inject AccountManager mAccountManager;

    /**
     * Both views are filled in by the view binder during onCreateView and cleared by its unbind.
     */
    RecyclerView mRecyclerView;
    View mEmptyView;

    /**
     * The real content layout; it is inflated in onCreateView but only shown when onViewCreated
     * hands it to the progress container.
     */
    private View mView;

    public SearchChannelFragment() {}

    /**
     * Without arguments mChannelId stays 0 and mJumpPostId -1, so onViewCreated loads nothing and
     * hides the progress.
     */
    public static SearchChannelFragment newInstance() {
        return new SearchChannelFragment();
    }

    /**
     * The keys must match the ones onCreate reads.
     */
    public static SearchChannelFragment newInstance(int channelId, long postId, long threadId) {
        SearchChannelFragment fragment = new SearchChannelFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        args.putLong("threadId", threadId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time instead of at the first callback use if the host lacks the
        // interface.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement "
                    + TAG
                    + ".Callbacks");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give -1, the value onViewCreated treats as no channel or no target.
            mChannelId = args.getInt("channelId", -1);
            mJumpPostId = args.getLong("postId", -1L);
            mThreadId = args.getLong("threadId", -1L);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding has to come first, because the following lines use mRecyclerView.
        ButterKnife.bind(this, mView = inflater.inflate(R.layout.fragment_search_channel,
                                                        container, false));
        // Attaching before any load starts means presenter results always reach this view.
        mPresenter.attachView(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bind(mChannelId, false);

        mLayoutManager = new LinearLayoutManager(getContext());
        // Fills the list from the bottom, so a short list sits at the bottom of the screen.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling near either edge pages through fetchPrev or fetchNext, anchored on the posts
        // already in the adapter.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener() {
            @Override
            public void onPrev() {
                fetchPrev();
            }

            @Override
            public void onNext() {
                fetchNext();
            }
        });

        StickyRecyclerHeadersDecoration headersDecor =
                new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);

        // Returns the progress layout; mView is placed inside it as content in onViewCreated.
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setContentView(mView);

        // The adapter outlives the view, so posts from an earlier view are cleared and showPosts
        // starts from an empty list.
        mAdapter.clear();

        if (mChannelId != -1 && mJumpPostId != -1L) {
            // Example: if post 512 is in thread 500, the load, the jump menu and the scroll all
            // target post 500; a threadId of 0 or -1, or one equal to the post id, keeps the post.
            if (mThreadId > 0 && mThreadId != mJumpPostId) {
                mJumpPostId = mThreadId;
            }

            mPresenter.init(mChannelId, mJumpPostId);
        } else {
            // No content
            hideProgress(false);
        }
        // Runs in both branches, so the channel is observed even when there is nothing to jump to.
        mPresenter.observeDBChannel(mChannelId);

        // The listener returns true for every item, so it consumes all clicks, but only the jump
        // item acts.
        mCallbacks.showPanelMenu(R.menu.menu_search_channel, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.jump) {
                    // Passes mJumpPostId, which may already have been replaced by the thread id.
                    mCallbacks.onJump(mChannelId, mJumpPostId, true);
                }
                return true;
            }
        });

        MenuItem searchJump = mCallbacks.getPanelMenu().findItem(R.id.jump);
        if (searchJump != null) {
            // The jump item is disabled when there is no target post.
            searchJump.setEnabled(mJumpPostId != -1L);
        }

        // The title starts empty until showChannel supplies the channel's display name.
        mCallbacks.showPaneTitle("", DeviceUtil.isMobile(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the presenter from calling into views that no longer exist.
        mPresenter.detachView();
    }

    @Override
    public void showAllUsers(List<User> users) {
        // SearchChannelFragment don't show users.
    }

    @Override
    public void showPosts(List<Post> posts) {
        hideProgress(false);
        // A null list still hides the progress and updates the empty view.
        if (posts != null) {
            mAdapter.addAll(posts);
        }
        showEmptyViewOrNot();

        // If the target is not in the first non-empty batch, the filter emits nothing and later
        // batches never retry the jump.
        if (!mStartJumped) {
            List<Post> postsData = mAdapter.getPosts();
            if (!postsData.isEmpty()) {
                mStartJumped = true;
                mEndJumped = false;
                Observable.from(postsData)
                        .filter(new Func1<Post, Boolean>() {
                            @Override
                            public Boolean call(Post post) {
                                return post.postId() == mJumpPostId;
                            }
                        })
                        .subscribe(new Action1<Post>() {
                            @Override
                            public void call(Post post) {
                                scrollTo(post);
                            }
                        });
            }
        }
    }

    /**
     * Called with the post found by showPosts or from its own reposts; each pass either waits,
     * gives up or finishes.
     */
    private synchronized void scrollTo(final Post post) {
        // While another smooth scroll runs, the check is reposted to the Handler's queue instead
        // of starting a competing scroll.
        if (mLayoutManager.isSmoothScrolling()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(post);
                }
            });
        } else {
            // indexOf gives -1 if the post has left the adapter. There is then nothing to scroll
            // to, so the retry ends.
            int index = mAdapter.getPosts().indexOf(post);
            if (index < 0) {
                return;
            }
            mRecyclerView.smoothScrollToPosition(index);
            // The visible range is read right after the scroll starts, so it reflects the position
            // before the scroll ends.
            int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = mLayoutManager.findLastVisibleItemPosition();

            // retry until the post is on screen
            if (index < firstVisible || index > lastVisible) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(post);
                    }
                });
                return;
            }
            if (post.postId() == mJumpPostId) {
                // A negative dy scrolls the content by 100 px, so the target at the top row moves
                // down; during a smooth scroll the shift is posted to run afterwards.
                if (index == firstVisible) {
                    // shift the list down a little when the post is at the top
                    if (mLayoutManager.isSmoothScrolling()) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.scrollBy(0, -100);
                            }
                        });
                    } else {
                        mRecyclerView.scrollBy(0, -100);
                    }
                }
                // Highlights the target row.
                mAdapter.activate(post);

                mEndJumped = true;
                // Once the target is reached, newer posts after the loaded range are requested.
                fetchNext();
            }
        }
    }

    /**
     * Anchors on the first post in adapter order whose state is 0; posts in other states are
     * skipped. Does nothing when the adapter is empty.
     */
    private void fetchPrev() {
        List<Post> posts = mAdapter.getPosts();
        if (posts != null && !posts.isEmpty()) {
            Observable.from(posts)
                    .filter(new Func1<Post, Boolean>() {
                        @Override
                        public Boolean call(Post post) {
                            return post.state() == 0;
                        }
                    })
                    .take(1)
                    .subscribe(new Action1<Post>() {
                        @Override
                        public void call(Post post) {
                            if (post != null) {
                                long nextId = post.postId();
                                // Requests with 20 in the first count slot and 0 in the second,
                                // the reverse of fetchNext.
                                mPresenter.fetchPosts(nextId, mChannelId, 20, 0);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "fetchPrev() failed: ", throwable);
                        }
                    });
        }
    }

    private void fetchNext() {
        List<Post> posts = mAdapter.getPosts();
        if (posts != null && !posts.isEmpty()) {
            // takeLast(1) picks the last state-0 post, the anchor at the other end of the list
            // from fetchPrev.
            Observable.from(posts)
                    .filter(new Func1<Post, Boolean>() {
                        @Override
                        public Boolean call(Post post) {
                            return post.state() == 0;
                        }
                    })
                    .takeLast(1)
                    .subscribe(new Action1<Post>() {
                        @Override
                        public void call(Post post) {
                            if (post != null) {
                                long nextId = post.postId();
                                // Requests with 0 in the first count slot and 20 in the second.
                                mPresenter.fetchPosts(nextId, mChannelId, 0, 20);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "fetchNext() failed: ", throwable);
                        }
                    });
        }
    }

    @Override
    public void showChannel(Channel channel) {
        // Replaces the empty title set in onViewCreated.
        mCallbacks.showPaneTitle(channel.displayName(),
                                 DeviceUtil.isMobile(getContext()));
    }

    @Override
    public void updatePost(Post post) {
        // Hides the progress as showPosts does, then refreshes the empty view after the row
        // changes.
        hideProgress(false);
        mAdapter.update(post);
        showEmptyViewOrNot();
    }

    @Override
    public void showEmpty() {
        // The only callback here that passes true to hideProgress.
        hideProgress(true);
    }

    @Override
    public void onResendTemp(Post post) {
        // SearchChannelFragment don't show temp.
    }

    @Override
    public void onDeleteTemp(final Post post) {
        // SearchChannelFragment don't show temp.
    }

    @Override
    public void onAddComment(Post post, boolean focus2EditText) {
        // TODO Support comments?
    }

    @Override
    public void onShowOption(Post post, View view) {
        // TODO Support option menu?
    }

    @Override
    public void onDeleteReaction(long postId, Reaction reaction, int myUserId) {
        // TODO Support reactions?
    }

    @Override
    public void onLongClickReaction(Reaction reaction) {
        // TODO Support reactions?
    }

    @Override
    public void onSelectAvatar(int position) {
        // TODO Support avatar?
    }

    @Override
    public void onDeleteVote(Post post) {
        // TODO Support vote?
    }

    @Override
    public void onCloseVote(Post post) {
        // TODO Support vote?
    }

    @Override
    public void onEditVote(Post post) {
        // TODO Support vote?
    }

    @Override
    public void onShowVote(Post post) {
        // Opens the vote dialog for this channel and post through the child fragment manager.
        VoteFragment.newInstance(mChannelId, post.postId())
                .show(getChildFragmentManager(), null);
    }

    @Override
    public void onDeleteHashtag(long postId, Hashtag hashtag) {
        // TODO Support hashtag?
    }

    @Override
    public void onEditPost(Post post) {
        // TODO Support edit post?
    }

    @Override
    public void onSetReaction(long postId, Reaction reaction, int myUserId) {
        // TODO Support setting reaction?
    }

    /**
     * Picks one of three paths for streaming files: cached ones go to DownloadFragment, HTTPS with
     * a certificate that fails isLegalCertificate goes to certificate handling, and the rest
     * stream directly. Non-streaming files always go to DownloadFragment with isSnippet.
     */
    @Override
    public void onOpen(long postId, long threadId, String fileName, boolean isSnippet) {
        FragmentManager fm = getChildFragmentManager();
        if (FileUtil.isStreaming(fileName)) {
            if (VideoUtil.ExistInDownloadCache(mChannelId, postId, mAccountManager)) {
                // The cached path always passes false for the snippet flag.
                DownloadFragment.newInstance(mChannelId, postId, fileName, false)
                                .show(fm, "DownloadFragment");
            } else {
                // The certificate check applies only when the input field's isHttps is set.
                boolean hasToCheckUnverifiedCertificate = mPreferencesHelper.getInputField().isHttps &&
                                           !CertificateStorageManager.isLegalCertificate();
                if (hasToCheckUnverifiedCertificate) {
                    VideoUtil.handleIllegalCertificateStreaming(this.getActivity(), fm,
                                                                postId, fileName, mChannelId,
                                                                mPreferencesHelper);
                } else {
                    VideoUtil.openStreaming(getContext(), mAccountManager, postId, fileName);
                }
            }
        } else {
            DownloadFragment.newInstance(mChannelId, postId, fileName, isSnippet)
                            .show(fm, "DownloadFragment");
        }
    }

    @Override
    public void onClickUnsafeUrl(Post post) {
        // The dialog only informs; OK dismisses it and nothing else happens to the post.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.unsafe_website_title)
                .setMessage(R.string.unsafe_website_desc)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    /**
     * Shows the empty view only when the adapter has no items; called after every add and update.
     */
    public void showEmptyViewOrNot() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Host contract checked in onAttach; this fragment uses all four methods.
     */
    public interface Callbacks {
        void showPaneTitle(String title, boolean isMobile);

        Menu getPanelMenu();

        void showPanelMenu(int menuId, Toolbar.OnMenuItemClickListener listener);

        /**
         * This fragment always passes true for isSearch.
         */
        void onJump(int channelId, long postId, boolean isSearch);
    }
}
