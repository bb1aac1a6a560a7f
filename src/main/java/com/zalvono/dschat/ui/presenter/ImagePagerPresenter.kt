/*
 * Loads posts for an image pager and hands them to the attached view, to be placed at the head or
 * the tail of the pager. The two public entry points pick one of four fetchers from a method
 * string. Each fetcher runs an AccountManager call on the io scheduler, delivers on the main
 * thread, and calls showPosts or showError only if the view is still attached. Every fetch goes
 * through one shared subscription slot, so starting a fetch cancels any fetch still running.
 * Search results advance mOffset, which carries the search paging position from one call to the
 * next.
 */
package com.zalvono.dschat.ui.presenter

import android.util.Log
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.model.Post
import com.zalvono.dschat.ui.mvpview.ImagePagerMvpView
import com.zalvono.dschat.util.FileUtil
import javax.inject.Inject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ImagePagerPresenter @Inject constructor(
        private val mAccountManager: AccountManager
) : BasePresenter<ImagePagerMvpView>() {

    /**
     * Count of search results received so far, counting non-image posts too; used as the offset of
     * the next SEARCH request. Nothing in this class resets it.
     */
    private var mOffset: Int = 0

    /**
     * Only LIST is handled here, and its results are shown with the head flag set to true; any
     * other method string does nothing.
     */
    fun fetchImagePostsIntoHead(channelId: Int, postId: Long, threadId: Long, preCount: Int, nextCount: Int, method: String) {
        when (method) {
            LIST -> fetchImagesByPostList(channelId, postId, threadId, preCount, nextCount, true)
        }
    }

    /**
     * A null or unrecognised method matches no branch, so nothing is fetched; preCount and
     * nextCount are used only by LIST.
     */
    fun fetchImagePostsIntoTail(channelId: Int, postId: Long, threadId: Long, preCount: Int, nextCount: Int, searchIndex: Int, type: String?, method: String?) {
        when (method) {
            SEARCH -> {
                // The first search page reaches up to the current position plus one page
                val limit = if (mOffset == 0) null else LIMIT
                // Example: on the first call, with searchIndex 12, the offset is 0 and the limit
                // is 62; once 62 results arrive, mOffset is 62 and later calls ask for 50 from
                // there.
                fetchImagesByPostSearch(channelId, mOffset, limit ?: searchIndex + LIMIT, type)
            }
            LIST -> fetchImagesByPostList(channelId, postId, threadId, preCount, nextCount, false)
            LIST_ONE -> fetchSingleImagePost(channelId, postId, threadId)
            REMINDER_LIST -> fetchImagesByReminderList(channelId)
        }
    }

    /**
     * mBoolLoadAtHead is passed straight to showPosts, which uses it to decide where the batch
     * goes.
     */
    private fun fetchImagesByPostList(channelId: Int, postId: Long, threadId: Long, preCount: Int, nextCount: Int, mBoolLoadAtHead: Boolean) {
        subscribe {
            // defer postpones the AccountManager call until subscription, so it runs on the io
            // thread chosen by subscribeOn rather than on the caller's thread.
            Observable.defer { mAccountManager.fetchImagePosts(postId, threadId, channelId, preCount, nextCount) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { posts -> if (isViewAttached) mvpView.showPosts(posts, mBoolLoadAtHead) },
                            { t ->
                                Log.e(TAG, "fetchImagesByPostList() failed: ", t)
                                // Failures are always logged, but they are shown only if a view is
                                // still attached.
                                if (isViewAttached) mvpView.showError(t)
                            }
                    )
        }
    }

    private fun fetchSingleImagePost(channelId: Int, postId: Long, threadId: Long) {
        subscribe {
            // The single post is wrapped in a one-element list and placed at the tail.
            Observable.defer { mAccountManager.fetchPost(channelId, threadId, postId) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { post -> if (isViewAttached) mvpView.showPosts(listOf(post), false) },
                            { t ->
                                Log.e(TAG, "fetchSingleImagePost() failed: ", t)
                                if (isViewAttached) mvpView.showError(t)
                            }
                    )
        }
    }

    private fun fetchImagesByPostSearch(channelId: Int, offset: Int, limit: Int, type: String?) {
        // Skipped when the view is detached or type is null; a non-null type that matches no
        // branch still searches, with empty filters and no sort.
        subscribe(isViewAttached && type != null) {
            val inChannelList = mutableListOf(channelId)
            val has: MutableList<String> = mutableListOf()
            val sortByList: MutableList<String> = mutableListOf()
            var orderBy: String? = null
            var sortBy: String? = null
            when (type) {
                BOOKMARK -> {
                    has.add("star")
                }
                THREADING -> {
                    has.add("subscribe")
                    sortBy = "last_comment_at"
                }
                FILE -> {
                    has.add("file")
                    orderBy = "DESC"
                }
                POST -> {
                    // The POST filter depends on whether the account supports the subscribe API,
                    // using "pin" if so and "thread" if not.
                    if (mAccountManager.isSupportSubscribeApi()) {
                        has.add("pin")
                    } else {
                        has.add("thread")
                    }
                    sortByList.add("is_sticky")
                    sortByList.add("last_pin_at")

                    sortBy = "last_pin_at"
                }
            }
            // The search is restricted to the one channel; the other filters are null or 0L, and
            // the paging comes from offset and limit.
            Observable.defer { mAccountManager.search(null, inChannelList, 0L, 0L, null, null, null, has, null, offset, limit, orderBy, sortByList, sortBy) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { postList ->
                                if (isViewAttached) {
                                    // The offset grows by the full result count before filtering,
                                    // so non-image posts still move paging forward: 50 results
                                    // holding 8 pictures add 50 here and show 8.
                                    mOffset += postList.size
                                    val imagePostList = arrayListOf<Post>()
                                    for (p in postList) {
                                        val fileProp = p.file()
                                        // Posts with no file are dropped, as are posts whose file
                                        // display name FileUtil does not treat as a picture.
                                        if (fileProp != null && FileUtil.isPicture(fileProp.displayName())) {
                                            imagePostList.add(p)
                                        }
                                    }
                                    // The list may be empty if no result held a picture; it is
                                    // still delivered, at the tail.
                                    mvpView.showPosts(imagePostList, false)
                                }
                            },
                            { t ->
                                Log.e(TAG, "fetchImagesByPostSearch() failed: ", t)
                                if (isViewAttached) mvpView.showError(t)
                            }
                    )
        }
    }

    private fun fetchImagesByReminderList(channelId: Int) {
        subscribe {
            // The reminder list is not paged: the whole list is fetched and then filtered by the
            // same picture test as search.
            Observable.defer { mAccountManager.listReminder(channelId) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { postList ->
                                if (isViewAttached) {
                                    val imagePostList = arrayListOf<Post>()
                                    for (p in postList) {
                                        val fileProp = p.file()
                                        if (fileProp != null && FileUtil.isPicture(fileProp.displayName())) {
                                            imagePostList.add(p)
                                        }
                                    }
                                    mvpView.showPosts(imagePostList, false)
                                }
                            },
                            { t ->
                                Log.e(TAG, "fetchImagePostsByReminderList() failed: ", t)
                                if (isViewAttached) mvpView.showError(t)
                            }
                    )
        }
    }

    /**
     * isApply defaults to the attachment state at call time; when it is false, the running fetch
     * is left alone and nothing starts. Otherwise the old subscription under SUB_FETCH_POSTS is
     * cancelled and removed before the factory runs, so at most one fetch is active.
     */
    private fun subscribe(isApply: Boolean = isViewAttached, newSubscription: () -> Subscription) {
        if (!isApply) return

        val subscription = mSubscriptions.get(SUB_FETCH_POSTS)
        subscription?.unsubscribe()
        mSubscriptions.remove(SUB_FETCH_POSTS)
        // Calling newSubscription() here is what starts the stream; the result is stored so that
        // the next fetch can cancel it.
        mSubscriptions.put(SUB_FETCH_POSTS, newSubscription())
    }

    companion object {
        const val TAG = "ImagePagerPresenter"
        /**
         * One key shared by all four fetch kinds, which is why they replace each other.
         */
        const val SUB_FETCH_POSTS = "fetchPosts"
        const val LIST = "list"
        const val SEARCH = "search"
        const val LIST_ONE = "list_one"
        const val REMINDER_LIST = "reminder_list"

        const val THREADING = "threading"
        const val POST = "post"
        const val FILE = "file"
        const val BOOKMARK = "bookmark"

        /**
         * Page size for every search request after the first.
         */
        private const val LIMIT = 50
    }

}
