/*
 * Presenter for a channel's member screen: it streams living members, plus the channel paired with
 * the current user, from AccountManager to the MemberMvpView, and runs fetch, kick and rescue
 * requests. Each job is stored under its own key in mSubscriptions, and starting a job cancels the
 * earlier one under that key, so repeated calls replace rather than stack. Work runs on io,
 * results come back on the main thread, and every method does nothing when no view is attached.
 * Only loadMembers reports errors to the view; the other jobs only log them.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.MemberMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class MemberPresenter extends BasePresenter<MemberMvpView> {

    private static final String TAG = MemberPresenter.class.getSimpleName();

    /**
     * Public keys naming the replaceable jobs in mSubscriptions.
     */
    public static final String SUB_FETCH_MEMBERS = "fetchMembers";
    public static final String SUB_OBSERVE_MEMBERS = "observeMembers";
    public static final String SUB_OBSERVE_CHANNEL = "observeDBChannel";
    public static final String SUB_KICK_MEMBERS = "kickMembers";
    public static final String SUB_RESCUE_MEMBER = "rescueMember";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public MemberPresenter(AccountManager accountManager,
                           PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Both lifecycle overrides only delegate to the base class.
     */
    @Override
    public void attachView(MemberMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Filters each emission of the member observation down to users whose isALive is true; for
     * example, a list [a alive, b not, c alive] is shown as [a, c], and an empty list is shown as
     * empty.
     */
    public void loadMembers(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_OBSERVE_MEMBERS) != null) {
            mSubscriptions.get(SUB_OBSERVE_MEMBERS).unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_MEMBERS);
        }

        Subscription subscription = Observable.defer(() -> mAccountManager.observeChannelMembers(channelId))
                .map(users -> {
                    List<User> aliveUsers = new ArrayList<>();
                    for (User user : users) {
                        if (user.isALive()) {
                            aliveUsers.add(user);
                        }
                    }
                    return aliveUsers;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(users -> {
                    if (isViewAttached()) {
                        getMvpView().showUsers(users);
                    }
                }, e -> {
                    Log.e(TAG, "loadMembers() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_MEMBERS, subscription);
    }

    /**
     * Requests the channel's members; emitted values are discarded and errors are only logged, so
     * the view gets no callback from this job.
     */
    public void fetchMembers(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_FETCH_MEMBERS) != null) {
            mSubscriptions.get(SUB_FETCH_MEMBERS).unsubscribe();
            mSubscriptions.remove(SUB_FETCH_MEMBERS);
        }

        Subscription subscription = Observable.defer(() -> {
            return mAccountManager.fetchChannelMembers(channelId);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), e -> {
                    Log.e(TAG, "fetchMembers() failed: ", e);
                });

        mSubscriptions.put(SUB_FETCH_MEMBERS, subscription);
    }

    /**
     * combineLatest first emits once both the channel and the own user have emitted, and
     * afterwards again whenever either one changes, pairing the new value with the other's latest.
     * The own user id is read from preferences at subscription time. The view receives the
     * channel's broken users before the channel and user pair.
     */
    public void observeDBChannel(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_OBSERVE_CHANNEL) != null) {
            mSubscriptions.get(SUB_OBSERVE_CHANNEL).unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNEL);
        }

        Subscription subscription = Observable.combineLatest(
                Observable.defer(() -> mAccountManager.observeDBChannel(channelId)),
                Observable.defer(() -> {
                    int userId = mPreferencesHelper.getMyUserId();
                    return mAccountManager.observeDBUser(userId);
                }),
                (channel, user) -> {
                    return new Pair<>(channel, user);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(pair -> {
                    if (isViewAttached()) {
                        Channel channel = pair.first;
                        User user = pair.second;
                        getMvpView().showBrokenUsers(channel.brokenUsers());
                        getMvpView().showChannel(channel, user);
                    }
                }, e -> {
                    Log.e(TAG, "observeDBChannel() failed: ", e);
                });

        mSubscriptions.put(SUB_OBSERVE_CHANNEL, subscription);
    }

    /**
     * Turns the users into their ids inside defer, so the conversion runs on io; for example,
     * users with ids 5 and 9 become [5, 9]. An empty users list still sends an empty id list to
     * kickUsers. kickSuccess is called per emitted value while a view is attached.
     */
    public void kickMembers(final int channelId, final List<User> users) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_KICK_MEMBERS) != null) {
            mSubscriptions.get(SUB_KICK_MEMBERS).unsubscribe();
            mSubscriptions.remove(SUB_KICK_MEMBERS);
        }

        // toBlocking only waits on the in-memory list, not on a network call.
        Subscription subscription = Observable.defer(() -> {
            List<Integer> list = Observable.from(users)
                    .map(user -> user.userId())
                    .toList()
                    .toBlocking()
                    .firstOrDefault(Collections.emptyList());
            return mAccountManager.kickUsers(channelId, list);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(unused -> {
                    if (isViewAttached()) {
                        getMvpView().kickSuccess();
                    }
                }, e -> {
                    Log.e(TAG, "kickMembers() failed: ", e);
                });

        mSubscriptions.put(SUB_KICK_MEMBERS, subscription);
    }

    /**
     * Looks up the channel first, because rescueChannel takes the channel object rather than its
     * id. Emitted values are ignored and failures are only logged.
     */
    public void rescueMember(final int channelId, final int userId) {
        if (!isViewAttached()) {
            return;
        }

        if (mSubscriptions.get(SUB_RESCUE_MEMBER) != null) {
            mSubscriptions.get(SUB_RESCUE_MEMBER).unsubscribe();
            mSubscriptions.remove(SUB_RESCUE_MEMBER);
        }

        Subscription subscription = Observable.defer(() -> mAccountManager.queryChannel(channelId))
                .flatMap(channel -> mAccountManager.rescueChannel(channel, userId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ignored -> {
                }, e -> {
                    Log.e(TAG, "rescueMember() failed: ", e);
                });

        mSubscriptions.put(SUB_RESCUE_MEMBER, subscription);
    }
}
