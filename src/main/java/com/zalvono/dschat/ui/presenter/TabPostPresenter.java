/*
 * Loads one channel for a post tab. init() cancels any earlier lookup stored under SUB_INIT, then
 * queries the channel on the io scheduler and hands it to the view on the main thread. The
 * subscription is kept in mSubscriptions so a later init() call can replace it.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.ui.mvpview.TabPostMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class TabPostPresenter extends BasePresenter<TabPostMvpView> {
    private static final String TAG = "TabPostPresenter";

    private static final String SUB_INIT = "init";

    private final AccountManager mAccountManager;

    @Inject
    public TabPostPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(TabPostMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void init(final int channelId) {
        // Without an attached view nothing is queried or stored.
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_INIT);
        // Cancelling the earlier lookup keeps a slow, outdated query from showing the wrong
        // channel after a newer init() call.
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_INIT);
        }

        subscription = Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.queryChannel(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Channel>() {
                    @Override
                    public void call(Channel channel) {
                        // The view can detach while the query runs, so attachment is checked again
                        // before showing.
                        if (isViewAttached()) {
                            getMvpView().showChannel(channel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged only, and the view receives no error callback.
                        Log.e(TAG, "init() failed: ", throwable);
                    }
                });

        mSubscriptions.put(SUB_INIT, subscription);
    }
}
