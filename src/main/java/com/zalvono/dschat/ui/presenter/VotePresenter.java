/*
 * Presenter for one vote post: it streams the post to the attached VoteMvpView, filling in each
 * choice's voters from a second AccountManager query, and runs vote, close and delete actions
 * through AccountManager. Each operation stores its Subscription in the inherited mSubscriptions
 * map under its own key. Starting an operation again first unsubscribes and removes the earlier
 * one, so at most one of each kind is active. Work is subscribed on the io scheduler and results
 * arrive on the Android main thread, where handlers check for an attached view before touching it.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.ui.mvpview.VoteMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VotePresenter extends BasePresenter<VoteMvpView> {
    /**
     * Keys into mSubscriptions, each naming the single active subscription for one kind of
     * operation.
     */
    public static final String SUB_OBSERVE_POST = "observe_post";
    public static final String SUB_VOTE = "vote";
    private static final String TAG = VotePresenter.class.getSimpleName();
    private static final String SUB_CLOSE_VOTE = "close_vote";
    private static final String SUB_DELETE_VOTE = "delete_vote";

    private final AccountManager mAccountManager;

    @Inject
    VotePresenter(final AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Unlike the action methods below, this starts even with no view attached; posts that arrive
     * while detached are dropped by the onNext check.
     */
    public void observePost(final long postId) {
        // Cancelling the earlier observation means switching to another postId never leaves two
        // streams updating the view.
        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_POST);
        }

        // defer postpones the observePost call until subscription, so it runs on the io thread
        // chosen by subscribeOn rather than on the caller's thread.
        subscription = Observable.defer(new Func0<Observable<Post>>() {
            @Override
            public Observable<Post> call() {
                return mAccountManager.observePost(postId);
            }
        }).map(new Func1<Post, Post>() {
            @Override
            public Post call(Post post) {
                // Blocks the io thread for the first emitted list of choices, or null if that
                // observable completes empty; this query repeats for every post emission.
                List<VoteChoice> votes = mAccountManager.getVoteChoices(postId).toBlocking().firstOrDefault(null);

                if (votes != null) {
                    Vote oldVote = post.prop().vote();
                    // Choices are paired by index, so the fetched list must hold the same choices
                    // in the same order and be at least as long; choice 0 of the post takes the
                    // voters of entry 0, and so on. The post's own choice objects are changed in
                    // place before it is passed on.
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
                        // The error is only logged; the stream ends and the view is not told.
                        Log.e(TAG, "observePost() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_POST, subscription);
    }

    /**
     * With no attached view this returns at once and no request is made.
     */
    public void vote(final long voteId, final List<String> voteChoiceIds) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_VOTE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_VOTE);
        }

        // AccountManager.vote is invoked here on the caller's thread; only subscribing to the
        // observable it returns moves to io.
        subscription = mAccountManager.vote(voteId, voteChoiceIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean success) {
                        if (!isViewAttached()) {
                            return;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.e(TAG, "vote() failed: ", throwable);
                        // Logs first, then reports to the view only if one is still attached when
                        // the error reaches the main thread.
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_VOTE, subscription);
    }

    public void closeVote(final long voteId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_CLOSE_VOTE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CLOSE_VOTE);
        }

        // A later closeVote cancels a pending one; on success the view gets onVoteClose whatever
        // Boolean value is emitted.
        subscription = mAccountManager.closeVote(voteId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean success) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getMvpView().onVoteClose();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.e(TAG, "closeVote() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_CLOSE_VOTE, subscription);
    }

    public void deleteVote(final long voteId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_DELETE_VOTE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_DELETE_VOTE);
        }

        // Same pattern as closeVote, signalling onVoteDelete; the emitted Boolean is not
        // inspected.
        subscription = mAccountManager.deleteVote(voteId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean success) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getMvpView().onVoteDelete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.e(TAG, "deleteVote() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_DELETE_VOTE, subscription);
    }
}
