/*
 * Loads one channel and one post for a post-options screen and pushes them to the attached
 * PostOptionMvpView. init starts two independent requests. Each is deferred so its AccountManager
 * call runs on an io thread, and its result is delivered on the Android main thread. Each request
 * keeps its Subscription in mSubscriptions under its own key, and starting it again cancels the
 * earlier one first. Errors are logged, and they go to showError when a view is attached.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.PostOptionMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class PostOptionPresenter extends BasePresenter<PostOptionMvpView> {
    private static final String TAG = PostOptionPresenter.class.getSimpleName();

    private static final String SUB_QUERY_CHANNEL = "query_channel";

    private static final String SUB_QUERY_POST = "query_post";

    private final AccountManager mAccountManager;

    @Inject
    PostOptionPresenter(AccountManager accountManager) {
        super();
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(PostOptionMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Both queries start at once and may finish in either order; if both fail, the view gets
     * showError twice. Neither runs unless a view is attached.
     */
    public void init(final int channelId, final long postId) {
        queryChannel(channelId);
        queryPost(channelId, postId);
    }

    private void queryChannel(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        // Cancel and drop any earlier channel request so a late result from it cannot overwrite
        // the newer one on the view.
        final Subscription oldSubscription = mSubscriptions.get(SUB_QUERY_CHANNEL);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_CHANNEL);
        }

        // defer holds off queryChannel until subscription, so it is called on the io thread chosen
        // by subscribeOn rather than on the caller's thread.
        Subscription subscription = Observable.defer(new Func0<Observable<Channel>>() {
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
                        // The view can detach while the request runs, so it is checked again at
                        // delivery time.
                        if (isViewAttached()) {
                            getMvpView().showChannel(channel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryChannel() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        // Stored under SUB_QUERY_CHANNEL so the next call can find and cancel it.
        mSubscriptions.put(SUB_QUERY_CHANNEL, subscription);
    }

    private void queryPost(final int channelId, final long postId) {
        if (!isViewAttached()) {
            return;
        }

        // Same cancel-then-replace step as queryChannel, but on its own key, so a channel request
        // and a post request never cancel each other.
        final Subscription oldSubscription = mSubscriptions.get(SUB_QUERY_POST);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_POST);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.queryPost(channelId, postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) {
                            getMvpView().showPost(post);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryPost() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_QUERY_POST, subscription);
    }
}
