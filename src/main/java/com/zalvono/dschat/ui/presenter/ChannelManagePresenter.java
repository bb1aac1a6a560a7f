/*
 * Loads one channel together with the signed-in user's record, and runs the close and archive
 * actions on that channel, delivering results to a ChannelManageMvpView. Each of the three
 * operations keeps its Subscription in mSubscriptions under its own key and cancels the previous
 * one with that key before starting. Each does nothing when no view is attached. Work runs on the
 * io scheduler, and callbacks check isViewAttached again on the main thread because the view may
 * detach while a request is pending.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ChannelManageMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ChannelManagePresenter extends BasePresenter<ChannelManageMvpView> {
    private static final String TAG = ChannelManagePresenter.class.getSimpleName();

    public static final String SUB_CLOSE = "close";
    public static final String SUB_ARCHIVE = "archive";
    private static final String SUB_QUERY_CHANNEL = "query_channel";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    ChannelManagePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    public void queryChannelAndSelf(final int channelId) {
        if (!isViewAttached()) return;

        final Subscription preSub = mSubscriptions.get(SUB_QUERY_CHANNEL);
        if (preSub != null) {
            preSub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_CHANNEL);
        }

        // combineLatest emits a pair only after both sources have emitted at least once, then a
        // new pair whenever either source emits again; if the channel query never emits, the view
        // is never called. Because of defer, the channel id and the user id from preferences are
        // both read at subscription time.
        Observable<Pair<Channel, User>> queryChannelAndSelf = Observable.combineLatest(
            Observable.defer(new Func0<Observable<Channel>>() {
                @Override
                public Observable<Channel> call() {
                    return mAccountManager.queryChannel(channelId);
                }
            }),
            Observable.defer(new Func0<Observable<User>>() {
                @Override public Observable<User> call() {
                    final int userId = mPreferencesHelper.getMyUserId();
                    return mAccountManager.observeDBUser(userId);
                }
            }),
            new Func2<Channel, User, Pair<Channel, User>>() {
                @Override public Pair<Channel, User> call(Channel channel, User user) {
                    return new Pair<>(channel, user);
                }
            }
        );

        // Calling again with another channelId cancels the earlier pair stream, so only one
        // channel is observed at a time.
        Subscription channelAndSelfSubscription = queryChannelAndSelf
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(new Action1<Pair<Channel, User>>() {
                @Override public void call(Pair<Channel, User> channelUserPair) {
                    if (isViewAttached())
                        getMvpView().showChannelAndSelf(channelUserPair.first, channelUserPair.second);
                }
            }, new Action1<Throwable>() {
                // Query failures are only logged; the view is not told.
                @Override public void call(Throwable throwable) {
                    Log.e(TAG, "queryChannel() failed: ", throwable);
                }
            });

        mSubscriptions.put(SUB_QUERY_CHANNEL, channelAndSelfSubscription);
    }

    public void closeChannel(int channelId) {
        if (!isViewAttached())
            return;

        // The old subscription is cancelled but left in the map; the put below replaces it under
        // the same key.
        final Subscription preSub = mSubscriptions.get(SUB_CLOSE);
        if (preSub != null) {
            preSub.unsubscribe();
        }

        final Subscription sub = mAccountManager.closeChannel(channelId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(channel -> {
                if (isViewAttached())
                    getMvpView().closeChannelSuccess();
            }, throwable -> {
                // Failures are both logged and passed to the view, unlike the query.
                Log.e(TAG, "closeChannel() failed: ", throwable);
                if (isViewAttached())
                    getMvpView().showError(throwable);
            });

        mSubscriptions.put(SUB_CLOSE, sub);
    }

    public void archiveChannel(int channelId) {
        if (!isViewAttached())
            return;

        final Subscription preSub = mSubscriptions.get(SUB_ARCHIVE);
        if (preSub != null) {
            preSub.unsubscribe();
        }

        // Archive follows the same cancel, replace and report pattern as closeChannel; only the
        // remote call and the success callback differ.
        final Subscription sub = mAccountManager.archiveChannel(channelId)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(isSuccess -> {
                if (isViewAttached())
                    getMvpView().archiveChannelSuccess();
            }, throwable -> {
                Log.e(TAG, "archiveChannel() failed: ", throwable);
                if (isViewAttached())
                    getMvpView().showError(throwable);
            });

        mSubscriptions.put(SUB_ARCHIVE, sub);
    }
}
