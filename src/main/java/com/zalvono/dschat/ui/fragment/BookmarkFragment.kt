/*
 * Shows the bookmarked posts of one channel as a list that loads more pages on scroll. newInstance
 * puts the channel id and encrypt flag in the arguments, and onCreate reads them and builds a
 * PostActionHelper. onCreateView returns a progress layout, and onViewCreated puts the bookmark
 * layout inside it and starts fetching. The presenter sends posts, updates and deletions back
 * through the BookmarkMvpView methods, each of which refreshes the empty view. Post actions from
 * the adapter go to the helper, and jumps go to the host activity.
 */
package com.zalvono.dschat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.databinding.EmptyViewBinding
import com.zalvono.dschat.databinding.FragmentBookmarkBinding
import com.zalvono.dschat.databinding.FragmentProgressBinding
import com.zalvono.dschat.ui.adapter.BookmarkAdapter
import com.zalvono.dschat.ui.mvpview.BookmarkMvpView
import com.zalvono.dschat.ui.presenter.BookmarkPresenter
import com.zalvono.dschat.util.PostActionHelper
import com.zalvono.dschat.widget.LinearLayoutManagerWrapper
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class BookmarkFragment : LoadMoreBaseProgressFragment(), BookmarkMvpView, BookmarkAdapter.Callbacks, ImagePagerFragment.Callbacks {

    /**
     * Set in onAttach. The host activity must implement Callbacks.
     */
    private lateinit var mCallbacks: Callbacks

    @Inject
    lateinit var mPresenter: BookmarkPresenter

    @Inject
    lateinit var mAdapter: BookmarkAdapter

    @Inject
    lateinit var mAccountManager: AccountManager

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    private var _binding: FragmentBookmarkBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that span the !! throws.
     */
    private val mFragmentBookmarkBinding: FragmentBookmarkBinding
        get() = _binding!!

    private lateinit var mPostActionHelper: PostActionHelper

    /**
     * Stays false when the fragment has no arguments.
     */
    private var mEncrypt: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach time exposes a wrong host right away, not at the first jump.
        if (context !is Callbacks) {
            throw ClassCastException("$context must implement $TAG.Callbacks")
        }

        mCallbacks = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, mChannelId keeps its existing value and mEncrypt stays false.
        arguments?.let {
            mChannelId = it.getInt("channelId")
            mEncrypt = it.getBoolean("encrypt")
        }

        setHasOptionsMenu(true)

        // Built after the arguments are read so the helper gets the right channel and encryption
        // flag. It is built once per fragment instance, not once per view.
        mPostActionHelper = PostActionHelper(childFragmentManager, mChannelId, mEncrypt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookmarkBinding.inflate(inflater, container, false)
        // Attached here and detached in onDestroyView, so the presenter follows the view's
        // lifetime.
        mPresenter.attachView(this)

        mFragmentBookmarkBinding.recyclerView.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManagerWrapper(context)
            addOnScrollListener(loadMoreScrollListener)
        }

        // The returned view is the progress layout. The bookmark binding root becomes its content
        // in onViewCreated.
        return FragmentProgressBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentView(mFragmentBookmarkBinding.root)

        // Fetching starts only after the content view is set. showProgress stays up until
        // showPosts or showEmpty hides it.
        initFetch(mPresenter, mAdapter)
        showProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
        // Dropping the binding stops the destroyed view hierarchy from being held; reading the
        // binding after this throws.
        _binding = null
    }

    override fun showPosts(posts: List<Post>) {
        hideProgress(false)
        // Pages are added to the adapter and never replace what it holds.
        mAdapter.addAll(posts)
        showEmptyViewOrNot()
    }

    override fun updatePost(post: Post) {

        // Updates for other channels are ignored, but the empty check still runs.
        if (post.channelId() == mChannelId) {
            mAdapter.updatePost(post)
        }
        showEmptyViewOrNot()
    }

    override fun deletePost(channelId: Int, postId: Long) {
        if (channelId != mChannelId) return
        mAdapter.remove(postId)
        showEmptyViewOrNot()
    }

    override fun showEmpty() {
        hideProgress(true)
    }

    override fun onJump(channelId: Int, postId: Long, threadId: Long) {
        // For example, threadId 5 with postId 9 uses the three-argument jump, while postId 5 with
        // threadId 5, or threadId 0, uses the two-argument one.
        if (threadId != 0L && postId != threadId) {
            mCallbacks.onJump(channelId, postId, threadId)
        } else {
            mCallbacks.onJump(channelId, postId)
        }
    }

    override fun onRemoveBookmark(postId: Long) {
        mPresenter.unstar(postId)
        // This method removes nothing from the adapter itself, so the check sees the adapter count
        // as it is now.
        showEmptyViewOrNot()
    }

    override fun onDownload(post: Post?) {
        mPostActionHelper.onDownload(post)
    }

    override fun onShare(post: Post?) {
        mPostActionHelper.onShare(post)
    }

    override fun onOpen(postId: Long, threadId: Long, filename: String?, isSnippet: Boolean, index: Int) {
        // Passes the literal source tag "bookmark" along with the context and account objects the
        // helper needs.
        mPostActionHelper.onOpen(postId, threadId, index, filename, isSnippet, "bookmark",
            requireContext(), requireActivity(), mAccountManager, mPreferencesHelper)
    }

    override fun onClickUnsafeUrl(post: Post?) {
        mPostActionHelper.onClickUnsafeUrl(requireContext())
    }

    override fun onShowVote(post: Post?) {
        mPostActionHelper.onShowVote(post)
    }

    private fun showEmptyViewOrNot() {
        mFragmentBookmarkBinding.emptyLayout.apply {
            // One item is enough to hide the empty view. At zero items the bookmark icon is set as
            // the top drawable, since 0 leaves a side empty, and the no-bookmark text is shown.
            if (mAdapter.itemCount > 0) {
                emptyView.visibility = View.GONE
            } else {
                emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_bookmark, 0, 0)
                emptyTextView.text = getString(R.string.no_bookmark_available)
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Contract for the host activity. The three-argument jump is used only for posts inside a
     * thread.
     */
    interface Callbacks {
        fun onJump(channelId: Int, postId: Long)
        fun onJump(channelId: Int, postId: Long, threadId: Long)
    }

    @Suppress("ConstPropertyName")
    companion object {
        private const val TAG = "BookmarkFragment"

        @JvmStatic
        fun newInstance(channelId: Int, encrypt: Boolean) = BookmarkFragment().apply {
            arguments = Bundle().apply {
                putInt("channelId", channelId)
                putBoolean("encrypt", encrypt)
            }
        }
    }
}
