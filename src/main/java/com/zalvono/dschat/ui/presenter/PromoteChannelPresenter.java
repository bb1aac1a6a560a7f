/*
 * Sends a request to promote a channel, with a name and a proposal text, through AccountManager on
 * an io thread, and reports the outcome to the view on the main thread. The one running request is
 * tracked in mSubscriptions under SUB_PROMOTE_CHANNEL, so calling again cancels the earlier
 * request before starting a new one.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.mvpview.PromoteChannelMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class PromoteChannelPresenter extends BasePresenter<PromoteChannelMvpView> {
    private static final String TAG = PromoteChannelPresenter.class.getSimpleName();

    public static final String SUB_PROMOTE_CHANNEL = "promote_channel";

    private final AccountManager mAccountManager;

    @Inject
    public PromoteChannelPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(PromoteChannelMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void promoteChannel(final int channelId, final String name, final String propose) {
        if (!isViewAttached()) return;

        // Unlike the other presenters, the old entry is not removed here. The put at the end
        // overwrites it with the new subscription.
        Subscription subscription = mSubscriptions.get(SUB_PROMOTE_CHANNEL);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.promoteChannel(channelId, name, propose);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    // The emitted Boolean is not inspected: any emitted value leads to
                    // promoteSuccess, and only an error reaches showError.
                    @Override
                    public void call(Boolean result) {
                        if (isViewAttached()) {
                            getMvpView().promoteSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "promote() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_PROMOTE_CHANNEL, subscription);
    }
}
