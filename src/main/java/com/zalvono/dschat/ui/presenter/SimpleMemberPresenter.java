/*
 * Feeds a member list screen for one channel. observeMembers streams the channel's users with
 * deleted or disabled ones removed. fetchMembers asks AccountManager to load the members without
 * showing the result. Both run their source on the io scheduler, deliver on the main thread, do
 * nothing while no view is attached and replace any earlier chain of the same kind stored in
 * mSubscriptions.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Members;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.SimpleMemberMvpView;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimpleMemberPresenter extends BasePresenter<SimpleMemberMvpView> {
    private static final String TAG = SimpleMemberPresenter.class.getSimpleName();

    public static final String SUB_OBSERVE_MEMBERS = "observeMembers";

    public static final String SUB_FETCH_MEMBERS = "fetchMembers";

    private final AccountManager mAccountManager;


    @Inject
    public SimpleMemberPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * attachView and detachView only call the base class.
     */
    @Override
    public void attachView(SimpleMemberMvpView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Each list from observeChannelMembers is filtered and shown, so the view follows later
     * emissions for as long as the source keeps emitting.
     */
    public void observeMembers(final int channelId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_MEMBERS);
        }

        subscription = Observable.defer(new Func0<Observable<List<User>>>() {
                @Override
                public Observable<List<User>> call() {
                    return mAccountManager.observeChannelMembers(channelId);
                }

            }).map(new Func1<List<User>, List<User>>() {
                @Override
                public List<User> call(List<User> users) {

                    // Removes users in place through the iterator, which changes the list
                    // AccountManager emitted. A list that does not support removal makes the chain
                    // fail with UnsupportedOperationException, which reaches showError. For
                    // example, users A, B (deleted) and C (disabled) leave only A.
                    Iterator<User> iter = users.iterator();
                    while (iter.hasNext()) {
                        User user = iter.next();
                        if (user.isDeleted() || user.isDisabled()) {
                            iter.remove();
                        }
                    }

                    return users;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<List<User>>() {
                @Override
                public void call(List<User> users) {
                    if (isViewAttached()) {
                        getMvpView().showUsers(users);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "observeMembers() failed: ", throwable);
                    if (isViewAttached()) {
                        getMvpView().showError(throwable);
                    }
                }
            });

        mSubscriptions.put(SUB_OBSERVE_MEMBERS, subscription);
    }

    /**
     * Starts a member load from the server; the emitted Members value is discarded, and failures
     * are only logged, never shown.
     */
    public void fetchMembers(final int channelId){
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_FETCH_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_MEMBERS);
        }

        subscription = Observable.defer(new Func0<Observable<Members>>() {
            @Override
            public Observable<Members> call() {
                return mAccountManager.fetchChannelMembers(channelId);
            }

        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(Actions.empty(), new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  Log.e(TAG, "fetchMembers() failed: ", throwable);
              }
          });

        mSubscriptions.put(SUB_FETCH_MEMBERS, subscription);
    }

}
