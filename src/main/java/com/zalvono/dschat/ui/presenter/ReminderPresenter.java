/*
 * Lists a channel's reminder posts and deletes single reminders through AccountManager, each on an
 * io thread with results shown on the main thread. It also reacts to PostEvent messages from
 * EventBus by updating or dropping posts in the view. Each request type keeps one Subscription in
 * mSubscriptions under its own key, and a new call first unsubscribes the pending one of that
 * type. The view is touched only while it is attached, whether the trigger is a request result or
 * an event.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.ReminderMvpView;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ReminderPresenter extends BasePresenter<ReminderMvpView> {

    private static final String TAG = ReminderPresenter.class.getSimpleName();

    public static final String SUB_LIST_REMINDER = "list_reminder";
    public static final String SUB_DELETE_REMINDER = "delete_reminder";

    private final AccountManager mAccountManager;

    @Inject
    public ReminderPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Passes the reminder list for channelId to showPosts. A newer call cancels an older one, so a
     * slower earlier response cannot overwrite the newer list.
     */
    public void listReminders(final int channelId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_LIST_REMINDER);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LIST_REMINDER);
        }

        subscription = Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.listReminder(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> list) {
                        if (isViewAttached()) {
                            getMvpView().showPosts(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "listReminder() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_LIST_REMINDER, subscription);
    }

    /**
     * Only one delete is tracked. Starting a second delete before the first finishes unsubscribes
     * the first, so the first's onReminderDelete is not delivered. On success the view gets the
     * postId that was passed in; the emitted Boolean is ignored.
     */
    public void deleteReminder(final long postId) {
        if (!isViewAttached()) return;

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
                        if (isViewAttached()) {
                            getMvpView().onReminderDelete(postId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "deleteReminder() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_DELETE_REMINDER, subscription);

    }

    /**
     * EventBus calls this on the main thread because of ThreadMode.MAIN. A set_reminder event
     * refreshes the post in the view, and a delete_reminder event removes it; any other action is
     * ignored. A null action would throw a NullPointerException from the String switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEvent event) {
        String action = event.action();
        Post post = event.post();
        switch (action) {
            case "set_reminder":
                if (isViewAttached()) {
                    getMvpView().updatePost(post);
                }
                break;

            case "delete_reminder":
                if (isViewAttached()) {
                    getMvpView().deletePost(post);
                }
                break;

            default:
                break;
        }
    }

}
