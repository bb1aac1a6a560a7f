/*
 * Reads, sets and deletes the reminder time of a post through AccountManager and reports the
 * outcome to CreateReminderMvpView. Each of the three operations follows the same pattern: it
 * returns early if no view is attached, cancels the previous subscription stored under its own key
 * in the inherited mSubscriptions map, runs the AccountManager call on the io scheduler, and
 * delivers the result or error on the main thread. The delete subscription ignores its success
 * value. The view's onDeleteReminder call comes only from a delete_reminder PostEvent received in
 * onUserEvent.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.CreateReminderMvpView;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CreateReminderPresenter extends BasePresenter<CreateReminderMvpView> {

    private static final String TAG = CreateReminderPresenter.class.getSimpleName();

    /**
     * Separate keys let a get, a set and a delete run together, while a repeat of the same kind
     * cancels its own earlier run.
     */
    private static final String SUB_GET_REMINDER = "get_reminder";
    private static final String SUB_SET_REMINDER = "set_reminder";
    private static final String SUB_DELETE_REMINDER = "delete_reminder";

    private final AccountManager mAccountManager;

    /**
     * The constructor is package-private, so code outside this package obtains instances through
     * injection or through the factory in this package.
     */
    @Inject
    CreateReminderPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public void getReminder(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_GET_REMINDER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_GET_REMINDER);
        }

        // defer delays the getReminder call until subscription, so it runs on the io scheduler.
        subscription = Observable.defer(new Func0<Observable<Long>>() {
            @Override
            public Observable<Long> call() {
                return mAccountManager.getReminder(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long remindTimeMilliSecs) {
                        if (isViewAttached()) {
                            getMvpView().onGetRemindAt(remindTimeMilliSecs);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "getReminder() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });

        mSubscriptions.put(SUB_GET_REMINDER, subscription);
    }

    /**
     * remindTimeMilliSecs is forwarded unchanged to AccountManager.setReminder, with no range
     * check here.
     */
    public void setReminder(final long postId, final long remindTimeMilliSecs) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_SET_REMINDER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_SET_REMINDER);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.setReminder(postId, remindTimeMilliSecs);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getMvpView().onSetReminderSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "setReminder() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });

        mSubscriptions.put(SUB_SET_REMINDER, subscription);
    }

    public void deleteReminder(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_DELETE_REMINDER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_REMINDER);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.deleteReminder(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "deleteReminder() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });

        mSubscriptions.put(SUB_DELETE_REMINDER, subscription);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEvent event) {
        String action = event.action();
        Post post = event.post();

        // Only the delete_reminder action is acted on, and every other PostEvent action passes
        // through without effect.
        switch (action) {
            case "delete_reminder":
                if (isViewAttached()) {
                    getMvpView().onDeleteReminder(post);
                }
                break;
        }
    }
}
