/*
 * Presenter for choosing users and conversations to start an anonymous channel with. Each request
 * to AccountManager runs as an RxJava chain that subscribes on the io scheduler and delivers on
 * the main thread. Every public method keeps its Subscription in the shared mSubscriptions map
 * under its own SUB_* key, cancelling and removing the earlier one first, so only the newest
 * request of each kind reaches the view. Results and errors go to the attached
 * AnonymousInviteMvpView and are dropped if no view is attached when they arrive; notifyEncrypt
 * only logs its errors. initiate chains three calls: it looks up the current user, creates the
 * channel, then refreshes the channel list before reporting the new channel id.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Conversation;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.AnonymousInviteMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class AnonymousInvitePresenter extends BasePresenter<AnonymousInviteMvpView> {
    private static final String TAG = AnonymousInvitePresenter.class.getSimpleName();
    /**
     * Keys into mSubscriptions, one per method; calling a method again cancels the subscription
     * stored under its key before storing the new one.
     */
    public static final String SUB_LOAD_MEMBERS = "loadMembers";
    public static final String SUB_CHECK_TALKED_TO_DISABLED = "checkHasTalkedToDisabledUsers";
    public static final String SUB_CHECK_ENCRYPT_DISABLED = "checkEncryptWithDisabledUsers";
    public static final String SUB_CHECK_ENCRYPT_MEMBERS = "checkEncryptMembers";
    public static final String SUB_NOTIFY_ENCRYPT = "notifyEncrypt";
    public static final String SUB_INITIATE = "initiate";
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    AnonymousInvitePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(AnonymousInviteMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Subscribes to observeAnonymous and sorts each list it emits before passing it to
     * showAnonymous. Returns at once when no view is attached, so no earlier load is cancelled in
     * that case.
     */
    public void loadMembers() {
        if (!isViewAttached()) return;
        Subscription subscription = mSubscriptions.get(SUB_LOAD_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_MEMBERS);
        }

        // defer delays the observeAnonymous call until subscription, so it runs on the io thread
        // chosen by subscribeOn rather than on the caller's thread.
        subscription = Observable.defer(new Func0<Observable<List<Anonymous>>>() {
            @Override
            public Observable<List<Anonymous>> call() {
                return mAccountManager.observeAnonymous();
            }
        }).map(new Func1<List<Anonymous>, List<Anonymous>>() {
            // Collections.sort reorders the received list in place, and the same instance is
            // passed on rather than a copy.
            @Override
            public List<Anonymous> call(List<Anonymous> anonymous) {
                // Users come before conversations; each group is sorted by name
                Collections.sort(anonymous, new Comparator<Anonymous>() {
                    @Override
                    public int compare(Anonymous left, Anonymous right) {
                        // A User against a Conversation gives -1, putting the User first; the
                        // reverse pair below gives 1.
                        if (left instanceof User && right instanceof Conversation) {
                            return -1;
                        }

                        if (left instanceof Conversation && right instanceof User) {
                            return 1;
                        }

                        // Usernames compare ignoring case, so "amy" sorts before "Bob".
                        if (left instanceof User && right instanceof User) {
                            User rightUser = (User) right;
                            User leftUser = (User) left;
                            return leftUser.username().compareToIgnoreCase(rightUser.username());
                        }

                        if (left instanceof Conversation && right instanceof Conversation) {
                            Conversation rightChat = (Conversation) right;
                            Conversation leftChat = (Conversation) left;

                            // Conversations compare by toString ignoring case. On a tie the
                            // unencrypted one goes first: for two named "Team" where only left is
                            // encrypted, the result is 1, so left sorts after right.
                            int result = leftChat.toString().compareToIgnoreCase(rightChat.toString());
                            if (result == 0 && leftChat.isEncrypted() != rightChat.isEncrypted()) {
                                result = leftChat.isEncrypted() ? 1 : -1;
                            }

                            return result;
                        }

                        // Any other pair, such as two Anonymous objects that are neither User nor
                        // Conversation, counts as equal and keeps its relative order because
                        // Collections.sort is stable.
                        return 0;
                    }
                });

                return anonymous;
            }
        }).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io()
        ).subscribe(new Action1<List<Anonymous>>() {
            @Override
            public void call(List<Anonymous> members) {
                // Attachment is checked again on the main thread because the view may have
                // detached while the io work ran.
                if (isViewAttached()) {
                    getMvpView().showAnonymous(members);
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

        mSubscriptions.put(SUB_LOAD_MEMBERS, subscription);
    }

    /**
     * Asks AccountManager whether the user has talked to disabled users and forwards each emitted
     * Boolean to showDisabledDropdown.
     */
    public void checkHasTalkedToDisabledUsers() {
        if (!isViewAttached()) return;
        Subscription subscription = mSubscriptions.get(SUB_CHECK_TALKED_TO_DISABLED);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_TALKED_TO_DISABLED);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.hasTalkedToDisabledUsers();
            }
        }).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io()
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean hasTalked) {
                if (isViewAttached()) {
                    getMvpView().showDisabledDropdown(hasTalked);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "checkHasTalkedToDisabledUsers() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_CHECK_TALKED_TO_DISABLED, subscription);
    }

    /**
     * Looks up a channel for the given users plus the current user, encrypted or not according to
     * isEncrypted, and hands it to queryChannelResult. Null or empty users return before anything
     * else, so an earlier request is not cancelled in that case.
     */
    public void checkEncryptWithDisabledUsers(List<User> users, final boolean isEncrypted) {
        if (users == null || users.isEmpty()) return;
        if (!isViewAttached()) return;
        Subscription subscription = mSubscriptions.get(SUB_CHECK_ENCRYPT_DISABLED);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_ENCRYPT_DISABLED);
        }

        // Ids are collected on the calling thread before the deferred query runs. The current
        // user's id is appended only if it is absent: users 5 and 7 with my id 3 give [5, 7, 3],
        // while my id 5 gives [5, 7].
        final List<Integer> userIds = new ArrayList<>();
        for (User user : users) {
            userIds.add(user.userId());
        }

        if (!userIds.contains(mPreferencesHelper.getMyUserId())) {
            userIds.add(mPreferencesHelper.getMyUserId());
        }

        subscription = Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.queryChannel(userIds, isEncrypted);
            }
        }).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io()
        ).subscribe(new Action1<Channel>() {
            @Override
            public void call(Channel channel) {
                if (isViewAttached()) {
                    getMvpView().queryChannelResult(channel);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "checkEncryptWithDisabledUsers() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_CHECK_ENCRYPT_DISABLED, subscription);
    }

    /**
     * Reports which members have no public key. Users whose publicKey is null or empty
     * (TextUtils.isEmpty) are kept, mapped to their userId and gathered into one list by toList.
     */
    public void checkEncryptMembers(final List<User> members) {
        if (members == null || members.isEmpty()) return;

        if (!isViewAttached()) return;
        Subscription subscription = mSubscriptions.get(SUB_CHECK_ENCRYPT_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_ENCRYPT_MEMBERS);
        }

        // Observable.from reads members when the chain is subscribed on the io thread, not at this
        // call, so changes the caller makes to the list before then are seen.
        subscription = Observable.defer(() -> Observable.from(members)
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return TextUtils.isEmpty(user.publicKey());
                    }
                }).map(User::userId)
                .toList()
        ).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io()
        ).subscribe(userIds -> {
            // toList emits once even when every member has a key, so showNoPublicKeyUsers can
            // receive an empty list. For example, member A with a key and member B (id 9) without
            // one give [9].
            if (isViewAttached()) {
                getMvpView().showNoPublicKeyUsers(userIds);
            }
        }, throwable -> {
            Log.e(TAG, "checkEncryptMembers() failed: ", throwable);
            if (isViewAttached()) {
                getMvpView().showError(throwable);
            }
        });

        mSubscriptions.put(SUB_CHECK_ENCRYPT_MEMBERS, subscription);
    }

    /**
     * Fire and forget: the emitted Boolean is dropped by Actions.empty(), and failures are only
     * logged, never shown to the view. Null or empty ids return at once.
     */
    public void notifyEncrypt(final List<Integer> userIds) {
        if (userIds == null || userIds.isEmpty()) return;
        if (!isViewAttached()) return;
        Subscription subscription = mSubscriptions.get(SUB_NOTIFY_ENCRYPT);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_NOTIFY_ENCRYPT);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.notifyEncrypt(userIds);
            }
        }).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io()
        ).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "notifyEncrypt() failed: ", throwable);
            }
        });

        mSubscriptions.put(SUB_NOTIFY_ENCRYPT, subscription);
    }

    /**
     * Starts an anonymous channel with the chosen users plus the current user and reports the new
     * channel id to initiateSuccess. users must not be null, because the ArrayList copy below
     * would throw NullPointerException.
     */
    public void initiate(final List<User> users, final boolean isEncrypted) {
        if (!isViewAttached()) return;

        // The copy lets the flatMap below add the current user without changing the caller's list.
        final List<User> newUsers = new ArrayList<>(users);

        // An encrypted channel needs a private key; without one the view gets NoKeyPairException
        // and nothing starts. This check runs before any earlier initiate is cancelled, so that
        // earlier one keeps running.
        if (isEncrypted) {
            Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
            if (Base64ChatKeyPair.noPrivateKey(keyPair)) {
                if (isViewAttached()) {
                    getMvpView().showError(new NoKeyPairException(keyPair));
                }

                return;
            }
        }

        Subscription subscription = mSubscriptions.get(SUB_INITIATE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_INITIATE);
        }

        subscription = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                // The id is read inside defer, so it is taken at subscription time on the io
                // thread.
                int myUserId = mPreferencesHelper.getMyUserId();
                return mAccountManager.queryMember(myUserId);
            }
        }).flatMap(new Func1<User, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(User user) {
                // contains relies on User.equals, so the current user is added only when no equal
                // entry was already chosen, which avoids a duplicate member.
                if (!newUsers.contains(user)) {
                    newUsers.add(user);
                }

                return mAccountManager.initiateAnonymous(newUsers, isEncrypted);
            }
        }).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Integer channelId) {
                // Refreshes the channels with fetchChannels("true") and maps each emitted list
                // back to channelId, discarding the list. initiateSuccess therefore waits for the
                // refresh and fires once for each list it emits.
                return mAccountManager.fetchChannels("true")
                        .map(new Func1<List<Channel>, Integer>() {
                            @Override
                            public Integer call(List<Channel> channels) {
                                return channelId;
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io()
        ).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer channelId) {
                if (isViewAttached()) {
                    getMvpView().initiateSuccess(channelId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "initiate() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });

        mSubscriptions.put(SUB_INITIATE, subscription);
    }
}
