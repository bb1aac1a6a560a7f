/*
 * Base presenter for screens that page through search results from one channel. Subclasses shape
 * the query by overriding the three hooks, which return null by default. fetchPosts cancels any
 * earlier fetch stored under the shared key, then runs the search on io and delivers on the main
 * thread only while the view is attached.
 */
package com.zalvono.dschat.ui.presenter

import android.util.Log
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.ui.mvpview.LoadMoreMvpView
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class LoadMoreBasePresenter<T : LoadMoreMvpView> : BasePresenter<T>() {

    /**
     * Field-injected, so it must be set before fetchPosts runs.
     */
    @Inject
    lateinit var mAccountManager: AccountManager

    fun fetchPosts(channelId: Int, offset: Int, limit: Int) {
        if (!isViewAttached) return

        val subscription = mSubscriptions.get(SUB_FETCH_POSTS)
        subscription?.unsubscribe()
        mSubscriptions.remove(SUB_FETCH_POSTS)

        // The hooks are called inside defer, so they run at subscription time on the io thread;
        // orderBy is always null here.
        val newSubscription = Observable.defer {
            val channelIdArray = mutableListOf(channelId)
            mAccountManager.search(null, channelIdArray, 0L, 0L, null, null, null,
                    getHas(), null, offset, limit, null, getSortByArray(), getSortBy())
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { postList ->
                            if (isViewAttached) mvpView.showPosts(postList) },
                        { throwable ->
                            Log.e(TAG, "fetchPosts() failed: ", throwable)
                            // Errors are always logged, but they are shown only if the view is
                            // still attached.
                            if (isViewAttached) mvpView.showError(throwable) }
                )

        mSubscriptions.put(SUB_FETCH_POSTS, newSubscription)
    }

    /**
     * Hook for the has filter list; null leaves that filter unset.
     */
    protected open fun getHas(): MutableList<String>? {
        return null
    }

    protected open fun getSortBy(): String? {
        return null
    }

    protected open fun getSortByArray(): MutableList<String>? {
        return null
    }

    companion object {
        const val TAG = "LoadMoreBasePresenter"
        const val SUB_FETCH_POSTS = "fetchPosts"
    }
}
