/*
 * Shows a channel's files as a paged list or a three-column grid and routes the user's actions on
 * each file. The host activity must implement Callbacks, which onAttach checks, and it receives
 * jump requests; FilePresenter fetches, stars and unstars posts and reports back through the
 * FileMvpView methods; FileAdapter reports taps through FileAdapter.Callbacks. Paging is
 * inherited: initFetch loads the first page and the scroll listener loads the rest. A presenter
 * result adds, replaces or removes adapter items and then switches between the list and the empty
 * view.
 */
package com.zalvono.dschat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.databinding.FragmentFileBinding
import com.zalvono.dschat.databinding.FragmentProgressBinding
import com.zalvono.dschat.ui.adapter.FileAdapter
import com.zalvono.dschat.ui.mvpview.FileMvpView
import com.zalvono.dschat.ui.presenter.FilePresenter
import com.zalvono.dschat.util.KeyboardUtil
import com.zalvono.dschat.util.PostActionHelper
import com.zalvono.dschat.widget.DividerItemDecoration
import com.zalvono.dschat.widget.GridItemDecoration
import javax.inject.Inject

class FileFragment : LoadMoreBaseProgressFragment(), FileMvpView,
    FileAdapter.Callbacks, ImagePagerFragment.Callbacks {

    companion object {
        private const val TAG = "FileFragment"
        /**
         * The argument keys written here must match the ones onCreate reads back into mChannelId
         * and mEncrypt.
         */
        @JvmStatic fun newInstance(channelId: Int, encrypt: Boolean): FileFragment =
            FileFragment().apply {
                arguments = Bundle().apply {
                    putInt("channelId", channelId)
                    putBoolean("encrypt", encrypt)
                }
            }
    }

    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    interface Callbacks {
        fun onJump(channelId: Int, postId: Long)
        fun onJump(channelId: Int, postId: Long, threadId: Long)
    }

    private var _binding: FragmentFileBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val mFragmentFileBinding: FragmentFileBinding get() = _binding!!

    @Inject lateinit var mPreferencesHelper: PreferencesHelper
    @Inject lateinit var mPresenter: FilePresenter
    @Inject lateinit var mAdapter: FileAdapter
    @Inject lateinit var mAccountManager: AccountManager

    private lateinit var mCallbacks: Callbacks
    private var mEncrypt = false
    /**
     * Kept so toggleView can remove the current decoration before adding the next; otherwise
     * dividers and grid spacing would pile up.
     */
    private lateinit var mItemDecoration: RecyclerView.ItemDecoration
    /**
     * 0 means a vertical list and 1 means a three-column grid. It is a fragment field, so
     * onCreateView rebuilds whichever layout was last chosen when the view is recreated.
     */
    private var mViewType = 0
    private lateinit var mPostActionHelper: PostActionHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach time means every later mCallbacks call can assume a valid host.
        if (context !is Callbacks) {
            throw ClassCastException("$context must implement $TAG.Callbacks")
        }
        mCallbacks = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mChannelId = it.getInt("channelId")
            mEncrypt = it.getBoolean("encrypt")
        }
        setHasOptionsMenu(true)
        // Must run after the arguments are read, because the helper keeps the channel id and
        // encrypt flag it is given.
        mPostActionHelper = PostActionHelper(childFragmentManager, mChannelId, mEncrypt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentFileBinding.inflate(inflater, container, false)
        // Attached before any fetch starts, so presenter results have a view to report to.
        mPresenter.attachView(this)

        mFragmentFileBinding.recyclerView.run {
            adapter = mAdapter
            // The base class listener calls fetchPosts for the next page, offset by the adapter's
            // current item count.
            addOnScrollListener(loadMoreScrollListener)
            layoutManager = if (mViewType == 1) GridLayoutManager(context, 3) else LinearLayoutManager(context)
            mItemDecoration = if (mViewType == 1) GridItemDecoration(context, 5, 3) else DividerItemDecoration(context, R.drawable.divider)
            mFragmentFileBinding.recyclerView.addItemDecoration(mItemDecoration)
        }

        // Returns the progress layout; the file list binding is installed inside it by
        // setContentView in onViewCreated.
        return FragmentProgressBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentView(mFragmentFileBinding.root)
        // Requests the first page at offset 0 and stores the presenter and adapter for later page
        // loads.
        initFetch(mPresenter, mAdapter)
        showProgress()
        KeyboardUtil.hideKeyboard(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches before the binding is cleared, so a late presenter result does not reach views
        // that are gone.
        mPresenter.detachView()
        _binding = null
    }

    // FileMvpView implementation

    override fun showPosts(posts: List<Post>) {
        hideProgress(false)
        // An empty page adds nothing but still refreshes the empty view below.
        if (posts.isNotEmpty()) {
            mAdapter.addAll(posts)
        }
        showEmptyViewOrNot()
    }

    override fun updatePost(post: Post?) {
        // Ignores a null post and any post from another channel, since this fragment shows only
        // mChannelId.
        if (post != null && post.channelId() == mChannelId) {
            mAdapter.updatePost(post)
        }
        showEmptyViewOrNot()
    }

    override fun deletePost(channelId: Int, postId: Long) {
        // Deletions from other channels are dropped without touching the adapter.
        if (channelId != mChannelId) {
            return
        }
        mAdapter.remove(postId)
        showEmptyViewOrNot()
    }

    override fun showEmpty() {
        hideProgress(true)
    }

    // FileAdapter.Callbacks implementation

    override fun onOpen(postId: Long, threadId: Long, index: Int,
                        filename: String, isSnippet: Boolean) {
        mPostActionHelper.onOpen(postId, threadId, index, filename, isSnippet,
            "file", requireContext(), requireActivity(), mAccountManager, mPreferencesHelper)
    }

    override fun onJump(channelId: Int, postId: Long, threadId: Long) {
        // A post inside a thread opens the thread view. For example, postId 12 with threadId 10
        // uses the three-argument call. A thread root (postId 10, threadId 10) or a post with
        // threadId 0 uses the two-argument call.
        if (threadId != 0L && postId != threadId) {
            mCallbacks.onJump(channelId, postId, threadId)
        } else {
            mCallbacks.onJump(channelId, postId)
        }
    }

    override fun onAddBookmark(postId: Long) {
        mPresenter.star(postId)
    }

    override fun onRemoveBookmark(postId: Long) {
        mPresenter.unstar(postId)
    }

    override fun onDownload(post: Post) {
        mPostActionHelper.onDownload(post)
    }

    override fun onShare(post: Post) {
        mPostActionHelper.onShare(post)
    }

    // ImagePagerFragment.Callbacks

    override fun calculateWidth(): Int = mFragmentFileBinding.root.width

    fun toggleView() {
        // Cycles 0, 1, 0: from the list, (0 + 1) % 2 = 1 selects the grid; toggling again gives (1
        // + 1) % 2 = 0.
        mViewType = (mViewType + 1) % 2
        when(mViewType) {
            0 -> {
                mFragmentFileBinding.recyclerView.layoutManager = LinearLayoutManager(context)
                mFragmentFileBinding.recyclerView.removeItemDecoration(mItemDecoration)
                mItemDecoration = DividerItemDecoration(context, R.drawable.divider)
                mFragmentFileBinding.recyclerView.addItemDecoration(mItemDecoration)
            }
            1 -> {
                mFragmentFileBinding.recyclerView.layoutManager = GridLayoutManager(context, 3)
                mFragmentFileBinding.recyclerView.removeItemDecoration(mItemDecoration)
                mItemDecoration = GridItemDecoration(context, 5, 3)
                mFragmentFileBinding.recyclerView.addItemDecoration(mItemDecoration)
            }
        }
        // The adapter is told the new type so its item layouts match the layout manager.
        mAdapter.setViewType(mViewType)
    }

    private fun showEmptyViewOrNot() {
        // Returns without doing anything when the fragment is detached, since colors and strings
        // need a context.
        val ctx = context ?: return
        val emptyView = mFragmentFileBinding.emptyLayout.emptyView
        val parentView = mFragmentFileBinding.root
        // Any item hides the empty view; with zero items, the empty view shows the no-file text
        // and icon on a different background.
        if (mAdapter.itemCount > 0) {
            emptyView.visibility = View.GONE
            parentView.setBackgroundColor(ctx.getColor(R.color.c18_bg_color_listitem_bg))
        } else {
            emptyView.visibility = View.VISIBLE
            mFragmentFileBinding.emptyLayout.emptyTextView.text = getString(R.string.no_file_available)
            mFragmentFileBinding.emptyLayout.emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_file, 0, 0)
            parentView.setBackgroundColor(ctx.getColor(R.color.c19_ios_system))
        }
    }
}
