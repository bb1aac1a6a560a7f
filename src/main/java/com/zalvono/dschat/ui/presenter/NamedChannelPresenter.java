/*
 * Drives the named-channel view: it loads channel metadata, watches the stored named-channel list
 * and the logged-in user's record, and joins a channel on request. Each operation is a deferred Rx
 * chain that runs on the io scheduler and delivers on the main thread. Its Subscription is kept in
 * the inherited mSubscriptions map under its SUB_ key, and the previous one is unsubscribed before
 * a new one is started. View callbacks are guarded by isViewAttached, because results can arrive
 * after detachView.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.NamedChannelMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class NamedChannelPresenter extends BasePresenter<NamedChannelMvpView> {

    private static final String TAG = "NamedChannelPresenter";

    public static final String SUB_FETCH_CHANNELS  = "fetchChannels";
    public static final String SUB_OBSERVE_CHANNELS  = "observeChannels";
    public static final String SUB_OBSERVE_USER  = "observeDBUser";
    public static final String SUB_JOIN_NAMED  = "joinNamed";

    private final AccountManager    mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public NamedChannelPresenter(AccountManager accountManager,
            PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Only delegates to BasePresenter; it adds no behaviour of its own.
     */
    @Override
    public void attachView(NamedChannelMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * fetch channels metadata
     */
    public void fetchChannels() {
        // Unlike observeChannels and joinNamed, this has no attached-view check, so it also runs
        // with no view attached.
        Subscription oldSub = mSubscriptions.get(SUB_FETCH_CHANNELS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_CHANNELS);
        }

        // Passes an empty string to fetchChannels. Emitted values are discarded through
        // Actions.empty, so only errors reach the view.
        Subscription subscription = Observable.defer(() -> mAccountManager.fetchChannels(""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), t -> {
                    Log.e(TAG, "fetchChannels() failed: ", t);
                    if (isViewAttached()) {
                        getMvpView().showError(t);
                    }
                });

        mSubscriptions.put(SUB_FETCH_CHANNELS, subscription);
    }

    /**
     * observe named channels
     */
    public void observeChannels() {
        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_OBSERVE_CHANNELS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNELS);
        }

        // Each list emitted by observeNamedChannels goes to showChannels. Re-calling this replaces
        // the watcher rather than adding a second one.
        Subscription subscription = Observable.defer(new Func0<Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> call() {
                return mAccountManager.observeNamedChannels();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels) {
                        if (isViewAttached()) {
                            getMvpView().showChannels(channels);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "observeChannels() failed: ", t);
                        if (isViewAttached()) {
                            getMvpView().showError(t);
                        }
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_CHANNELS, subscription);
    }

    /**
     * observe my(login) user data from the DB
     */
    public void observeUser() {
        // Has no attached-view check and shows no errors; failures are only logged.
        Subscription oldSub = mSubscriptions.get(SUB_OBSERVE_USER);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_USER);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                // The user id is read when the chain is subscribed, on the io thread, not when
                // observeUser is called.
                int userId = mPreferencesHelper.getMyUserId();
                return mAccountManager.observeDBUser(userId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (isViewAttached()) {
                            getMvpView().showSelf(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "observeDBUser() failed: ", t);
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_USER, subscription);
    }

    /**
     * join named channel
     *
     * @param channelId channel id
     */
    public void joinNamed(final int channelId) {
        // Passes null as the second argument to joinNamed.
        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_JOIN_NAMED);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_JOIN_NAMED);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.joinNamed(channelId, null);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    // joinSuccess receives the captured channelId for each emitted Boolean,
                    // whether it is true or false.
                    @Override
                    public void call(Boolean result) {
                        if (isViewAttached()) {
                            getMvpView().joinSuccess(channelId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "joinNamed() failed: ", t);
                        if (isViewAttached()) {
                            getMvpView().showError(t);
                        }
                    }
                });

        mSubscriptions.put(SUB_JOIN_NAMED, subscription);
    }
}
