/*
 * Loads the users who can still be invited to a named channel: everyone except the given ids and
 * the signed-in user, and for an encrypted channel only those with a public key. One query runs at
 * a time under SUB_QUERY_MEMBERS, with any earlier one cancelled; the work runs on io and results
 * reach the view on the main thread while it is attached.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.NamedInviteMvpView;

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

public class NamedInvitePresenter extends BasePresenter<NamedInviteMvpView> {

    private static final String TAG = NamedInvitePresenter.class.getSimpleName();

    public static final String SUB_QUERY_MEMBERS = "queryMembers";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public NamedInvitePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(NamedInviteMvpView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * userIds must be mutable: the signed-in user's id is appended to this same list, so the
     * caller's list grows. encrypt goes both to observeMembersExcept and to the local filter
     * below.
     */
    public void loadMembersExcept(final List<Integer> userIds, final boolean encrypt) {
        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_QUERY_MEMBERS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_MEMBERS);
        }

        Subscription newSub = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                // Read inside defer, so the id comes from preferences at subscription time on the
                // io thread.
                final int myUserId = mPreferencesHelper.getMyUserId();
                // Appending the own id keeps the current user out of the invitable list.
                userIds.add(myUserId);
                return mAccountManager.observeMembersExcept(userIds, encrypt);
            }
        }).map(new Func1<List<User>, List<User>>() {
            @Override
            public List<User> call(List<User> users) {
                // For an encrypted channel only users with a non-empty public key are kept,
                // matching NamedCreatePresenter, which encrypts the channel key with each
                // invitee's public key. Three users, one with a null key and one with "", leave
                // one.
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
                if (isViewAttached()) {
                    getMvpView().showUsers(users);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "loadMembersExcept() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_QUERY_MEMBERS, newSub);
    }
}
