/*
 * Backs a list of posts that carry files. It extends the paging base presenter with a "file"
 * filter, stars and unstars posts through AccountManager, and keeps the view in step from EventBus
 * events. star and unstar each cancel their earlier stream under their own key, run the
 * AccountManager call on the io scheduler, and report only failures to the view. Within this
 * class, updatePost and deletePost are called only from the event handlers, which run on the main
 * thread once this object is registered.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.CommentEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.FileMvpView;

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

public class FilePresenter extends LoadMoreBasePresenter<FileMvpView> {
    private static final String TAG = FilePresenter.class.getSimpleName();

    public static final String SUB_STAR = "star";
    public static final String SUB_UNSTAR = "unstar";

    private final AccountManager mAccountManager;

    @Inject
    public FilePresenter(AccountManager accountManager) {
        this.mAccountManager = accountManager;
    }

    @Override
    protected List<String> getHas() {
        List<String> has = new ArrayList<>();
        has.add("file");
        return has;
    }

    /**
     * The emitted Post is dropped on success; only the error callback reaches the view from this
     * stream.
     */
    public void star(long postId) {
        if (!isViewAttached()) {
            return;
        }

        // Cancels an earlier star call that is still pending; it is keyed apart from unstar, so
        // star and unstar do not cancel each other.
        Subscription s0 = mSubscriptions.get(SUB_STAR);
        if (s0 != null) {
            s0.unsubscribe();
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

    /**
     * Mirror of star, using unstarPost and the SUB_UNSTAR key.
     */
    public void unstar(long postId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription s0 = mSubscriptions.get(SUB_UNSTAR);
        if (s0 != null) {
            s0.unsubscribe();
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

    /**
     * Dispatches on the event's action string. The action must not be null, since switching on a
     * null String throws NullPointerException; actions not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent postEvent) {
        String action = postEvent.action();
        Post post = postEvent.post();

        switch (action) {
            case "create": {
                if (isViewAttached()) {
                    //do not handle system messages
                    if (TextUtils.equals(post.type(), "system")) {
                        return;
                    }

                    //only handle the file
                    if (post.file() == null) {
                        return;
                    }
                    getMvpView().updatePost(post);
                }
                break;
            }

            // Deletions use the ids carried on the event rather than its post, and are applied
            // whatever the post's type.
            case "delete": {
                if (isViewAttached()) {
                    int channelId = postEvent.channelId();
                    long postId = postEvent.postId();

                    getMvpView().deletePost(channelId, postId);
                }
                break;
            }

            // Star changes pass through the same filters as create, so a starred system message or
            // a post without a file never reaches the view.
            case "star":
            case "unstar": {
                if (isViewAttached()) {
                    //do not handle system messages
                    if (TextUtils.equals(post.type(), "system")) {
                        return;
                    }

                    //only handle the file
                    if (post.file() == null) {
                        return;
                    }
                    getMvpView().updatePost(post);
                }

                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent commentEvent) {
        String action = commentEvent.action();
        Post post = commentEvent.post();

        switch (action) {
            case "create": {
                if (isViewAttached()) {
                    //only handle the file
                    if (post.file() == null) {
                        return;
                    }
                    getMvpView().updatePost(post);
                }
                break;
            }
        }
    }
}
