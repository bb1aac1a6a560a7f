/*
 * Drives the settings screen: it shows the current user, logs out normally or by force, and
 * reports preference errors posted on the event bus. queryUser reads the own user id from
 * PreferencesHelper and fetches that user. logout and forceLogout both clear Glide's disk cache
 * and disconnect the socket before telling the view logoutSuccess. They share the SUB_LOGOUT slot
 * of the inherited mSubscriptions store, so each call cancels any logout still running. Fetching
 * and clearing run on io threads, and results reach the view on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PreferenceEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.SettingMvpView;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingPresenter extends BasePresenter<SettingMvpView> {

    private static final String TAG = SettingPresenter.class.getSimpleName();

    public static final String SUB_LOGIN = "login";
    public static final String SUB_PAIR = "pair";
    public static final String SUB_LOGOUT = "logout";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    SettingPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(SettingMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * This subscription is not stored in mSubscriptions, so it cannot be cancelled by key. An error
     * from queryUser is only logged, since the view's showError offers a forced logout.
     */
    public void queryUser() {
        Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                // The id is read inside defer, so it is taken on the io thread at subscription
                // time, not when queryUser is called.
                int myUserId = mPreferencesHelper.getMyUserId();
                return mAccountManager.queryUser(myUserId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // The attach check happens only here, when the user arrives, because
                        // queryUser starts without one.
                        if (isViewAttached()) {
                            getMvpView().showUser(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryUser() failed: ", throwable);
                    }
                });
    }

    public void logout(final Context context) {
        // A normal logout starts only when a view is attached; forceLogout has no such guard.
        if (!isViewAttached()) {
            return;
        }

        // Both logout paths use the SUB_LOGOUT key, so cancelling the stored one first keeps at
        // most one logout, normal or forced, in flight.
        Subscription logoutSubscription = mSubscriptions.get(SUB_LOGOUT);
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
            mSubscriptions.remove(SUB_LOGOUT);
        }
        logoutSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // unpair runs first. If it errors, the map step below is skipped, so the cache and
                // socket stay as they were and the view gets showError.
                return mAccountManager.unpair();
            }
        })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean doNext) {
                        // This step sits before observeOn, so it runs on the thread that emits
                        // unpair's result and is not moved to the main thread, where Glide does
                        // not allow clearDiskCache. The Boolean passes through unchanged.
                        Glide.get(context).clearDiskCache();
                        mAccountManager.disconnectSocketIO();
                        return doNext;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean doNext) {
                        if (isViewAttached()) {
                            // The Boolean from unpair is not inspected; any emitted value counts
                            // as success.
                            getMvpView().logoutSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "logout() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_LOGOUT, logoutSubscription);
    }

    public void forceLogout(final Context context) {
        // Unlike logout, this runs even when no view is attached, and it skips unpair entirely.
        Subscription logoutSubscription = mSubscriptions.get(SUB_LOGOUT);
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
            mSubscriptions.remove(SUB_LOGOUT);
        }
        logoutSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // The defer body runs on the io thread from subscribeOn, which keeps Glide's
                // clearDiskCache off the main thread.
                Glide.get(context).clearDiskCache();
                mAccountManager.disconnectSocketIO();
                return Observable.just(true);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean doNext) {
                        if (isViewAttached()) {
                            getMvpView().logoutSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "forceLogout() failed: ", throwable);
                        if (isViewAttached()) {
                            // A failure while clearing or disconnecting still ends in
                            // logoutSuccess, so the view moves on either way; the error is only
                            // logged.
                            getMvpView().logoutSuccess();
                        }
                    }
                });
        mSubscriptions.put(SUB_LOGOUT, logoutSubscription);
    }

    /**
     * EventBus delivers on the main thread here, so the view can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PreferenceEvent preferenceEvent) {
        // A null action makes the String switch throw a NullPointerException. Actions other than
        // "error" are ignored.
        String action = preferenceEvent.action();
        switch (action) {
            case "error":
                if (isViewAttached()) {
                    getMvpView().showPreferenceError();
                }
                break;
        }
    }
}
