/*
 * Backs the vote-editing screen. observePost keeps the view updated with a post whose vote choices
 * carry voter lists from a separate query. editVote sends changed vote settings through
 * AccountManager. Both chains are kept in mSubscriptions under their SUB_ key, and a new call
 * cancels the previous chain of the same kind. Work subscribes on io and results are delivered on
 * the main thread, each guarded by isViewAttached.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.ui.mvpview.EditVoteMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditVotePresenter extends BasePresenter<EditVoteMvpView> {

    public static final String SUB_EDIT_VOTE    = "edit_vote";
    public static final String SUB_OBSERVE_POST = "observe_post";

    private static final String TAG = EditVotePresenter.class.getSimpleName();

    private final AccountManager mAccountManager;

    @Inject
    EditVotePresenter(AccountManager am) {
        mAccountManager = am;
    }

    /**
     * Unlike editVote, this starts even when no view is attached, and its errors are only logged,
     * never shown.
     */
    public void observePost(final long postId) {
        Subscription sub = mSubscriptions.get(SUB_OBSERVE_POST);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_POST);
        }

        sub = Observable.defer(new Func0<Observable<Post>>() {
                    @Override
                    public Observable<Post> call() {
                        return mAccountManager.observePost(postId);
                    }
                })
                .map(new Func1<Post, Post>() {
                    @Override
                    public Post call(Post post) {
                        // Voters are fetched synchronously for every post emission and copied onto
                        // the post's choices by position, so the two lists must line up. For
                        // example, with post choices [A, B] and fetched [X, Y], A gets X's voters
                        // and B gets Y's. A fetched list shorter than the post's makes get(n)
                        // throw, which ends the stream through the logging error handler.
                        List<VoteChoice> voteChoices = mAccountManager
                                .getVoteChoices(postId)
                                .toBlocking()
                                .firstOrDefault(null);

                        // When no voter list is found, the post is passed on unchanged.
                        if (voteChoices != null) {
                            Vote vote = post.prop().vote();
                            for (int n = 0; n < vote.voteChoices().size(); n++) {
                                vote.voteChoices().get(n)
                                        .setVoters(voteChoices.get(n).voters());
                            }
                        }

                        return post;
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
                        Log.e(TAG, "observePost() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_POST, sub);
    }

    public void editVote(final int channelId,
                         final long postId,
                         final String comment,
                         final List<VoteChoice> choices,
                         final VoteOptions options,
                         final boolean cleanVotes) {
        if (!isViewAttached()) return;

        Subscription sub = mSubscriptions.get(SUB_EDIT_VOTE);
        if (sub != null) {
            sub.unsubscribe();
            mSubscriptions.remove(SUB_EDIT_VOTE);
        }

        // editVote is called right away on the caller's thread to build the observable; only the
        // subscription to it moves to io.
        sub = mAccountManager.editVote(channelId, postId,
                comment, choices, options, cleanVotes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    // Success is reported for each emitted Boolean without checking its value.
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getMvpView().editVoteSuccess();
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "editVote() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });
        mSubscriptions.put(SUB_EDIT_VOTE, sub);
    }
}
