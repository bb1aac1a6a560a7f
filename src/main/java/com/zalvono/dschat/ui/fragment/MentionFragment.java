/*
 * Lists the mention posts of one channel, loaded page by page from the server through the
 * presenter. onCreateView inflates and binds the list layout but returns a progress layout.
 * onViewCreated then puts the list into that layout with setContentView, starts the first fetch
 * and shows the spinner. Later pages are requested when scrolling reaches the end, and the update
 * and delete callbacks keep the adapter in step. Jumps to a post are passed to the host activity,
 * which must implement Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.adapter.MentionAdapter;
import com.zalvono.dschat.ui.mvpview.MentionMvpView;
import com.zalvono.dschat.ui.presenter.MentionPresenter;
import com.zalvono.dschat.util.EndlessRecyclerViewScrollListener;
import com.zalvono.dschat.util.FileUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * fragment listing the mention posts of a channel
 */
public class MentionFragment extends BaseProgressFragment implements MentionMvpView, MentionAdapter.Callbacks {
    private static final String TAG = "MentionFragment";

    /**
     * Page size; the offset for the next page is the adapter's item count, so after 50 items the
     * next request asks for 50 more starting at offset 50.
     */
    private static final int SEARCH_LIMIT = 50;

    @Inject
    MentionPresenter mPresenter;
    @Inject
    MentionAdapter mAdapter;
    @Inject
    PreferencesHelper mPreferencesHelper;

    RecyclerView mRecyclerView;
    View mEmptyView;
    TextView mEmptyTextView;

    private View mView;
    private int mChannelId;
    private Callbacks mCallbacks;

    public static MentionFragment newInstance(int channelId) {
        MentionFragment fragment = new MentionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive jump callbacks.
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException(context.toString() + " must implement " + TAG + ".Callbacks");
        }
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getInt("channelId");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout is kept in mView rather than returned; onViewCreated places it inside
        // the progress layout.
        mView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        ButterKnife.bind(this, mView);
        mPresenter.attachView(this);

        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener() {
            @Override
            public void onNext() {
                // Requests the next page at the offset given by the posts already shown.
                mPresenter.fetchPosts(mChannelId, mAdapter.getItemCount(), SEARCH_LIMIT);
            }

            @Override
            public void onPrev() {
            }
        });

        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Places the list layout inflated in onCreateView into the progress layout that
        // onCreateView returned.
        setContentView(mView);

        // load from remote server
        mPresenter.fetchPosts(mChannelId, 0, SEARCH_LIMIT);
        showProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void showPosts(List<Post> posts) {
        hideProgress(false);
        // A null page still hides the progress and refreshes the empty view.
        if (posts != null) {
            mAdapter.addAll(posts);
        }

        showEmptyViewOrNot();
    }

    @Override
    public void updatePost(Post post) {
        // Updates for other channels are ignored, but the empty view is refreshed either way.
        if (post.channelId() == mChannelId) {
            mAdapter.updatePost(post);
        }

        showEmptyViewOrNot();
    }

    @Override
    public void deletePost(int channelId, long postId) {
        if (channelId != mChannelId) {
            return;
        }

        mAdapter.remove(postId);

        showEmptyViewOrNot();
    }

    @Override
    public void showEmpty() {
        hideProgress(true);
    }

    @Override
    public void showError(Throwable e) {
        super.showError(e);
    }

    @Override
    public void onJump(int channelId, long postId, long parentPostId) {
        // A post with no parent (0) or that is its own parent counts as a top post; for example,
        // post 42 with parent 42 jumps with two arguments, and post 42 with parent 40 jumps with
        // three.
        if (parentPostId == 0 || postId == parentPostId) { // top post
            mCallbacks.onJump(channelId, postId);
        } else { // subpost
            mCallbacks.onJump(channelId, postId, parentPostId);
        }
    }

    @Override
    public void onAddBookmark(long postId) {
        mPresenter.star(postId);
    }

    @Override
    public void onRemoveBookmark(long postId) {
        mPresenter.unstar(postId);
    }

    @Override
    public void onDownload(Post post) {
        FileProp file = post.file();
        // Posts without a file do nothing.
        if (file != null) {
            FragmentManager fm = getChildFragmentManager();
            DownloadFragment invite = DownloadFragment.newInstance(mChannelId, post.postId(), FileUtil.getFileNameForDownload(file), 1);
            invite.show(fm, "DownloadFragment");
        }
    }

    @Override
    public void onOpen(long postId, String fileName, final boolean hasPdf) {
        FragmentManager fm = getChildFragmentManager();
        DownloadFragment invite = DownloadFragment.newInstance(mChannelId, postId, fileName, Boolean.valueOf(hasPdf));
        invite.show(fm, "DownloadFragment");
    }

    private void showEmptyViewOrNot() {
        // Rechecked after every add, update and delete, so the empty image appears once the last
        // post is removed.
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_mention, 0, 0);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two ways to jump: to a top post, or to a post inside a thread, where onJump passes the
     * parent post id as threadId.
     */
    public interface Callbacks {
        void onJump(int channelId, long postId);

        void onJump(int channelId, long postId, long threadId);
    }
}
