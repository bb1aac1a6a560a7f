/*
 * Loads the users tied to a post's read status, keeps only those that are not disabled, and hands
 * the list to the view on the main thread. The work runs on the io scheduler, and each call
 * cancels the previous one stored under SUB_FETCH_MEMBERS, so only the latest request can reach
 * the view.
 */
package com.zalvono.dschat.ui.presenter

import android.util.Log
import com.zalvono.dschat.data.AccountManager
import com.zalvono.dschat.data.model.User
import com.zalvono.dschat.ui.mvpview.ReadStatusMvpView
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReadStatusPresenter @Inject constructor(
    private val mAccountManager: AccountManager
) : BasePresenter<ReadStatusMvpView>() {

    companion object {

        private const val TAG = "ReadStatusPresenter"
        const val SUB_FETCH_MEMBERS = "fetchMembers"
    }

    fun fetchReadMembers(postId: Long, isReadUsers: Boolean) {
        // With no view attached it returns before cancelling anything, so an in-flight request
        // keeps running.
        if (!isViewAttached) return

        mSubscriptions.get(SUB_FETCH_MEMBERS)?.let {
            it.unsubscribe()
            mSubscriptions.remove(SUB_FETCH_MEMBERS)
        }

        // defer postpones the fetch call until subscription, so it runs on the io scheduler rather
        // than on the caller's thread.
        val subscription = Observable.defer { mAccountManager.fetchReadUsers(postId, isReadUsers) }
            .flatMap { mAccountManager.queryMembers(it) }
            .map { usersFromDb ->
                val existUsers = arrayListOf<User>()
                // For example, three members with one disabled gives a list of two.
                usersFromDb.forEach { if (!it.isDisabled) existUsers.add(it) }
                existUsers
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list ->
                    if (isViewAttached) {
                        // A null list results in no view call.
                        list ?: return@subscribe
                        mvpView.showReadMember(list)
                    }
                }
            ) {
                // The error is logged even when the view is detached, but it is shown only when
                // the view is attached.
                Log.e(TAG, "loadMembers() failed: ", it)
                if (isViewAttached) {
                    mvpView.showError(it)
                }
            }

        mSubscriptions.put(SUB_FETCH_MEMBERS, subscription)
    }
}
