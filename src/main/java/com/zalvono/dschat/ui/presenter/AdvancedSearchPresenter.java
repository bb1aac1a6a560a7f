/*
 * Loads the user and channel choices for the advanced search form as two independent requests.
 * Each request is stored in mSubscriptions under its own tag. A repeated init cancels the request
 * in flight, and detachView stops both. Queries run on the io scheduler and results are delivered
 * on the main thread, only while a view is attached.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.mvpview.AdvancedSearchMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the users and channels the advanced search form offers as "from", "mention" and
 * "in channel" choices.
 */
public class AdvancedSearchPresenter extends BasePresenter<AdvancedSearchMvpView> {

    private static final String TAG = AdvancedSearchPresenter.class.getSimpleName();
    private static final String SUB_LOAD_USERS = "loadUsers";
    private static final String SUB_LOAD_CHANNELS = "loadChannels";

    private final AccountManager mAccountManager;

    @Inject
    public AdvancedSearchPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Needs an attached view. Called before attachView, both loads return without starting
     * anything.
     */
    public void init() {
        loadUsers();
        loadChannels();
    }

    private void loadUsers() {
        if (!isViewAttached()) return;
        // Unsubscribes any earlier user query so a second init doesn't deliver users twice.
        cancel(SUB_LOAD_USERS);

        // Bots are kept: the view lists them with a "bot:" prefix.
        Subscription s = Observable.defer(mAccountManager::queryHumansAndChatBots)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(users -> {
                    // An empty user list still goes to showUsers. Only channels have an
                    // empty-state branch.
                    if (isViewAttached()) getMvpView().showUsers(users);
                }, e -> {
                    Log.e(TAG, "loadUsers() failed: ", e);
                    if (isViewAttached()) getMvpView().showError(e);
                });
        // Stored under its tag so cancel or detachView can unsubscribe it.
        mSubscriptions.put(SUB_LOAD_USERS, s);
    }

    private void loadChannels() {
        if (!isViewAttached()) return;
        cancel(SUB_LOAD_CHANNELS);

        // defer delays the query until subscription, so it runs on the io scheduler set below
        // instead of the calling thread.
        Subscription s = Observable.defer(mAccountManager::querySearchableChannels)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(channels -> {
                    if (!isViewAttached()) return;
                    // A null or empty list both lead to showEmpty, and showChannels only ever gets
                    // a non-empty list.
                    if (channels == null || channels.isEmpty()) {
                        getMvpView().showEmpty();
                    } else {
                        getMvpView().showChannels(channels);
                    }
                }, e -> {
                    Log.e(TAG, "loadChannels() failed: ", e);
                    if (isViewAttached()) getMvpView().showError(e);
                });
        mSubscriptions.put(SUB_LOAD_CHANNELS, s);
    }
}
