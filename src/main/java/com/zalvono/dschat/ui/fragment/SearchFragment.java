/*
 * Runs the search screen. A SearchView supplied by the host feeds keyword queries, the presenter
 * returns matching posts page by page, and a single RecyclerView switches between the swipeable
 * saved-query history and the post results. Focus on the search field swaps the history list in.
 * onSearch swaps the results in, adjusts padding and background, saves the query and asks for the
 * first page. mQuery holds the active search, and scroll paging, saved state and restore all read
 * it. The host must implement Callbacks; views, presenter and swipe managers are set up in
 * onCreateView and onViewCreated and released in onDestroyView.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.ui.adapter.QueryAdapter;
import com.zalvono.dschat.ui.adapter.SearchAdapter;
import com.zalvono.dschat.ui.mvpview.SearchMvpView;
import com.zalvono.dschat.ui.presenter.SearchPresenter;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.EndlessRecyclerViewScrollListener;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.UDCHelper;

import java.util.List;

import javax.inject.Inject;

public class SearchFragment extends BaseProgressFragment implements SearchMvpView, SearchAdapter.Callbacks,
        QueryAdapter.Callbacks, AdvancedSearchFragment.Callbacks {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Page size for every search request: the first page asks for offsets 0 to 49, and each scroll
     * page asks for 50 more starting at the current result count.
     */
    private static final int SEARCH_LIMIT = 50;

    private View mView;
    /**
     * The host activity must implement this interface; onAttach casts to it, and searchView
     * supplies the SearchView that this fragment drives.
     */
    public interface Callbacks {
        void showSearchChannel(int channelId, long postId, long threadId);
        void onJump(int channelId, long postId, long threadId, boolean isMyself);
        void onJump(int channelId, long postId, boolean isMyself);
        void onSearch();
        void showTitle(String title);
        SearchView searchView();
        void showEmptyViewInSearchChannelFragment();
    }

    /**
     * A null query leaves the fragment without arguments, so it opens on the query history with no
     * search running.
     */
    public static SearchFragment newInstance(Query query) {
        SearchFragment fragment = new SearchFragment();
        if (query != null) {
            Bundle args = new Bundle();
            args.putParcelable("searchQuery", query);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Inject
    SearchPresenter mPresenter;

    @Inject
    SearchAdapter mAdapter;

    @Inject
    QueryAdapter mQueryAdapter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    View mDummyView;
    RecyclerView mRecyclerView;
    TextView noResultView;
    FrameLayout mBackground;

    /**
     * Swipe-enabled wrapper around mQueryAdapter; the list shows this wrapper rather than
     * mQueryAdapter itself, and it is released in onDestroyView.
     */
    private RecyclerView.Adapter mWrappedQueryAdapter;
    private RecyclerViewSwipeManager mRecyclerViewSwipeManager;
    private RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;

    private Callbacks mCallbacks;
    /**
     * Active search, null until the first search; set in onSearch and read by scroll paging and
     * onSaveInstanceState.
     */
    private Query mQuery;
    private SearchView mSearchView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException, because onCreateView and most result handlers call
        // mCallbacks without a null check.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mQuery = args.getParcelable("searchQuery");
        }
        setHasOptionsMenu(true);

        // Restored state is read after the arguments, so a query searched later in the session
        // wins over the one the fragment was created with.
        if (savedInstanceState != null) {
            mQuery = savedInstanceState.getParcelable("searchQuery");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mView = view;
        ButterKnife.bind(this, mView);
        mPresenter.attachView(this);

        // Reads the SearchView from the host, which needs onAttach to have set mCallbacks; turning
        // iconified-by-default off and expanding it keeps the field open.
        mSearchView = mCallbacks.searchView();
        mSearchView.setIconifiedByDefault(false);
        mSearchView.onActionViewExpanded();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Leading and trailing spaces are dropped. A blank submission only clears the
                // results and runs no search; returning true marks the event as handled.
                query = query.trim();

                if (TextUtils.isEmpty(query)) {
                    mAdapter.clear();

                    return true;
                }

                Query searchQuery = new Query.Builder()
                        .keyword(query)
                        .build();
                onSearch(searchQuery);
                // Only this keyword path records a search; onSearch itself does not call
                // recordSearch.
                UDCHelper.recordSearch("keyword");
                noResultView.setVisibility(View.GONE);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so no search
                // runs until submit.
                return false;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus brings back the saved-query history: the swipe-wrapped adapter
                // replaces the results, padding is reset to zero and the list-item background is
                // restored. Losing focus changes nothing.
                if (hasFocus) {
                    mRecyclerView.swapAdapter(mWrappedQueryAdapter, true);
                    int padding = (int) PixelUtil.convertDpToPixel(0, getContext());
                    int paddingHorizontal = (int) PixelUtil.convertDpToPixel(0, getContext());
                    mRecyclerView.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);
                    mBackground.setBackgroundResource(R.color.c18_bg_color_listitem_bg);
                }
            }
        });
        mSearchView.requestFocus();

        // Returns the progress layout, not the search layout; mView is passed to setContentView
        // later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();

        // While an item animation runs, vertical scrolling is intercepted so the list does not
        // scroll under the animating item.
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        // swipe manager
        mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();
        mWrappedQueryAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(mQueryAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        // Change animations are off, so updating an item redraws it without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mWrappedQueryAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);

        int padding = (int) PixelUtil.convertDpToPixel(0, getContext());
        int paddingHorizontal = (int) PixelUtil.convertDpToPixel(0, getContext());
        mRecyclerView.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener() {
            @Override
            public void onNext() {
                // Nothing to page without an active search.
                if (mQuery == null) {
                    return;
                }

                // The next page starts at the number of results already shown: with 50 loaded, the
                // request asks for offsets 50 to 99.
                int start = mAdapter.getItemCount();
                mPresenter.search(mQuery, start, SEARCH_LIMIT);
            }

            @Override
            public void onPrev() {
            }
        });

        mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);

        setContentView(mView);
        // Loads the saved query history for the list, then repeats a restored or passed-in search,
        // which swaps the results adapter in.
        mPresenter.queryQueries();
        if (mQuery != null) {
            onSearch(mQuery);
        }

        hideProgress(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();

        // Each manager and the wrapper is released once and then nulled, so the null checks stop a
        // repeated call from releasing them twice.
        if (mRecyclerViewSwipeManager != null) {
            mRecyclerViewSwipeManager.release();
            mRecyclerViewSwipeManager = null;
        }

        if (mRecyclerViewTouchActionGuardManager != null) {
            mRecyclerViewTouchActionGuardManager.release();
            mRecyclerViewTouchActionGuardManager = null;
        }

        if (mWrappedQueryAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedQueryAdapter);
            mWrappedQueryAdapter = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items the host put in the menu, so only the search menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.advanced:
                // Carries the current trimmed text of the search field into the advanced dialog as
                // its starting keyword; that text may be empty.
                String query = mSearchView.getQuery().toString();
                query = query.trim();
                Query searchQuery = new Query.Builder()
                        .keyword(query)
                        .build();

                AdvancedSearchFragment.newInstance(searchQuery).show(getChildFragmentManager(), "AdvancedSearchFragment");

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("searchQuery", mQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showQueries(List<Query> queries) {
        // History entries are appended; a null list is ignored.
        if (queries != null) {
            mQueryAdapter.addAll(queries);
        }
    }

    @Override
    public void showPosts(List<Post> posts) {
        hideProgress(false);
        // An empty page shows the no-result text only when nothing is listed yet, so running out
        // of results while paging keeps the earlier ones. On tablets the host is told as well.
        if (posts == null || posts.isEmpty()) {
            if (mAdapter.getItemCount() == 0) {
                noResultView.setVisibility(View.VISIBLE);
                // Notify SearchChannelFragment relates empty view
                if(DeviceUtil.isTablet(getContext())){
                    mCallbacks.showEmptyViewInSearchChannelFragment();
                }
            }
            return;
        }
        // Results are appended, so each page extends the list that onSearch cleared.
        mAdapter.addAll(posts);
        noResultView.setVisibility(View.GONE);
    }

    @Override
    public void updatePost(Post post) {
        hideProgress(false);
        mAdapter.update(post);
    }

    @Override
    public void showEmpty() {
        hideProgress(true);
    }

    @Override
    public void onJump(int channelId, long postId, long threadId) {
        // Uses the thread form only for a reply; a threadId of 0, or one equal to postId, takes
        // the plain jump. For example, post 7 in thread 3 jumps with the thread, and post 3 in
        // thread 3 jumps without it.
        if (threadId != 0 && postId != threadId) {
            mCallbacks.onJump(channelId, postId, threadId, true);
        } else {
            mCallbacks.onJump(channelId, postId, true);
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
    public void onShowPosts(Post post) {
        int channelId = post.channelId();
        long postId = post.postId();
        long threadId = post.threadId();
        mCallbacks.showSearchChannel(channelId, postId, threadId);

        // hide keyboard
        mSearchView.clearFocus();
        // Focus moves to the dummy view so it does not settle back on the search field, whose
        // focus listener would swap the history list in again.
        mDummyView.requestFocus();
    }

    @Override
    public void onShowVote(Post post) {
        Vote vote = post.prop().vote();
        // An open vote opens the voting dialog and a closed one opens its result dialog; a vote in
        // neither state opens nothing.
        if (vote.isOpen()) {
            VoteFragment.newInstance(post.channelId(), post.postId()).show(getChildFragmentManager(), "VoteFragment");
        } else if (vote.isClose()) {
            VoteResultFragment.newInstance(post.channelId(), post.postId()).show(getChildFragmentManager(), "VoteResultFragment");
        }
    }

    @Override
    public void onClickUnsafeUrl(Post post) {
        // Only warns: the OK button has no listener and just dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.unsafe_website_title)
                .setMessage(R.string.unsafe_website_desc)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    @Override
    public void onSearch(Query query) {
        // mQuery is set first so scroll paging continues this search. The adapter is cleared so
        // results from the previous query do not mix with the new ones.
        mQuery = query;
        mPresenter.search(mQuery, 0, SEARCH_LIMIT);
        showProgress();
        mAdapter.clear();

        mRecyclerView.swapAdapter(mAdapter, true);
        // Results get 10dp side padding and 20dp top and bottom, unlike the zero padding used for
        // the history list.
        int padding = (int) PixelUtil.convertDpToPixel(20, getContext());
        int paddingHorizontal = (int) PixelUtil.convertDpToPixel(10, getContext());
        mRecyclerView.setPadding(paddingHorizontal, padding, paddingHorizontal, padding);

        // hide keyboard
        mSearchView.clearFocus();
        // Same focus move as in onShowPosts, keeping the history list from being swapped back in.
        mDummyView.requestFocus();

        // Queries equal to Query.EMPTY are not saved to history.
        if (!query.equals(Query.EMPTY)) {
            mPresenter.saveQuery(query);
        }

        mCallbacks.onSearch();
        mBackground.setBackgroundResource(R.color.c19_ios_system);
    }

    @Override
    public void onDelete(Query query) {
        // Removal from stored history goes through the presenter; the list itself is not changed
        // here.
        mPresenter.deleteQuery(query);
    }

    @Override
    public void onAdvancedSearch(Query query) {
        // Opens the advanced dialog prefilled with the chosen query instead of running the query.
        AdvancedSearchFragment.newInstance(query).show(getChildFragmentManager(), "AdvancedSearchFragment");
    }
}
