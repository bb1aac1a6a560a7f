/*
 * Loads users by id for the attached view and passes it either the result or the failure.
 * loadMembers runs AccountManager.fetchUsers on an io thread and delivers on the main thread. It
 * keeps the running subscription in the inherited mSubscriptions store under SUB_LOAD_MEMBERS, so
 * a later call can cancel it.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.SelectedMemberMvpView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SelectedMemberPresenter extends BasePresenter<SelectedMemberMvpView> {

    public static final String TAG = SelectedMemberPresenter.class.getSimpleName();

    public static final String SUB_LOAD_MEMBERS = "loadMembers";

    private final AccountManager mAccountManager;

    @Inject
    public SelectedMemberPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(SelectedMemberMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadMembers(final List<Integer> uids) {
        // Without an attached view nothing is fetched and nothing is stored.
        if (!isViewAttached()) {
            return;
        }

        // The previous load is cancelled and removed first, so only the latest uids list can reach
        // the view; an older, slower result is dropped.
        Subscription loadMembersSubscription = mSubscriptions.get(SUB_LOAD_MEMBERS);
        if (loadMembersSubscription != null) {
            loadMembersSubscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_MEMBERS);
        }
        // defer delays the fetchUsers call until subscription, so it runs on the io thread chosen
        // by subscribeOn rather than on the caller's thread.
        loadMembersSubscription = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.fetchUsers(uids);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> users) {
                        // The view may have detached while the fetch was running, so it is checked
                        // again before use.
                        if (isViewAttached()) {
                            getMvpView().showUsers(users);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "loadMembers() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_LOAD_MEMBERS, loadMembersSubscription);
    }
}
