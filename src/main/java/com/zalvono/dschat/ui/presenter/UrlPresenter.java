/*
 * Keeps a UrlMvpView in step with posts that carry URLs, on top of LoadMoreBasePresenter with the
 * has value "url". It stars and unstars posts through AccountManager on the io scheduler and
 * reports only failures to the view. It also listens on EventBus for post and comment changes.
 * Changes whose post has URLs are forwarded to the view, and every deletion is forwarded.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.CommentEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.ui.mvpview.UrlMvpView;

import java.util.ArrayList;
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

public class UrlPresenter extends LoadMoreBasePresenter<UrlMvpView> {

    /**
     * Keys in mSubscriptions; each lets a new star or unstar request cancel the pending one of the
     * same kind.
     */
    public static final String SUB_STAR = "star";

    public static final String SUB_UNSTAR = "unstar";

    private static final String TAG = UrlPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;

    @Inject
    public UrlPresenter(AccountManager accountManager) {

        mAccountManager = accountManager;
    }


    /**
     * Returns a new one-element list holding "url" on every call, so a caller may change it
     * without affecting the next call.
     */
    @Override
    protected List<String> getHas() {
        List<String> has = new ArrayList<>();
        has.add("url");
        return has;
    }

    /**
     * The emitted Post is ignored and only an error reaches the view. A second call before the
     * first finishes unsubscribes the first, so that request's outcome goes unreported here.
     */
    public void star(final long postId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_STAR);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_STAR);
        }

        // defer calls starPost only on subscription, so the call runs on the io scheduler chosen
        // below.
        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.starPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "star() failed: ", throwable);
                        if (isViewAttached()) getMvpView().showError(throwable);
                    }
                });
        mSubscriptions.put(SUB_STAR, subscription);
    }

    /**
     * Works like star but under its own key, so an unstar does not cancel a pending star.
     */
    public void unstar(final long postId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_UNSTAR);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_UNSTAR);
        }

        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.unstarPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "unstar() failed: ", throwable);
                        if (isViewAttached()) getMvpView().showError(throwable);
                    }
                });
        mSubscriptions.put(SUB_UNSTAR, subscription);
    }


    // Post
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        // The post is read before the switch; the delete branch uses only the event's channel id
        // and post id.
        String action = event.action();
        final Post post = event.post();
        switch (action) {
            case "update":
            case "star":
            case "unstar": {
                // star, unstar and update share this path; a post without URLs is not forwarded.
                if (isViewAttached()) {
                    List<Url> urls = post.urls();
                    if (urls != null && !urls.isEmpty()) {
                        getMvpView().updatePost(post);
                    }
                }
            }
            break;
            case "delete": {
                if (isViewAttached()) {
                    int channelId = event.channelId();
                    long postId = event.postId();
                    getMvpView().deletePost(channelId, postId);
                }
            }
            break;
        }
    }

    // Comment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent event) {
        String action = event.action();
        final Post post = event.post();
        switch (action) {
            case "create": {
                if (isViewAttached()) {
                    List<Url> urls = post.urls();
                    if (urls != null && !urls.isEmpty()) {
                        getMvpView().updatePost(post);
                    }
                }
            }
            break;
        }
    }
}
