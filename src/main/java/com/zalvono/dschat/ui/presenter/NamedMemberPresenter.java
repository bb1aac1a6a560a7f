/*
 * Shows a named channel's members by streaming the user records for the given ids, and for an
 * encrypted channel drops users without a public key. It uses the same cancel-then-replace pattern
 * under SUB_FETCH_MEMBERS, with work on io and delivery on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.NamedMemberMvpView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NamedMemberPresenter extends BasePresenter<NamedMemberMvpView> {
    private static final String TAG = NamedMemberPresenter.class.getSimpleName();

    public static final String SUB_FETCH_MEMBERS = "fetchMembers";

    private final AccountManager mAccountManager;

    @Inject
    public NamedMemberPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    @Override
    public void attachView(NamedMemberMvpView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Null or empty ids return before anything else, so the view gets no callback at all, unlike
     * NamedCreatePresenter.loadMembers, which calls showEmpty.
     */
    public void loadMembers(final List<Integer> userIds, final boolean encrypt) {
        if (userIds == null || userIds.isEmpty()) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_FETCH_MEMBERS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_MEMBERS);
        }

        Subscription newSub = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeMembers(userIds);
            }
        }).map(new Func1<List<User>, List<User>>() {
            @Override
            public List<User> call(List<User> users) {
                // Applied to each list observeMembers emits; without encryption the same list
                // instance is passed through unchanged.
                if (encrypt) {
                    return Observable.from(users)
                           .filter(new Func1<User, Boolean>() {
                               @Override
                               public Boolean call(User user) {
                                   return !TextUtils.isEmpty(user.publicKey());
                               }
                           })
                           .toList()
                           .toBlocking()
                           .firstOrDefault(Collections.<User>emptyList());
                }
                return users;
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<User>>() {
            @Override
            public void call(List<User> users) {
                // The view may have detached before this main-thread delivery, so it is checked
                // again.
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
        mSubscriptions.put(SUB_FETCH_MEMBERS, newSub);
    }
}
