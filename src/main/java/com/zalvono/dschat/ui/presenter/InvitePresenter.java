/*
 * Drives the invite screen: it loads one channel, keeps a live list of candidate users, and sends
 * invitations. For an encrypted channel, it re-encrypts the channel key for each invitee.
 * queryChannel starts a chain: its result feeds observeChannelMembers, and each member-id list
 * that emits restarts observeMembersExcept, which pushes users to the view. Each operation keeps
 * at most one live Subscription in mSubscriptions under its own key and cancels the previous one
 * first, so repeated calls replace rather than stack. Work runs on the io scheduler, and view
 * callbacks run on the main thread behind isViewAttached checks.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Members;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.InviteMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InvitePresenter extends BasePresenter<InviteMvpView> {
    private static final String TAG = InvitePresenter.class.getSimpleName();

    /**
     * Keys into mSubscriptions, one per operation, each naming that operation's single live
     * subscription. Only SUB_INVITE is public, so code outside the class can refer to the invite
     * subscription's key.
     */
    public static final String SUB_INVITE = "invite";
    private static final String SUB_QUERY_CHANNEL = "queryChannel";
    private static final String SUB_OBSERVE_MEMBERS = "observeMembers";
    private static final String SUB_OBSERVE_USERS = "observeUsers";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    InvitePresenter(AccountManager accountManager,
                    PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(InviteMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread, so showChannel runs on the
     * main thread.
     */
    public void queryChannel(int channelId) {
        // Cancel and forget any earlier channel query so that only the result for the newest
        // channelId reaches the view.
        Subscription s = mSubscriptions.get(SUB_QUERY_CHANNEL);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_CHANNEL);
        }
        // defer postpones the AccountManager call until subscription, so the query itself runs on
        // the io scheduler chosen below rather than on the caller's thread.
        s = Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.queryChannel(channelId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Channel>() {
                    @Override
                    public void call(Channel channel) {
                        if (isViewAttached()) {
                            getMvpView().showChannel(channel);
                        }
                        // Called even when the view is detached; observeChannelMembers checks
                        // attachment itself and returns early in that case.
                        observeChannelMembers(channel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryChannel() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_QUERY_CHANNEL, s);
    }

    /**
     * Starts the member-id stream only after one fetchChannelMembers emission; flatMap then
     * forwards every id list from observeChannelMemberIds. Each non-empty list restarts
     * observeMembersExcept with the channel's encrypted flag. A detached view means no stream is
     * started and the previous one is left as it was.
     */
    private void observeChannelMembers(Channel channel) {
        if (!isViewAttached()) {
            return;
        }
        Subscription s = mSubscriptions.get(SUB_OBSERVE_MEMBERS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_MEMBERS);
        }
        s = Observable.defer(
                    new Func0<Observable<Members>>() {
                        @Override
                        public Observable<Members> call() {
                            return mAccountManager.fetchChannelMembers(channel.channelId());
                        }
                    })
                    .flatMap(new Func1<Members, Observable<List<Integer>>>() {
                                @Override
                                public Observable<List<Integer>> call(Members memberList) {
                                    return mAccountManager.observeChannelMemberIds(channel.channelId());
                                }
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<List<Integer>>() {
                        @Override
                        public void call(List<Integer> userIds) {
                            // An empty id list leaves the current user subscription, and whatever
                            // users the view already shows, unchanged.
                            if (userIds.isEmpty()) {
                                return;
                            }
                            observeMembersExcept(userIds, channel.encrypted());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "observeChannelMembers() failed: ", throwable);
                            if (isViewAttached()) {
                                getMvpView().showError(throwable);
                            }
                        }
                    });
        mSubscriptions.put(SUB_OBSERVE_MEMBERS, s);
    }

    /**
     * Replaces the user stream each time the member ids change. For ids [3, 7], the view receives
     * every list that observeMembersExcept([3, 7], encrypted) emits until the next id list arrives
     * and cancels it.
     */
    private void observeMembersExcept(final List<Integer> userIds, final boolean encrypted) {
        Subscription s = mSubscriptions.get(SUB_OBSERVE_USERS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_USERS);
        }
        s = Observable.defer(new Func0<Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call() {
                        return mAccountManager.observeMembersExcept(userIds, encrypted);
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
                        Log.e(TAG, "observeMembersExcept() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_USERS, s);
    }

    /**
     * Sends invitations for channelId through a chain on the io scheduler. It reloads the channel
     * and, if needArchive is set, blocks until archiving completes. For an encrypted channel it
     * then builds one encrypted channel key per user before calling inviteNamed. The first Boolean
     * reaching the subscriber calls inviteSuccess whatever its value, and any error ends in
     * showError.
     */
    public void invite(final int channelId,
                       final List<User> users,
                       final boolean needArchive) {
        if (!isViewAttached()) {
            return;
        }
        Subscription s = mSubscriptions.get(SUB_INVITE);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_INVITE);
        }
        s = Observable.defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        return mAccountManager.queryChannel(channelId);
                    }
                })
                .map(new Func1<Channel, Channel>() {
                    @Override
                    public Channel call(Channel channel) {
                        if (needArchive) {
                            // Blocking inside map makes the archive finish before the invite step
                            // starts. An error from archiveChannel escapes the map and ends the
                            // chain in the error callback.
                            mAccountManager.archiveChannel(channelId)
                                    .toBlocking().first();
                        }
                        return channel;
                    }
                })
                .flatMap(new Func1<Channel, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Channel channel) {
                        // Stays null for unencrypted channels, so inviteNamed receives no keys for
                        // them.
                        List<String> encryptedKeys = null;
                        if (channel.encrypted()) {
                            // Decrypt channel key with own key pair
                            Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
                            if (keyPair == null) {
                                // RxJava catches an exception thrown inside flatMap and delivers
                                // it to the error callback below, so the missing key pair surfaces
                                // as showError.
                                throw new NoKeyPairException(null);
                            }
                            String pk = keyPair.getPublicKey();
                            String sk = keyPair.getPrivateKey();
                            byte[] base64ChannelKey = ChatSodiumUtil.decryptBase64ChannelKey(
                                    channel.channelKeyEnc(), pk, sk);
                            // A key that cannot be decrypted with the stored pair becomes an
                            // emitted error instead of a thrown one; no invitation request is
                            // sent.
                            if (base64ChannelKey == null) {
                                return Observable.error(new NullPointerException("base64ChannelKey is null"));
                            }

                            // Encrypt channel key for each invited user
                            encryptedKeys = Observable.from(users)
                                    .map(user -> ChatSodiumUtil.encryptBase64ChannelKey(base64ChannelKey,
                                            user.publicKey()))
                                    .toList()
                                    .toBlocking()
                                    .firstOrDefault(null);
                        }

                        // encryptedKeys has one entry per user, in the same order as users. For
                        // example, three invitees give three keys, where entry 1 was sealed with
                        // users.get(1).publicKey(). An empty users list yields an empty list here,
                        // not null.
                        return mAccountManager.inviteNamed(channelId, users, encryptedKeys);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // Only success is reported; the Boolean value itself is not inspected.
                        if (isViewAttached()) {
                            getMvpView().inviteSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "invite() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        // Stored so a later invite call, or the base presenter's own handling of mSubscriptions,
        // can cancel this request.
        mSubscriptions.put(SUB_INVITE, s);
    }
}
