/*
 * Backs a profile screen: it loads a user through AccountManager.queryUser and starts an anonymous
 * conversation with a user, reporting the resulting channel id to the view. Both requests run on
 * an io thread and deliver on the main thread. Each keeps its Subscription in mSubscriptions under
 * its own key, so repeating a call unsubscribes the earlier one of the same kind. Results and
 * errors reach the view only if it is still attached when they arrive.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.ui.mvpview.ProfileMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends BasePresenter<ProfileMvpView> {

    private static final String TAG = ProfilePresenter.class.getSimpleName();

    /**
     * Distinct keys let a user load and an anonymous initiation run at the same time without
     * cancelling each other.
     */
    public static final String SUB_LOAD_USER = "loadUser";
    public static final String SUB_INIT_ANONYMOUS = "initAnonymous";

    private final AccountManager mAccountManager;

    @Inject
    public ProfilePresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(ProfileMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadUser(final int userId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_LOAD_USER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_USER);
        }

        // This follows the same pattern as initiateAnonymous below, written with lambdas: the
        // queryUser call is deferred to subscription time, so it executes on the io scheduler.
        subscription = Observable.defer( () -> mAccountManager.queryUser(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(user -> {
                    if (isViewAttached()) {
                        getMvpView().showUser(user);
                    }
                }, throwable -> {
                    Log.e(TAG, "loadUser() failed: ", throwable);
                    if (isViewAttached()) {
                        getMvpView().showError(throwable);
                    }
                });

        mSubscriptions.put(SUB_LOAD_USER, subscription);
    }

    /**
     * Returns without starting any request when no view is attached. Otherwise the view later gets
     * either initiateSuccess with a channel id or showError.
     */
    public void initiateAnonymous(final int userId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_INIT_ANONYMOUS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_INIT_ANONYMOUS);
        }

        subscription = Observable
                .defer(new Func0<Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call() {
                        return mAccountManager.initiateAnonymous(userId);
                    }
                })
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    // The id from initiateAnonymous is emitted only after fetchChannels emits a
                    // list. So initiateSuccess fires once per list emitted, and never if
                    // fetchChannels completes without emitting. An error from either call goes to
                    // showError.
                    @Override
                    public Observable<Integer> call(final Integer channelId) {
                        // Fetch the channels, then pass on the new channel id
                        return mAccountManager.fetchChannels("true")
                                .map(new Func1<List<Channel>, Integer>() {
                                    @Override
                                    public Integer call(List<Channel> channels) {
                                        return channelId;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (isViewAttached()) {
                            getMvpView().initiateSuccess(integer);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "initiateAnonymous() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_INIT_ANONYMOUS, subscription);
    }
}
