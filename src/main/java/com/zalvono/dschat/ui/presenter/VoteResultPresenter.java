/*
 * Streams a vote post to VoteResultMvpView, copying each choice's voters from
 * AccountManager.getVoteChoices onto the post before display. It keeps a single subscription under
 * SUB_OBSERVE_POST in mSubscriptions, replaced whenever observePost is called again. Work runs on
 * the io scheduler and posts are shown on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.ui.mvpview.VoteResultMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoteResultPresenter extends BasePresenter<VoteResultMvpView> {
    public static final String SUB_OBSERVE_POST = "observe_post";

    private static final String TAG = VoteResultPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;

    @Inject
    VoteResultPresenter(final AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Starts even with no view attached; posts arriving while detached are skipped by the
     * main-thread handler.
     */
    public void observePost(final long postId) {
        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_POST);
        }

        // defer makes the observePost call happen at subscription time on the io thread.
        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.observePost(postId);
            }
        }).map(new Func1<Post, Post>() {
            @Override
            public Post call(Post post) {
                // Blocks the io thread for the first list, or null if none arrives, in which case
                // the post passes through with its voters untouched.
                List<VoteChoice> votes = mAccountManager.getVoteChoices(postId).toBlocking().firstOrDefault(null);

                if (votes != null) {
                    Vote oldVote = post.prop().vote();
                    // Index pairing: the fetched list must match the post's choices in order and
                    // be at least as long.
                    for (int i = 0; i < oldVote.voteChoices().size(); ++i) {
                        oldVote.voteChoices().get(i).setVoters(votes.get(i).voters());
                    }
                }

                return post;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(final Post post) {
                        if (isViewAttached()) {
                            getMvpView().showPost(post);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Failure is only logged; the view sees nothing.
                        Log.e(TAG, "observePost() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_POST, subscription);
    }
}
