/*
 * Drives a channel settings screen by starting one RxJava pipeline per public method. Each
 * pipeline calls AccountManager on the io scheduler and delivers its result to the attached view
 * on the Android main thread. Every pipeline is stored in the inherited mSubscriptions under one
 * of the SUB_ keys. A new call cancels whatever is already stored under the same key, so at most
 * one request of each kind is live. Both save overloads share SUB_SAVE_SETTINGS, so starting
 * either one cancels a pending run of the other. Calls made with no view attached return at once,
 * and every callback checks attachment again because the view can detach while work is in flight.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ChannelSettingMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * The channel setting presenter.
 */
public class ChannelSettingPresenter extends BasePresenter<ChannelSettingMvpView> {
    private final static String TAG = ChannelSettingPresenter.class.getSimpleName();
    /**
     * Source of every channel, user, preference and chatbot request this presenter makes.
     */
    private final AccountManager mAccountManager;
    /**
     * Used only in queryChannel, to read the current user's id.
     */
    private final PreferencesHelper mPreferencesHelper;

    /**
     * Keys into mSubscriptions; each names one kind of request so that a repeat call can find and
     * cancel the earlier one.
     */
    public static final String SUB_QUERY_CHANNEL = "query_channel";
    public static final String SUB_SAVE_SETTINGS = "save_settings";
    public static final String SUB_FETCH_PREFERENCE = "fetch_preference";
    public static final String SUB_DISJOIN = "disjoin";
    public static final String SUB_CLOSE = "close";
    public static final String SUB_UNSUBSCRIBE = "unsubscribe";

    @Inject
    ChannelSettingPresenter(AccountManager accountManager,
                            PreferencesHelper preferenceHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferenceHelper;
    }

    /**
     * Loads the channel and the current user together and passes both to showChannel.
     */
    public void queryChannel(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        // Cancel and forget an earlier query so that two results cannot race each other to the
        // view.
        Subscription subscription = mSubscriptions.get(SUB_QUERY_CHANNEL);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_CHANNEL);
        }

        // combineLatest emits only after both sources have emitted once, and then again each time
        // either one emits. If either source keeps emitting, showChannel can be called repeatedly;
        // if either completes without a value, nothing is shown. observeOn and subscribeOn below
        // put the AccountManager work on io and the view update on the main thread.
        subscription = Observable.combineLatest(
                Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.queryChannel(channelId);
                    }
                }),
                Observable.defer(new Func0<Observable<User>>() {
                    @Override
                    public Observable<User> call() {
                        // The user id is read at subscription time, so each call picks up whatever
                        // id is stored at that moment.
                        final int userId = mPreferencesHelper.getMyUserId();
                        return mAccountManager.queryUser(userId);
                    }
                }),
                new Func2<Channel, User, Pair<Channel, User>>() {
                    @Override
                    public Pair<Channel, User> call(Channel channel, User user) {
                        return new Pair<>(channel, user);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<Channel, User>>() {
                    @Override
                    public void call(Pair<Channel, User> pair) {
                        // Checked again here because the view can detach after the request
                        // started.
                        if (isViewAttached()) {
                            getMvpView().showChannel(pair.first, pair.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; unlike the other requests, this one does not
                        // call showError.
                        Log.e(TAG, "queryChannel() failed: ", throwable);
                    }
                });

        // Stored so that the next queryChannel can find and cancel it.
        mSubscriptions.put(SUB_QUERY_CHANNEL, subscription);
    }

    /**
     * Fetches the channel's preference and shows it, and reports any failure to the view through
     * showError.
     */
    public void fetchChannelPreference(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_FETCH_PREFERENCE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_PREFERENCE);
        }

        // Deferred so that fetchChannelPreference is invoked at subscription time on the io
        // scheduler.
        subscription = Observable.defer(new Func0<Observable<ChannelPreference>>() {
            @Override
            public Observable<ChannelPreference> call() {
                return mAccountManager.fetchChannelPreference(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ChannelPreference>() {
                    @Override
                    public void call(ChannelPreference channelPreference) {
                        if (isViewAttached()) {
                            getMvpView().showPreference(channelPreference);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "fetchChannelPreference() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_FETCH_PREFERENCE, subscription);
    }

    /**
     * Writes the name, purpose and named flag first, then the push option, in that order.
     * saveSuccess fires once for each value the second call emits.
     */
    public void save(final int channelId, final String name, final String purpose,
                     final boolean isNamed, final String pushOption) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_SAVE_SETTINGS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SAVE_SETTINGS);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.setNamed(channelId, name, purpose, isNamed);
            }
        })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // The Boolean from setNamed is ignored, so the push option is written
                        // after every setNamed emission whatever its value. An error from setNamed
                        // skips this step and goes straight to showError.
                        return mAccountManager.setChannelPreference(channelId, pushOption);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getMvpView().saveSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "save() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_SAVE_SETTINGS, subscription);
    }

    /**
     * Variant for a starred flag instead of a name. Because it shares SUB_SAVE_SETTINGS with the
     * other save, calling either one cancels a pending run of the other.
     */
    public void save(final int channelId, final boolean isStarred, final String pushOption) {
        if (!isViewAttached()) {
            return;
        }

        // The old subscription is cancelled but left in the map; the put at the end replaces it
        // under the same key.
        Subscription subscription = mSubscriptions.get(SUB_SAVE_SETTINGS);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // starChannel is called right here on the caller's thread to build the observable, and
        // only the subscription moves to io. As in the other save, its Boolean is dropped by the
        // flatMap.
        subscription = mAccountManager.starChannel(channelId, isStarred)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return mAccountManager.setChannelPreference(channelId, pushOption);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (isViewAttached()) {
                            getMvpView().saveSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "save() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_SAVE_SETTINGS, subscription);
    }

    /**
     * Leaves the channel and calls the view's disjoin() for each value the request emits, whether
     * that value is true or false.
     */
    public void disjoin(int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_DISJOIN);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Built directly rather than deferred, so AccountManager.disjoin itself is invoked on the
        // calling thread.
        subscription = mAccountManager.disjoin(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (isViewAttached()) {
                            getMvpView().disjoin();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "disjoin() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_DISJOIN, subscription);
    }

    /**
     * Closes the channel. The emitted Channel is not read; only its arrival triggers
     * onChannelClosed.
     */
    public void closeChannel(int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_CLOSE);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = mAccountManager.closeChannel(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Channel>() {
                    @Override
                    public void call(Channel channel) {
                        if (isViewAttached()) {
                            getMvpView().onChannelClosed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "closeChannel() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_CLOSE, subscription);
    }

    /**
     * Unsubscribes from a chatbot channel and reports success to the view only when AccountManager
     * answers true.
     */
    public void unsubscribeChatBot(final Channel channel) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_UNSUBSCRIBE);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Deferred like fetchChannelPreference, so the AccountManager call happens on io at
        // subscription time.
        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.unsubscribeChatBot(channel);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // A false result is dropped without any call to the view, so the screen is
                        // neither told of success nor of an error.
                        if (isViewAttached() && aBoolean) {
                            getMvpView().unsubscribeChatBotSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "unsubscribeChatBot() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_UNSUBSCRIBE, subscription);
    }
}
