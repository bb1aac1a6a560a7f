/*
 * Loads a channel's hashtag strings into a view and records a hashtag on a post, each as an RxJava
 * stream subscribed on an io thread and observed on the main thread. Each operation keeps its
 * current subscription in mSubscriptions under its public key, so a repeated call cancels the
 * earlier one. Both methods return without doing anything when no view is attached, and both only
 * log failures without telling the view.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.ui.mvpview.HashtagMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class HashtagPresenter extends BasePresenter<HashtagMvpView> {
    private static final String TAG = "HashtagPresenter";
    public static final String SUB_LOAD_CHANNEL_HASHTAGS = "loadChannelHashtags";
    public static final String SUB_SET_HASHTAG = "setHashtag";

    private final AccountManager mAccountManager;

    @Inject
    public HashtagPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Both lifecycle overrides only delegate to BasePresenter and add no behaviour.
     */
    @Override
    public void attachView(HashtagMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadChannelHashtags(final int channelId) {
        if (!isViewAttached()) return;

        // unsubscribe old observable if any
        Subscription oldSub = mSubscriptions.get(SUB_LOAD_CHANNEL_HASHTAGS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_CHANNEL_HASHTAGS);
        }

        // defer makes observeDBChannelHashtags run at subscription time on the io thread;
        // channelId must be final to be captured by the anonymous class.
        Subscription sub = Observable.defer(new Func0<Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call() {
                return mAccountManager.observeDBChannelHashtags(channelId);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> hashtags) {
                        // Each emission replaces what the view shows, so a stream that emits
                        // repeatedly updates the view each time while it is attached.
                        if (isViewAttached()) {
                            getMvpView().showHashtags(hashtags);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "loadChannelHashtags() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_LOAD_CHANNEL_HASHTAGS, sub);
    }

    /**
     * A new setHashtag call cancels any pending one, so with two quick calls only the later result
     * reaches the view.
     */
    public void setHashtag(final long postId, final Hashtag hashtag) {
        if (!isViewAttached()) return;

        // unsubscribe old observable if any
        Subscription oldSub = mSubscriptions.get(SUB_SET_HASHTAG);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_SET_HASHTAG);
        }

        Subscription sub = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.setPostHashtag(postId, hashtag);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getMvpView().setPostHashtag(postId, hashtag);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "setHashtag() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_SET_HASHTAG, sub);
    }
}
