/*
 * Shows a channel's post list in a RecyclerView, with a create button whose visibility and enabled
 * state follow the channel members and the encryption setting. The presenter is attached in
 * onCreateView and detached in onDestroyView. While attached, it pushes posts, updates and
 * deletions back through the PostMvpView methods, each of which changes the adapter and then
 * refreshes the empty view. Adapter callbacks send per-post actions to the presenter, to a
 * PostActionHelper built in onCreate, or to the host's Callbacks for jumps. Instances should come
 * from newInstance, because onCreate reads channelId and encrypt from the arguments.
 */
package com.zalvono.dschat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.zalvono.dschat.R
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.ApiManager
import com.zalvono.dschat.data.local.PreferencesHelper
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.databinding.FragmentPostBinding
import com.zalvono.dschat.databinding.FragmentProgressBinding
import com.zalvono.dschat.ui.adapter.PostAdapter
import com.zalvono.dschat.ui.mvpview.PostMvpView
import com.zalvono.dschat.ui.presenter.PostPresenter
import com.zalvono.dschat.util.ChannelUtil
import com.zalvono.dschat.util.KeyboardUtil
import com.zalvono.dschat.util.PostActionHelper

import javax.inject.Inject

import rx.Observable

class PostFragment : LoadMoreBaseProgressFragment(), PostMvpView, PostAdapter.Callbacks, ImagePagerFragment.Callbacks {

    private var _binding: FragmentPostBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * from the !! because _binding is null.
     */
    private val binding: FragmentPostBinding get() = _binding!!

    /**
     * Assigned in onAttach, so jump callbacks depend on the host activity implementing Callbacks.
     */
    private lateinit var mCallbacks: Callbacks

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper
    @Inject
    lateinit var mAccountManager: AccountManager
    @Inject
    lateinit var mApiManager: ApiManager

    @Inject
    lateinit var mPresenter: PostPresenter
    @Inject
    lateinit var mAdapter: PostAdapter
    /**
     * When true, allowEncryption controls whether the create button is enabled; when false, the
     * button's enabled state is left alone.
     */
    private var mEncrypt: Boolean = false

    private lateinit var mPostActionHelper: PostActionHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Callbacks) {
            mCallbacks = context
        } else {
            // Fails at attach time rather than on the first jump, when the host does not implement
            // Callbacks.
            throw ClassCastException("$context must implement $TAG.Callbacks")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Read before PostActionHelper is constructed below, so the helper receives the
            // argument values rather than defaults.
            mChannelId = it.getInt("channelId")
            mEncrypt = it.getBoolean("encrypt")
        }
        setHasOptionsMenu(true)

        // Receives the channel id and encrypt flag as they stand at this point.
        mPostActionHelper = PostActionHelper(
            childFragmentManager,
            mChannelId,
            mEncrypt
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPostBinding.inflate(inflater, container, false)
        mPresenter.attachView(this)

        binding.recyclerView.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(loadMoreScrollListener)
        }

        binding.operation.setOnClickListener { onCreateNewPost() }
        allowEncryption(mPreferencesHelper.allowEncryption())

        // The post layout inflated above is not returned; it is placed inside this progress layout
        // later, by setContentView in onViewCreated.
        return FragmentProgressBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentView(binding.root)

        initFetch(mPresenter, mAdapter)
        // With the subscribe API, the button is hidden and members are never observed, so
        // showUsers is not requested from here.
        if (mAccountManager.isSupportSubscribeApi) {
            binding.operation.visibility = View.GONE
        } else {
            mPresenter.observeChannelMembers(mChannelId)
        }
        showProgress()
        KeyboardUtil.hideKeyboard(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is cleared, so presenter callbacks stop reaching a view
        // whose binding is about to become null.
        mPresenter.detachView()
        _binding = null
    }

    private fun onCreateNewPost() {
        CreatePostFragment
            .newInstance(mChannelId)
            .show(childFragmentManager, "CreatePostFragment")
    }

    override fun showUsers(users: List<User>) {
        val myUserId = mPreferencesHelper.myUserId
        // If the only member is the current user, the button is shown without running the
        // reduction below.
        if (users.size == 1 && users[0].userId() == myUserId) {
            binding.operation.visibility = View.VISIBLE
            return
        }

        // Hide the create button when every other member is disabled
        Observable.from(users)
            .filter { it.userId() != myUserId }
            .map { it.isDisabled }
            .reduce(true, { b1, b2 -> b1 && b2 })
            .subscribe(
                { binding.operation.visibility = if (it) View.GONE else View.VISIBLE },
                { e -> Log.e(TAG, "showUsers() failed: ", e) }
            )
    }

    override fun allowEncryption(allow: Boolean) {
        // In an unencrypted channel the preference is ignored and the button keeps its current
        // enabled state.
        if (mEncrypt) {
            binding.operation.isEnabled = allow
        }
    }

    override fun showPosts(posts: List<Post>) {
        hideProgress(false)
        // New posts are appended; an empty batch only re-evaluates the empty view.
        if (posts.isNotEmpty()) {
            mAdapter.addAll(posts)
        }
        showEmptyViewOrNot()
    }

    override fun showLatest(post: Post?) {
        hideProgress(false)
        mAdapter.add(0, post)
        showEmptyViewOrNot()

        // The 100 ms delay lets the insertion at index 0 settle before scrolling to the top.
        Handler(Looper.getMainLooper()).postDelayed({ scrollTo(0) }, 100)
    }

    /**
     * Keeps reposting itself to the main looper while the first visible item is still below the
     * target. It stops once the binding is gone or the layout manager is not a
     * LinearLayoutManager.
     */
    private fun scrollTo(position: Int) {
        Handler(Looper.getMainLooper()).post {
            val recyclerView = _binding?.recyclerView ?: return@post
            recyclerView.scrollToPosition(position)
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
            if (layoutManager.findFirstVisibleItemPosition() > position) {
                scrollTo(position)
            }
        }
    }

    override fun updatePost(post: Post?) {
        mAdapter.updatePost(post)
        showEmptyViewOrNot()
    }

    override fun deletePost(channelId: Int, postId: Long) {
        // Deletions for other channels are ignored, so this list only loses posts from its own
        // channel.
        if (channelId != mChannelId) return
        mAdapter.remove(postId)
        showEmptyViewOrNot()
    }

    override fun unPinSuccess() {
        binding.toastNewPost.toastNewPostIcon.setImageResource(R.drawable.icon_unpinned_done)
        // The tip text depends on whether the server supports that API at version 1.
        val tipMsgId = if (mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
            R.string.tip_msg_unpinned
        } else {
            R.string.unpin_post
        }
        Toast.makeText(context, getString(tipMsgId), Toast.LENGTH_SHORT).show()
    }

    override fun showEmpty() {
        hideProgress(true)
    }

    override fun onJump(channelId: Int, postId: Long, threadId: Long) {
        // A threadId of 0, or one equal to postId, means the post is its own thread root, so the
        // jump is made without a thread. Any other value jumps into that thread.
        if (threadId == 0L || postId == threadId) {
            mCallbacks.onJump(channelId, postId)
        } else {
            mCallbacks.onJump(channelId, postId, threadId)
        }
    }

    override fun onUnpin(postId: Long) {
        mPresenter.unpin(postId)
    }

    override fun onAddBookmark(postId: Long) {
        mPresenter.star(postId)
    }

    override fun onRemoveBookmark(postId: Long) {
        mPresenter.unstar(postId)
    }

    override fun onDownload(post: Post?) {
        mPostActionHelper.onDownload(post)
    }

    override fun onShare(post: Post?) {
        mPostActionHelper.onShare(post)
    }

    override fun onOpen(postId: Long, threadId: Long, index: Int, filename: String?, isSnippet: Boolean) {
        val context = requireContext()
        mPostActionHelper.onOpen(
            postId,
            threadId,
            index,
            filename,
            isSnippet,
            "post",
            context,
            requireActivity(),
            mAccountManager,
            mPreferencesHelper
        )
    }

    override fun onComment(postId: Long) {
        CommentFragment
            .newInstance(mChannelId, postId)
            .show(childFragmentManager, "CommentFragment")
    }

    override fun onStick(postId: Long) {
        mPresenter.stick(postId)
    }

    override fun onUnStick(postId: Long) {
        mPresenter.unStick(postId)
    }

    override fun onClickUnsafeUrl(post: Post?) {
        val context = requireContext()
        mPostActionHelper.onClickUnsafeUrl(context)
    }

    override fun onShowVote(post: Post?) {
        mPostActionHelper.onShowVote(post)
    }

    private fun showEmptyViewOrNot() {
        val emptyBinding = binding.emptyLayout
        if (mAdapter.itemCount > 0) {
            emptyBinding.emptyView.visibility = View.GONE
        } else {
            // A detached fragment returns here, because requireContext below would throw without a
            // context.
            context ?: return

            emptyBinding.emptyView.visibility = View.VISIBLE
            emptyBinding.emptyTextView.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.empty_pinned_item, 0, 0
            )
            emptyBinding.emptyTextView.text = ChannelUtil.getNoPinnedAvailableText(
                    requireContext(),
                    mAccountManager,
                    mChannelId
                )
        }
    }

    interface Callbacks {
        fun onJump(channelId: Int, postId: Long)
        fun onJump(channelId: Int, postId: Long, threadId: Long)
    }

    companion object {
        private const val TAG = "PostFragment"

        @JvmStatic
        fun newInstance(channelId: Int, encrypt: Boolean): PostFragment {
            return PostFragment().apply {
                arguments = Bundle().apply {
                    putInt("channelId", channelId)
                    putBoolean("encrypt", encrypt)
                }
            }
        }
    }
}
