/*
 * Adds a text option to a post's vote through AccountManager on an IO thread, then reports the
 * returned text or the error to the attached view. Each call cancels any request still stored
 * under SUB_CREATE_VOTE_OPTION in mSubscriptions before storing its own, so at most one is
 * pending.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.ui.mvpview.AddVoteChoiceMvpView;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AddVoteChoicePresenter extends BasePresenter<AddVoteChoiceMvpView> {

    private static final String TAG = "AddVoteChoicePresenter";
    public final static String SUB_CREATE_VOTE_OPTION = "create_vote_option";
    private final AccountManager mAccountManager;

    @Inject
    AddVoteChoicePresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public void createVoteOption(final long postId, final String text) {
        if (!isViewAttached()) {
            return;
        }

        // Unsubscribing the earlier request keeps its result from reaching the view, so only the
        // latest option text is reported.
        Subscription createVoteOptionSub = mSubscriptions.get(SUB_CREATE_VOTE_OPTION);
        if (createVoteOptionSub != null) {
            createVoteOptionSub.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_VOTE_OPTION);
        }

        // defer postpones the AccountManager call until subscription, so it runs on the io
        // scheduler from subscribeOn rather than the caller's thread; observeOn delivers results
        // on the main thread.
        createVoteOptionSub = Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return mAccountManager.createVoteOption(postId, text);
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<String>() {
                @Override
                public void call(String newOptionText) {
                    // The view may have detached while the request ran, so it is checked again
                    // before calling back.
                    if (isViewAttached()) {
                        getMvpView().onAddOptionSuccess(newOptionText);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    Log.e(TAG, "createVoteOption() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                }
            });
        mSubscriptions.put(SUB_CREATE_VOTE_OPTION, createVoteOptionSub);
    }
}
