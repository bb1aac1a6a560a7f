/*
 * Adds offset-based paging to a progress fragment. initFetch stores the presenter and adapter and
 * loads the first LOAD_SIZE posts of mChannelId; each later onNext from the scroll listener asks
 * for the next LOAD_SIZE posts, starting at the adapter's item count.
 */
package com.zalvono.dschat.ui.fragment

import com.zalvono.dschat.ui.adapter.LoadMoreAdapter
import com.zalvono.dschat.ui.presenter.LoadMoreBasePresenter
import com.zalvono.dschat.util.EndlessRecyclerViewScrollListener

open class LoadMoreBaseProgressFragment : BaseProgressFragment() {
    companion object {
        protected const val LOAD_SIZE = 50
    }

    protected var mChannelId: Int = 0
    /**
     * Stays null until initFetch runs, so scrolling before that triggers no fetch.
     */
    private var mLoadPresenter: LoadMoreBasePresenter<*>? = null
    private var mLoadAdapter: LoadMoreAdapter<*>? = null

    protected var loadMoreScrollListener = object : EndlessRecyclerViewScrollListener() {
        override fun onNext() {
            mLoadPresenter?.fetchPosts(
                mChannelId,
                mLoadAdapter?.itemCount ?: 0,
                LOAD_SIZE
            )
        }

        override fun onPrev() {
        }
    }

    protected fun initFetch(presenter: LoadMoreBasePresenter<*>,
                            adapter: LoadMoreAdapter<*>) {
        mLoadPresenter = presenter
        mLoadAdapter = adapter
        presenter.fetchPosts(mChannelId, 0, LOAD_SIZE)
    }
}
