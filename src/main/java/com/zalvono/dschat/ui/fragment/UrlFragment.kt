/*
 * Shows a channel's posts that contain links in a paged list, with an empty state, and passes jump
 * and bookmark actions to the host and the presenter. The view returned by onCreateView is the
 * progress layout, and the link list is put inside it later by setContentView from the base class.
 * The presenter is attached while the view is being created and detached when the view is
 * destroyed. It pushes posts, updates and deletions into the adapter through the UrlMvpView
 * methods. Every change to the list rechecks whether the empty layout should be shown.
 */
package com.zalvono.dschat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.dschat.R
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.databinding.FragmentProgressBinding
import com.zalvono.dschat.databinding.FragmentUrlBinding
import com.zalvono.dschat.ui.adapter.PostsUrlAdapter
import com.zalvono.dschat.ui.mvpview.UrlMvpView
import com.zalvono.dschat.ui.presenter.UrlPresenter
import com.zalvono.dschat.util.KeyboardUtil
import javax.inject.Inject

class UrlFragment : LoadMoreBaseProgressFragment(), UrlMvpView, PostsUrlAdapter.Callbacks {

    private var _binding: FragmentUrlBinding? = null
    /**
     * The !! makes any access before onCreateView or after onDestroyView throw
     * NullPointerException, because onDestroyView sets _binding back to null.
     */
    private val mFragmentUrlBinding: FragmentUrlBinding get() = _binding!!

    @Inject
    lateinit var mPresenter: UrlPresenter

    @Inject
    lateinit var mAdapter: PostsUrlAdapter

    /**
     * The host activity, set in onAttach and used to route jumps to a post or a thread.
     */
    private lateinit var mCallbacks: Callbacks

    interface Callbacks {
        fun onJump(channelId: Int, postId: Long)
        fun onJump(channelId: Int, postId: Long, threadId: Long)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails as soon as the fragment attaches, rather than on the first jump, when the host
        // cannot receive jumps.
        if (context !is Callbacks) {
            throw ClassCastException("$context must implement $TAG.Callbacks")
        }
        mCallbacks = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the key written by newInstance; mChannelId is later used to ignore updates and
        // deletions from other channels.
        arguments?.let { mChannelId = it.getInt("channelId") }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentUrlBinding.inflate(inflater, container, false)
        mPresenter.attachView(this)

        with(mFragmentUrlBinding.recyclerView) {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(loadMoreScrollListener)
        }

        // Only the progress layout is returned here; the inflated link list becomes its content in
        // onViewCreated.
        return FragmentProgressBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentView(mFragmentUrlBinding.root)
        // Called after setContentView so the base class can start loading with the presenter and
        // adapter that the list already uses.
        initFetch(mPresenter, mAdapter)
        showProgress()
        KeyboardUtil.hideKeyboard(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
        // Cleared after the presenter is detached, so late presenter callbacks are not routed to
        // this dead view.
        _binding = null
    }

    override fun showPosts(posts: List<Post>) {
        hideProgress(false)
        mAdapter.addAll(posts)
        showEmptyViewOrNot()
    }

    override fun updatePost(post: Post) {
        // Posts from other channels leave the adapter unchanged, but the empty state is still
        // recomputed below.
        if (post.channelId() == mChannelId) {
            mAdapter.updatePost(post)
        }

        showEmptyViewOrNot()
    }

    override fun deletePost(channelId: Int, postId: Long) {
        if (channelId != mChannelId) {
            return
        }

        mAdapter.remove(postId)
        showEmptyViewOrNot()
    }

    override fun showEmpty() {
        hideProgress(true)
    }

    //////////////////////////////////////////////////////////////////////////
    //PostsUrlAdapter.Callbacks
    //////////////////////////////////////////////////////////////////////////

    override fun onJump(channelId: Int, postId: Long, threadId: Long) {
        // A threadId of 0, or a post that is itself the thread root, takes the two-argument jump;
        // for example, post 7 in thread 5 jumps into the thread, while post 5 in thread 5 does
        // not.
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

    private fun showEmptyViewOrNot() {
        with(mFragmentUrlBinding.emptyLayout) {
            // The empty text and icon are set each time the list becomes empty, so no layout state
            // from earlier calls is needed.
            if (mAdapter.itemCount > 0) {
                emptyView.visibility = View.GONE
            } else {
                emptyView.visibility = View.VISIBLE
                emptyTextView.text = getString(R.string.no_url_available)
                emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_url, 0, 0)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(channelId: Int): UrlFragment {
            val fragment = UrlFragment()
            val args = Bundle()
            args.putInt("channelId", channelId)
            fragment.arguments = args
            return fragment
        }

        private const val TAG = "UrlFragment"
    }
}
