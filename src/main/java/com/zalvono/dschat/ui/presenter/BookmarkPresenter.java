/*
 * Presenter for the bookmark list, built on LoadMoreBasePresenter. It removes a post's star
 * through AccountManager and reflects post changes from EventBus PostEvents in the view. unstar
 * itself reports only failures; updates and deletions reach the view through onUserEvent on the
 * main thread.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.BookmarkMvpView;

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

public class BookmarkPresenter extends LoadMoreBasePresenter<BookmarkMvpView> {
    private static final String TAG = BookmarkPresenter.class.getSimpleName();

    /**
     * mSubscriptions key for unstar calls, also returned by getHas.
     */
    public static final String SUB_UNSTAR = "star";

    private final AccountManager mAccountManager;

    @Inject
    public BookmarkPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Returns a new list holding only SUB_UNSTAR, the one subscription key this subclass adds.
     */
    @Override
    protected List<String> getHas() {
        List<String> has = new ArrayList<>();
        has.add(SUB_UNSTAR);
        return has;
    }

    /**
     * Unstars postId on the io thread after cancelling any unstar still running, even one for a
     * different post. The emitted Post is ignored; failures are logged and shown.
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
        }).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io())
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEvent postEvent) {
        String action = postEvent.action();
        Post post = postEvent.post();
        switch (action) {
            case "star":
            case "unstar":
                if (isViewAttached()) {
                    getMvpView().updatePost(post);
                }
                break;
            case "delete":
                if (isViewAttached()) {
                    int channelId = postEvent.channelId();
                    long postId = postEvent.postId();
                    getMvpView().deletePost(channelId, postId);
                }
                break;
        }
    }
}
