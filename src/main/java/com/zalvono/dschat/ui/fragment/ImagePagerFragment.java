/*
 * Shows image posts in a swipeable, frameless dialog. The posts load in pages through a presenter
 * and sit in a single list that the pager adapter also gets. onViewCreated asks for the first
 * page. The presenter answers through showPosts, which drops posts it already holds and adds the
 * rest at one end. On the first batch it also jumps to the post that opened the pager. Swiping to
 * either end starts another fetch, guarded by a loading flag and by per-end stop flags. Tapping an
 * image toggles the toolbar and the system bars.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.adapter.CommonViewBinder;
import com.zalvono.dschat.ui.adapter.ImagePagerAdapter;
import com.zalvono.dschat.ui.mvpview.ImagePagerMvpView;
import com.zalvono.dschat.ui.presenter.ImagePagerPresenter;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class ImagePagerFragment extends BaseDialogFragment implements ImagePagerMvpView, ImagePagerAdapter.Callback {

    private static final String TAG = ImagePagerFragment.class.getSimpleName();
    /**
     * This is the page size passed to the presenter. The first fetch passes it for both count
     * arguments. A later head fetch passes LIMIT then 0, and a tail fetch passes 0 then LIMIT.
     */
    private static final int LIMIT = 50;
    /**
     * These are the values mMethod may hold. This class compares only three of them: LIST enables
     * head loading at position 0, while REMINDER_LIST and LIST_ONE turn off loading at both ends.
     */
    public static final String FILE = "file";
    public static final String POST = "post";
    public static final String SEARCH = "search";
    public static final String BOOKMARK = "bookmark";
    public static final String LIST = "list";
    public static final String LIST_ONE = "list_one";
    public static final String REMINDER_LIST = "reminder_list";
    public static final String THREADING = "threading";


    @Inject
    ImagePagerPresenter mPresenter;

    @Inject
    CommonViewBinder mCommonViewBinder;

    @Inject
    AccountManager mAccountManager;

    enum ShowMode {
        NORMAL, FULL
    }

    Toolbar mToolbar;
    ViewPager mViewPager;

    /**
     * The same list object is handed to the adapter's constructor. This class only changes it in
     * place and then calls notifyDataSetChanged.
     */
    private List<Post> mPosts;
    private ImagePagerAdapter mAdapter;
    private int mChannelId;
    private String mType;
    /**
     * It starts as the post that opened the pager. It is then replaced by the id of whichever page
     * is shown, so later fetches use the current post.
     */
    private Long mPostId;
    private Long mThreadId;
    private int mSearchIndex;
    private String mMethod;
    private Callbacks mCallbacks;

    private View mView;
    /**
     * mBoolIsLoading is raised before each presenter fetch and lowered in showPosts; while it is
     * raised, page changes start no fetch. Each stop flag is set once a batch for its end brings
     * nothing new, and this class never clears them.
     */
    private Boolean mBoolIsLoading = false;
    private Boolean mBoolStopLoadMoreHead = false;
    private Boolean mBoolStopLoadMoreTail = false;

    private ShowMode mShowMode = ShowMode.NORMAL;

    /**
     * These flags are used in FULL mode. The layout extends under the status and navigation bars,
     * both bars are hidden, and the sticky immersive flag lets a swipe show the bars only briefly.
     */
    final static int uiPotions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * This calls the full factory with index 0 and a null type.
     */
    public static ImagePagerFragment newInstance(int channelId, Long postId, Long threadId, String method) {
        return newInstance(channelId, postId, threadId, 0, null, method);
    }

    /**
     * postId and threadId are unboxed by putLong, so both must be non-null.
     */
    public static ImagePagerFragment newInstance(int channelId, Long postId, Long threadId, int index, String type, String method) {

        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("postId", postId);
        args.putLong("threadId", threadId);
        args.putInt("index", index);
        args.putString("type", type);
        args.putString("method", method);
        fragment.setArguments(args);
        return fragment;
    }

    public interface Callbacks {
        void onShare(Post post);

        void onDownload(Post post);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The callbacks come only from the parent fragment, never from the activity. A parent
        // fragment that does not implement Callbacks makes attach throw.
        Fragment parent = getParentFragment();
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        } else {
            throw new ClassCastException(parent.toString() + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getInt("channelId");
            // getLong returns 0 for a missing key, so mPostId and mThreadId are non-null after
            // this block.
            mPostId = bundle.getLong("postId");
            mThreadId = bundle.getLong("threadId");
            mPosts = new ArrayList<>();
            mSearchIndex = bundle.getInt("index");
            mType = bundle.getString("type");
            mMethod = bundle.getString("method");
        }

        // With STYLE_NO_FRAME the dialog draws no frame of its own, and the inflated layout covers
        // the window.
        setStyle(STYLE_NO_FRAME, R.style.ImageTheme);
        mPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        ButterKnife.bind(this, mView);
        // This fragment is both the adapter's callback and the target passed to bind. The adapter
        // gets mPosts and the view binder.
        mAdapter = new ImagePagerAdapter(mPosts, this, mCommonViewBinder);

        mAdapter.bind(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new OnPageChangeListener());
        // The back arrow sends a full BACK press, down then up, to the root view, so it behaves
        // like the back key.
        mToolbar.setNavigationOnClickListener((v) -> {
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });

        mToolbar.setOverflowIcon(ContextCompat.getDrawable(requireContext(), R.drawable.tool_more_white));
        mToolbar.inflateMenu(R.menu.menu_image_post_action);
        // Menu items act on the post of the visible page. When the list is empty, the click is
        // consumed and nothing else happens.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (mPosts.size() == 0) {
                return true;
            }

            Post post = mPosts.get(mViewPager.getCurrentItem());
            switch (item.getItemId()) {
                // When callbacks exist, share ends at this break. Without callbacks, control falls
                // into the download case, whose own null check makes it do nothing.
                case R.id.image_share:
                    if (mCallbacks != null) {
                        mCallbacks.onShare(post);
                        break;
                    }
                case R.id.image_download:
                    if (mCallbacks != null) {
                        mCallbacks.onDownload(post);
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag goes up before the first fetch, so page-select events fired while the list
        // fills cannot start a second one.
        mBoolIsLoading = true;
        mPresenter.fetchImagePostsIntoTail(mChannelId, mPostId, mThreadId, LIMIT, LIMIT, mSearchIndex, mType, mMethod);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showPosts(List<Post> posts, Boolean isFetchHead) {
        // Observable.from with no scheduler emits synchronously, so filterPosts is complete before
        // the branch below. Duplicates are found with List.contains, which uses Post.equals.
        List<Post> filterPosts = new ArrayList<>();
        Observable.from(posts)
                .filter(p -> !mPosts.contains(p))
                .subscribe(filterPosts::add);

        // The first batch always goes to the tail and then selects the opening post. If that batch
        // is empty, it only sets the tail stop flag and nothing is selected. Later batches go to
        // the end chosen by isFetchHead.
        if (mPosts.size() == 0) {
            addPostsToTail(filterPosts);
            setSelectedImagePosition();
        } else {
            if (isFetchHead) {
                addPostsToHead(filterPosts);
            } else {
                addPostsToTail(filterPosts);
            }
        }
        mBoolIsLoading = false;
    }

    @Override
    public void showError(Throwable e) {
        if (getContext() == null)
            return;

        // Closing the error dialog also closes the pager.
        ErrorUtil.showError(getContext(), e, (dialogInterface, i) -> dismissAllowingStateLoss());
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The dialog is removed only while an activity is attached. commitAllowingStateLoss
            // keeps this from throwing if state was already saved.
            getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
        }
    }

    @Override
    public void onImageClick() {
        toggleShowMode();
        setupShowMode();
    }

    private void toggleShowMode() {
        if (mShowMode == ShowMode.NORMAL) {
            mShowMode = ShowMode.FULL;
        } else if (mShowMode == ShowMode.FULL) {
            mShowMode = ShowMode.NORMAL;
        }
    }

    /**
     * FULL hides the toolbar and applies the immersive flags to the root view. NORMAL shows the
     * toolbar and the system bars again.
     */
    private void setupShowMode() {
        if (mShowMode == ShowMode.FULL) {
            mToolbar.setVisibility(View.GONE);
            mView.setSystemUiVisibility(uiPotions);
        } else if (mShowMode == ShowMode.NORMAL) {
            mToolbar.setVisibility(View.VISIBLE);
            mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * An empty batch marks the head as exhausted, so position 0 stops fetching. Head fetches start
     * only from position 0, so after prepending, the old first post sits at posts.size(). For
     * example, 50 new posts move it to index 50.
     */
    public void addPostsToHead(List<Post> posts) {
        if (posts.size() == 0) {
            mBoolStopLoadMoreHead = true;
            return;
        }
        mPosts.addAll(0, posts);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(posts.size(), false);    // set the item into the same position before add head.
        }
    }

    /**
     * An empty batch marks the tail as exhausted, so reaching the last page no longer fetches.
     */
    public void addPostsToTail(List<Post> posts) {
        if (posts.size() == 0) {
            mBoolStopLoadMoreTail = true;
            return;
        }
        mPosts.addAll(mPosts.size(), posts);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This scans for the page whose id matches mPostId. If none matches, index stays 0 and the
     * first page is shown. Title and id are then updated directly for that page.
     */
    public void setSelectedImagePosition() {
        int index = 0;
        for (int i = 0; i<mPosts.size(); i++) {
            if (mPosts.get(i).postId() == mPostId) {
                index = i;
                break;
            }
        }

        if (mPosts != null && index < mPosts.size()) {
            mViewPager.setCurrentItem(index, false);
            updateTitleAndPostId(index);
        }
    }

    /**
     * The shown post's id is stored so the next fetch is keyed on it. The toolbar shows the post's
     * file name, and a post without a file keeps the previous title.
     */
    private void updateTitleAndPostId(int position) {
        mPostId = mPosts.get(position).postId();
        if (mPosts != null && mPosts.get(position).file() != null) {
            mToolbar.setTitle(mPosts.get(position).file().name());
        }
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Title and id follow every page change, whether or not a fetch follows.
            updateTitleAndPostId(pos);

            if (!mBoolIsLoading) {
                // A fetch needs an idle loader, the first or last page, and a method other than
                // REMINDER_LIST or LIST_ONE. Position 0 fetches the head only for LIST. Other
                // methods reach the tail branch only when 0 is also the last index. With a single
                // post, LIST fetches only the head. The toast appears whenever this block is
                // entered, unless a stop flag returns first.
                if ((pos == 0 || pos == mPosts.size() - 1) && !mMethod.equals(REMINDER_LIST) && !mMethod.equals(LIST_ONE)) {
                    if (pos == 0 && mMethod.equals(LIST)) {
                        if (mBoolStopLoadMoreHead)
                            return;
                        mBoolIsLoading = true;
                        mPresenter.fetchImagePostsIntoHead(mChannelId, mPostId, mThreadId, LIMIT, 0, mMethod);
                    } else if (pos == mPosts.size() - 1) {
                        if (mBoolStopLoadMoreTail)
                            return;
                        mBoolIsLoading = true;
                        mPresenter.fetchImagePostsIntoTail(mChannelId, mPostId, mThreadId, 0, LIMIT, mSearchIndex, mType, mMethod);
                    }
                    Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
