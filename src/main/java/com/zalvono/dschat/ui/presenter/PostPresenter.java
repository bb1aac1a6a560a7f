/*
 * Drives a channel's post list. It feeds member lists to a PostMvpView, sends pin, star and stick
 * changes for single posts through AccountManager, and applies post and passphrase events to the
 * view. It builds on LoadMoreBasePresenter and supplies the "has" filter and sort keys through
 * overridden hooks. Each request method follows one pattern: return if no view is attached, cancel
 * the earlier Subscription under its key in mSubscriptions, and defer the AccountManager call to
 * an io thread. It then delivers the result on the main thread and stores the new Subscription
 * under the same key. Event handlers run on the main thread through EventBus.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PassphraseEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.PostMvpView;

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

public class PostPresenter extends LoadMoreBasePresenter<PostMvpView> {
    private static final String TAG = PostPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;

    @Inject
    PostPresenter(AccountManager accountManager) {
        super();
        mAccountManager = accountManager;
    }

    /**
     * Key for the member stream in mSubscriptions. It differs from every other key in this class,
     * so starting the stream cancels only an earlier member stream.
     */
    public static final String SUB_OBSERVE_CHANNEL_MEMBERS = "observeChannelMembers";

    /**
     * Each list the AccountManager stream emits is passed to showUsers. A new call, even for
     * another channel, cancels the stream started by the previous call.
     */
    public void observeChannelMembers(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        final Subscription oldSubscription = mSubscriptions.get(SUB_OBSERVE_CHANNEL_MEMBERS);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNEL_MEMBERS);
        }

        // Deferring means observeChannelMembers is invoked on the io thread at subscription, not
        // when this method runs.
        Subscription subscription = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeChannelMembers(channelId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> users) {
                        // The view may have detached between emission and delivery.
                        if (isViewAttached()) {
                            getMvpView().showUsers(users);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are only logged here; unlike the other requests, the view is not
                    // told.
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "observeChannelMembers() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_CHANNEL_MEMBERS, subscription);
    }

    /**
     * The filter holds one entry: "pin" when AccountManager reports subscribe API support,
     * otherwise "thread". A new list is built on each call.
     */
    @Override
    protected List<String> getHas() {
        List<String> has = new ArrayList<>();
        if (mAccountManager.isSupportSubscribeApi()) {
            has.add("pin");
        } else {
            has.add("thread");
        }
        return has;
    }

    /**
     * Two sort keys in this order: "is_sticky" first, then "last_pin_at".
     */
    @Override
    protected List<String> getSortByArray() {
        List<String> sortBy = new ArrayList<>();
        sortBy.add("is_sticky");
        sortBy.add("last_pin_at");
        return sortBy;
    }

    /**
     * Single sort key, matching the second entry of getSortByArray.
     */
    @Override
    protected String getSortBy() {
        return "last_pin_at";
    }

    public static final String SUB_UNPIN = "unpin";

    /**
     * Success calls unPinSuccess on the view. All unpin calls share SUB_UNPIN, so a second call
     * while one runs cancels the first, even for a different postId.
     */
    public void unpin(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        // Cancel before replacing so the map holds at most one live unpin request.
        final Subscription oldSubscription = mSubscriptions.get(SUB_UNPIN);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_UNPIN);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.unpinPost(postId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        getMvpView().unPinSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "unpin() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_UNPIN, subscription);
    }

    public static final String SUB_STAR = "star";

    /**
     * Success makes no view call; only a failure reaches the view, through showError. Because the
     * key is shared, starring a second post before the first request finishes cancels the first
     * request.
     */
    public void star(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        final Subscription oldSubscription = mSubscriptions.get(SUB_STAR);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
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
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "star() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_STAR, subscription);
    }

    public static final String SUB_UNSTAR = "unstar";

    /**
     * Works like star but under its own key, so a pending star and unstar for the same post both
     * run and can finish in either order.
     */
    public void unstar(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        final Subscription oldSubscription = mSubscriptions.get(SUB_UNSTAR);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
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
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "unstar() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_UNSTAR, subscription);
    }

    public static final String SUB_STICK = "stick";

    /**
     * Same pattern as star with SUB_STICK; a pending unStick is left running.
     */
    public void stick(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        final Subscription oldSubscription = mSubscriptions.get(SUB_STICK);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_STICK);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.stickPost(postId);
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
                        Log.e(TAG, "stick() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_STICK, subscription);
    }

    public static final String SUB_UNSTICK = "unStick";

    /**
     * Mirror of stick under the key "unStick"; success is silent and failures go to showError.
     */
    public void unStick(final long postId) {
        if (!isViewAttached()) {
            return;
        }

        final Subscription oldSubscription = mSubscriptions.get(SUB_UNSTICK);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_UNSTICK);
        }

        Subscription subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.unStickPost(postId);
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
                        Log.e(TAG, "unStick() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_UNSTICK, subscription);
    }

    /**
     * Runs on the main thread. "update", "star" and "unstar" refresh a post in place, "pin" shows
     * the post as latest, and "unpin" removes it. Any other action is ignored. Each branch checks
     * the view first, since events can arrive while no view is attached.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        switch (event.action()) {
            case "update":
            case "star":
            case "unstar":
                if (isViewAttached()) {
                    final Post post = event.post();
                    getMvpView().updatePost(post);
                }
                break;
            case "pin":
                if (isViewAttached()) {
                    final Post post = event.post();
                    getMvpView().showLatest(post);
                }
                break;
            case "unpin":
                if (isViewAttached()) {
                    final Post post = event.post();
                    // Removal is keyed by the channel id and post id taken from the event's post,
                    // not by the post object.
                    getMvpView().deletePost(post.channelId(), post.postId());
                }
                break;
        }
    }

    /**
     * Only "allow" is handled; it passes the event's allow flag to allowEncryption. Other actions
     * are ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassphraseEvent(PassphraseEvent event) {
        switch (event.action()) {
            case "allow":
                if (isViewAttached()) {
                    boolean isAllow = event.allow();
                    getMvpView().allowEncryption(isAllow);
                }
                break;
        }
    }
}
