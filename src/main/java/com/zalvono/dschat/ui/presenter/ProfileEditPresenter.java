/*
 * Backs a profile-edit screen: it loads one member's profile and saves edits to name, description,
 * email and avatar. Each request goes through AccountManager on an io thread, and its result is
 * handed to the view on the main thread. Each operation keeps its running Subscription in
 * mSubscriptions under its own key, so a new call first unsubscribes the previous one of the same
 * kind. Every callback checks isViewAttached() again, because the view may have gone away while
 * the request ran.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ProfileEditMvpView;

import java.io.File;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ProfileEditPresenter extends BasePresenter<ProfileEditMvpView> {

    private static final String TAG = ProfileEditPresenter.class.getSimpleName();

    /**
     * A load and a save use different keys, so starting one never cancels the other.
     */
    public static final String SUB_LOAD_USER = "loadUser";
    public static final String SUB_SET_USER = "setUser";

    private final AccountManager mAccountManager;

    @Inject
    public ProfileEditPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(ProfileEditMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Fetches the member with the given id through queryMember and passes it to showUser. Does
     * nothing if no view is attached at call time.
     */
    public void loadUser(final int userId) {
        if (!isViewAttached()) return;

        // Cancelling a load that is still running keeps a stale result from reaching showUser
        // after a newer request has started.
        Subscription subscription = mSubscriptions.get(SUB_LOAD_USER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_USER);
        }

        // defer postpones the queryMember call until subscription, so it runs on the io scheduler
        // chosen by subscribeOn rather than on the caller's thread.
        subscription = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                return mAccountManager.queryMember(userId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (isViewAttached()) {
                            getMvpView().showUser(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "loadUser() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_LOAD_USER, subscription);
    }

    /**
     * When isRemoveAvatar is true, file is ignored and removeAvatar receives the three text
     * fields. Otherwise setUser receives them together with file. The view only gets success(),
     * never the User that is emitted.
     */
    public void setUser(final String name, final String description, final String email, final File file, final boolean isRemoveAvatar) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_SET_USER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SET_USER);
        }

        subscription = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                if (!isRemoveAvatar) {
                    return mAccountManager.setUser(name, description, email, file);
                } else {
                    return mAccountManager.removeAvatar(name, description, email, true);
                }

            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (isViewAttached()) {
                            getMvpView().success();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "setUser() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_SET_USER, subscription);
    }
}
