/*
 * Dialog that lists the users who have or have not read a post, with the post id and list type
 * passed as arguments from newInstance. onCreate reads the arguments, and onCreateView binds the
 * views, attaches the presenter and sets up the toolbar and list. onViewCreated then asks the
 * presenter for members, whose results arrive through showReadMember or showError. Typing in the
 * filter box narrows the adapter, and tapping a user opens that user's profile dialog.
 * onDestroyView detaches the presenter before unbinding the views.
 */
package com.zalvono.dschat.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.zalvono.dschat.R
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.ui.adapter.ReadStatusAdapter
import com.zalvono.dschat.ui.mvpview.MvpView
import com.zalvono.dschat.ui.mvpview.ReadStatusMvpView
import com.zalvono.dschat.ui.presenter.ReadStatusPresenter
import com.zalvono.dschat.util.ErrorUtil
import com.zalvono.dschat.util.NavigationController
import com.zalvono.dschat.util.WidgetUtil
import com.zalvono.dschat.widget.DividerItemDecoration
import com.zalvono.dschat.widget.LinearLayoutManagerWrapper

import javax.inject.Inject

import kotlin.jvm.JvmStatic

/**
 * Fragment for showing read status information.
 */
class ReadStatusFragment : BaseDialogFragment(), ReadStatusMvpView, ReadStatusAdapter.Callbacks {

    /**
     * Both are read from onCreateView onward, so they must be injected by then.
     */
    @Inject lateinit var mPresenter: ReadStatusPresenter
    @Inject lateinit var mAdapter: ReadStatusAdapter

    // Views are bound by ReadStatusFragment$$ViewBinder
    lateinit var mToolbar: Toolbar
    lateinit var mRecyclerView: RecyclerView
    lateinit var mEmptyView: View
    lateinit var mEmptyTextView: TextView
    lateinit var mFilterView: AutoCompleteTextView

    /**
     * These defaults remain only when the fragment has no arguments; newInstance always sets both.
     */
    private var mPostId: Long = -1
    private var mIsReadUsers: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate, before the dialog is built, so the untitled style applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge)
        arguments?.let {
            mPostId = it.getLong(KEY_POST_ID)
            mIsReadUsers = it.getBoolean(KEY_READ_USERS_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_read_status, container, false)
        // Binding must come first because setupToolbar and the list setup below read the lateinit
        // view fields.
        ButterKnife.bind(this, rootView)
        mPresenter.attachView(this)
        setupToolbar()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManagerWrapper(activity)
        layoutManager.setAutoMeasureEnabled(false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(
                DividerItemDecoration(context, R.drawable.divider))
        WidgetUtil.addTextClearButton(mFilterView)
        return rootView
    }

    private fun setupToolbar() {
        // The up button sends a back key press and release to the root view, so it closes the
        // screen the way the back key would.
        mToolbar.setNavigationOnClickListener { view ->
            val root = view.rootView
            root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }

        if (mIsReadUsers) {
            mToolbar.setTitle(R.string.title_read_list)
        } else {
            mToolbar.setTitle(R.string.title_unread_list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts only once the views exist, so results can update them.
        mPresenter.fetchReadMembers(mPostId, mIsReadUsers)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
        ButterKnife.unbind(this)
    }

    override fun showReadMember(items: List<User>) {
        // addAll appends, but the empty view depends only on this batch's size, so an empty second
        // batch shows the empty view even when earlier users are listed.
        mAdapter.addAll(items)
        showEmptyViewOrNot(items.size)
    }

    override fun showEmpty() {
        // do nothing
    }

    private fun showEmptyViewOrNot(count: Int) {
        if (count > 0) {
            mEmptyView.visibility = View.GONE
        } else {
            mEmptyView.visibility = View.VISIBLE
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.empty_members, 0, 0)
            mEmptyTextView.text = getString(R.string.no_member)
        }
    }

    override fun showError(e: Throwable) {
        ErrorUtil.showError(context, e)
    }

    /**
     * Nothing opens when fragmentManager is null, which happens while the fragment is detached.
     */
    override fun onSelectUser(user: User) {
        val userId = user.userId()
        fragmentManager?.let {
            NavigationController.showDialogFragment(it, ProfileFragment.newInstance(userId))
        }
    }

    /**
     * Called by the binder's TextWatcher after each edit. A trailing newline is removed, so
     * "ann\n" becomes "ann". That delete fires the watcher again, and the nested call filters with
     * the cleaned text before this call does the same.
     */
    fun afterFilterChanged(s: Editable) {
        if (s.isNotEmpty() && s[s.length - 1] == '\n') {
            s.delete(s.length - 1, s.length)
        }
        val term = s.toString()
        mAdapter.filter(term)
    }

    companion object {

        /**
         * Argument keys shared by newInstance and onCreate.
         */
        private const val KEY_POST_ID = "postId"
        private const val KEY_READ_USERS_TYPE = "read_users_type"

        @JvmStatic
        fun newInstance(postId: Long, isReadUsers: Boolean): ReadStatusFragment {
            val bundle = Bundle()
            bundle.putLong(KEY_POST_ID, postId)
            bundle.putBoolean(KEY_READ_USERS_TYPE, isReadUsers)

            val fragment = ReadStatusFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
