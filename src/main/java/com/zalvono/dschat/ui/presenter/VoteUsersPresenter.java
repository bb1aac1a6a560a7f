/*
 * Presenter for the users tied to a vote. observeUsers streams User lists for the given ids to
 * VoteUsersMvpView, while fetchMembers requests a channel's members and ignores the result here.
 * Each keeps one subscription in mSubscriptions under its own key and cancels the previous one
 * when called again. Both need an attached view to start, subscribe on io and deliver on the main
 * thread.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Members;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.VoteUsersMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class VoteUsersPresenter extends BasePresenter<VoteUsersMvpView> {

    /**
     * Keys into mSubscriptions for the two operations.
     */
    public static final String SUB_FETCH_MEMBERS = "fetchMembers";
    public static final String SUB_OBSERVE_MEMBERS = "observeMembers";
    private static final String TAG = VoteUsersPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;

    @Inject
    public VoteUsersPresenter(final AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Both lifecycle overrides only delegate to BasePresenter.
     */
    @Override
    public void attachView(final VoteUsersMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * userIds go to AccountManager.observeMembers as given, and every emitted list is handed to
     * showUsers while a view is attached.
     */
    public void observeUsers(final List<Integer> userIds) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_MEMBERS);
        }

        // defer moves the observeMembers call itself onto the io thread at subscription time.
        subscription = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeMembers(userIds);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(final List<User> users) {
                        if (isViewAttached()) {
                            getMvpView().showUsers(users);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // The error is logged and, if a view is still attached, passed to
                        // showError.
                        Log.e(TAG, "observeMembers() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_MEMBERS, subscription);
    }

    /**
     * The members are requested only for the call's effect: Actions.empty discards the emitted
     * Members, and errors are logged without reaching the view.
     */
    public void fetchMembers(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_FETCH_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_MEMBERS);
        }

        subscription = Observable.defer(new Func0<Observable<Members>>() {
            @Override
            public Observable<Members> call() {
                return mAccountManager.fetchChannelMembers(channelId);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.e(TAG, "fetchMembers() failed: ", throwable);
                    }
                });
        // Stored so that a repeat call, for any channel, cancels this fetch first.
        mSubscriptions.put(SUB_FETCH_MEMBERS, subscription);
    }
}
