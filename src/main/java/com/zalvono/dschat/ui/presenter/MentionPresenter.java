/*
 * Lists posts for the mentions view and keeps that list current as post events arrive. fetchPosts
 * calls AccountManager.search filtered to one channel and to the logged-in user's id, with paging
 * by offset and limit; star and unstar send single-post requests. Each request is a deferred Rx
 * chain that runs on the io scheduler and delivers on the main thread. Its Subscription is stored
 * in the inherited mSubscriptions map under a SUB_ key, and a new call with the same key cancels
 * the pending one first. onUserEvent handles post events on the main thread and adds, updates or
 * removes posts in the view.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.Spannable;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.MentionMvpView;
import com.zalvono.dschat.widget.MentionSpan;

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

public class MentionPresenter extends BasePresenter<MentionMvpView> {

    private static final String TAG = "MentionPresenter";

    /**
     * Keys into mSubscriptions. Each kind of request has at most one live subscription, so a
     * second call replaces the first.
     */
    public static final String SUB_FETCH_POSTS = "fetchPosts";
    public static final String SUB_STAR        = "star";
    public static final String SUB_UNSTAR      = "unstar";

    private final AccountManager    mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public MentionPresenter(AccountManager accountManager,
            PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Returns at once when no view is attached. offset and limit go straight to search; the other
     * filters are passed as null or 0L.
     */
    public void fetchPosts(int channelId, int offset, int limit) {
        if (!isViewAttached()) {
            return;
        }

        // Cancelling the earlier fetch means only the latest call can reach showPosts. A slow
        // first page cannot overwrite a newer result.
        Subscription oldSub = mSubscriptions.get(SUB_FETCH_POSTS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_POSTS);
        }

        // defer waits until subscription to read the user id and call search, so that work runs on
        // the io scheduler chosen by subscribeOn rather than on the caller's thread.
        Subscription subscription = Observable.defer(new Func0<Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call() {
                List<Integer> boardIds = new ArrayList<>();
                boardIds.add(channelId);
                List<Integer> userIds = new ArrayList<>();
                userIds.add(mPreferencesHelper.getMyUserId());
                return mAccountManager.search(null, boardIds, 0L, 0L, null, null, userIds, null, null,
                        offset, limit);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Post>>() {
                    @Override
                    public void call(List<Post> posts) {
                        // The view can detach while the request is in flight, so attachment is
                        // checked again before delivery.
                        if (isViewAttached()) {
                            getMvpView().showPosts(posts);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "fetchPosts() failed: ", t);
                        if (isViewAttached()) {
                            getMvpView().showError(t);
                        }
                    }
                });

        mSubscriptions.put(SUB_FETCH_POSTS, subscription);
    }

    /**
     * The returned Post is ignored; only a failure reaches the view, through showError.
     */
    public void star(long postId) {
        if (!isViewAttached()) {
            return;
        }

        // All star calls share one key, so starting a second star while one is pending cancels the
        // first, even for a different postId.
        Subscription oldSub = mSubscriptions.get(SUB_STAR);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_STAR);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Post>>() {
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
                        // do nothing here
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "star() failed: ", t);
                        if (isViewAttached()) {
                            getMvpView().showError(t);
                        }
                    }
                });

        mSubscriptions.put(SUB_STAR, subscription);
    }

    /**
     * Mirrors star with unstarPost and its own key, so a pending star and a pending unstar do not
     * cancel each other.
     */
    public void unstar(long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_UNSTAR);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_UNSTAR);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Post>>() {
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
                        // do nothing here
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        Log.e(TAG, "unstar() failed: ", t);
                        if (isViewAttached()) {
                            getMvpView().showError(t);
                        }
                    }
                });

        mSubscriptions.put(SUB_UNSTAR, subscription);
    }

    /**
     * ThreadMode.MAIN makes the event bus deliver this on the main thread, so view calls are made
     * directly. Actions not listed in the switch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEvent postEvent) {
        String action = postEvent.action();
        Post post = postEvent.post();
        switch (action) {
            // A created post is shown only when its spannable holds a MentionSpan for the
            // logged-in user. For example, spans for users 7 and 12 with my id 12 match on the
            // second span, and the post is passed to showPosts as a one-element list.
            case "create":
                if (isViewAttached()) {
                    Spannable text = post.spannable();
                    if (text != null) {
                        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
                        if (spans != null && spans.length > 0) {
                            int myUserId = mPreferencesHelper.getMyUserId();
                            for (MentionSpan span : spans) {
                                if (span.getUserId() == myUserId) { // mentioned
                                    List<Post> posts = new ArrayList<>();
                                    posts.add(post);
                                    getMvpView().showPosts(posts);
                                    // Leaves the span loop after the first match, so a post that
                                    // mentions the user twice is still added once.
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            // Both star and unstar hand the event's post to updatePost so its star state is
            // redrawn.
            case "star":
                if (isViewAttached()) {
                    getMvpView().updatePost(post);
                }
                break;
            case "unstar":
                if (isViewAttached()) {
                    getMvpView().updatePost(post);
                }
                break;
            case "delete":
                if (isViewAttached()) {
                    // The id of the post to delete comes from the event's own channelId and
                    // postId, not from post().
                    int channelId = postEvent.channelId();
                    long postId = postEvent.postId();
                    getMvpView().deletePost(channelId, postId);
                }
                break;
        }
    }
}
