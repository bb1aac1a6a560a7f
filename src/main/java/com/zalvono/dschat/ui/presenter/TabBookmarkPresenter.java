/*
 * Supplies a bookmark tab with its channel and with one flag saying whether anything new is
 * waiting. init() queries the channel once in the background and shows it.
 * observeNewThreadsOrOutdatedComments() combines two database streams, unread thread counts and
 * outdated comments, into one boolean that is pushed to the view whenever either stream emits.
 * Each public method keeps its subscription under its own key in mSubscriptions and replaces any
 * earlier subscription for that key. Each one also returns without doing anything when no view is
 * attached.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.TabBookmarkMvpView;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class TabBookmarkPresenter extends BasePresenter<TabBookmarkMvpView> {
    private static final String TAG = "TabBookmarkPresenter";

    private static final String SUB_INIT = "init";
    private static final String SUB_OBSERVE_THREADS_AND_OUTDATED_COMMENT = "observeUnreadThreadAndOutDatedComments";

    private final AccountManager mAccountManager;

    @Inject
    public TabBookmarkPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(TabBookmarkMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void init(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        // Re-running init cancels an unfinished query, so only the latest channel lookup reaches
        // the view.
        Subscription subscription = mSubscriptions.get(SUB_INIT);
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
                        if (isViewAttached()) {
                            getMvpView().showChannel(channel);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are only logged, and the view is not told that the channel failed to
                    // load.
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "init() failed: ", throwable);
                    }
                });

        mSubscriptions.put(SUB_INIT, subscription);
    }

    /**
     * For each Channel emitted, yields true when any value in its unreadThreadMap is above zero.
     * For example, {5→0, 8→2} gives true, while {5→0}, an empty map or a null map gives false.
     */
    private Observable<Boolean> hasUnreadThreads(final int channelId) {
        return Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.observeDBChannel(channelId);
            }
        })
                .flatMap(new Func1<Channel, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Channel channel) {
                        HashMap<Long, Integer> unreadThreadMap = channel.unreadThreadMap();
                        if (unreadThreadMap == null) {
                            return Observable.just(false);
                        }

                        for (Integer unreadComments : unreadThreadMap.values()) {
                            if (unreadComments > 0) {
                                return Observable.just(true);
                            }
                        }

                        return Observable.just(false);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                });
    }

    /**
     * For each emitted list, yields true only when the list is non-null and has at least one post,
     * and a failure again becomes false.
     */
    private Observable<Boolean> hasOutdatedComments(final int channelId) {
        return Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                return mAccountManager.observeOutDatedComments(channelId, -1L);
            }
        })
                .flatMap(new Func1<List<Post>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<Post> outdatedComments) {
                        return Observable.just(outdatedComments != null && outdatedComments.size() > 0);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                });
    }

    public void observeNewThreadsOrOutdatedComments(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_THREADS_AND_OUTDATED_COMMENT);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_THREADS_AND_OUTDATED_COMMENT);
        }

        // combineLatest emits nothing until both sources have produced a value, then re-emits on
        // each new value from either. The result is their OR, so (false, true) gives true.
        subscription = Observable.combineLatest(
                hasUnreadThreads(channelId),
                hasOutdatedComments(channelId),
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean hasUnreadThreads, Boolean hasOutdatedComments) {
                        return hasUnreadThreads || hasOutdatedComments;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasUnreadThreads) {
                        if (isViewAttached()) {
                            getMvpView().showUnreadThreads(hasUnreadThreads);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // As with init(), failures are logged only and the view is not informed.
                        Log.e(TAG, "observeNewThreadsOrOutdatedComments() failed: ", throwable);
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_THREADS_AND_OUTDATED_COMMENT, subscription);
    }
}
