/*
 * Sets the user's snooze time through AccountManager and reacts to snooze events so the view
 * refreshes its snooze display. setSnooze runs on the io scheduler, cancels any earlier set still
 * in flight and reports both the emitted time and the requested time. onSnoozeEvent is an EventBus
 * handler for update and timeout actions.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.SnoozeMvpView;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SnoozePresenter extends BasePresenter<SnoozeMvpView> {
    private static final String TAG = SnoozePresenter.class.getSimpleName();

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    public static final String SUB_SET_SNOOZE = "setSnooze";

    @Inject
    public SnoozePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * time is passed unchanged to AccountManager; setSuccess receives the emitted value first and
     * the requested time second.
     */
    public void setSnooze(final long time) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_SET_SNOOZE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SET_SNOOZE);
        }

        subscription = Observable.defer(new Func0<Observable<Long>>() {
            @Override
            public Observable<Long> call() {
                return mAccountManager.setSnooze(time);
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long snoozeTime) {
                        if (isViewAttached()) {
                            getMvpView().setSuccess(snoozeTime, time);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "setUserPreference() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_SET_SNOOZE, subscription);
    }

    /**
     * Runs on the main thread. "update" only refreshes the view; "timeout" also stores 0 as the
     * snooze value before refreshing. Both do nothing while no view is attached, so a timeout
     * arriving then leaves the stored value unchanged; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSnoozeEvent(SnoozeEvent event){
        switch (event.action()){
            case "update":
                if(isViewAttached()){
                    getMvpView().invalidateSnooze();
                }
                break;
            case "timeout":
                if(isViewAttached()){
                    mPreferencesHelper.setSnooze(0L);
                    getMvpView().invalidateSnooze();
                }
                break;
        }
    }
}
