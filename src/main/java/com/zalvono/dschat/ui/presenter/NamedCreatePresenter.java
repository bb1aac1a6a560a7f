/*
 * Drives the create-channel screen: it streams the signed-in user's record, creates a named
 * channel with optional key setup, shows chosen members, and reports which members lack a public
 * key. Every public method cancels any earlier subscription stored under its key in the base
 * class's mSubscriptions, builds a deferred Observable that runs on the io scheduler and delivers
 * on the main thread, then stores the new subscription under that same key. Results and errors
 * reach the view only while it is still attached. Channel creation chains four server steps in a
 * fixed order: create, join, invite, then a channel refetch.
 */
package com.zalvono.dschat.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.CreateChannelMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import java.util.Collections;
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

public class NamedCreatePresenter extends BasePresenter<CreateChannelMvpView> {

    private static final String TAG = NamedCreatePresenter.class.getSimpleName();

    /**
     * Keys into mSubscriptions; each method keeps at most one live subscription per key, so
     * calling it again replaces its earlier run instead of stacking a second one.
     */
    public static final String SUB_OBSERVE_USER = "observeDBUser";
    public static final String SUB_CREATE_NAMED = "createNamed";
    public static final String SUB_FETCH_MEMBERS = "fetchMembers";
    public static final String SUB_CHECK_ENCRYPT_MEMBERS = "checkEncryptMembers";
    public static final String SUB_NOTIFY_ENCRYPT = "notifyEncrypt";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public NamedCreatePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(CreateChannelMvpView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Pushes the current user's record to the view for each value observeDBUser emits. The user id
     * is read inside defer, so it is taken at subscription time on the io thread, not when
     * observeSelf is called.
     */
    public void observeSelf() {
        // Dropping the previous subscription first leaves a single live stream; without it,
        // repeated calls would each deliver showSelf to the view.
        Subscription oldSub = mSubscriptions.get(SUB_OBSERVE_USER);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_USER);
        }
        Subscription newSub = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                int myUserId = mPreferencesHelper.getMyUserId();
                return mAccountManager.observeDBUser(myUserId);
            }
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<User>() {
            @Override
            public void call(User me) {
                // The view can detach while the io work is in flight, so every callback checks
                // again before touching it.
                if (isViewAttached()) {
                    getMvpView().showSelf(me);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "observeDBUser() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });
        mSubscriptions.put(SUB_OBSERVE_USER, newSub);
    }

    /**
     * Creates a named channel and, when encrypt is true, sets up its channel key. users may be
     * null or empty, in which case the invite step is skipped. createSuccess receives the new
     * channel id only after every step succeeds; the first step that fails ends the chain and goes
     * to showError.
     */
    public void createChannel(final String name,
                              final String topic,
                              final String type,
                              final boolean encrypt,
                              final List<User> users) {
        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_CREATE_NAMED);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_NAMED);
        }

        // Both stay null for an unencrypted channel, so joinNamed gets a null key hash and
        // inviteNamed gets a null key list.
        String channelKey = null;
        String channelKeyHash = null;
        if (encrypt) {
            final Base64ChatKeyPair base64ChatKeyPair = mPreferencesHelper.getBase64KeyPair();
            // Check private key
            if (Base64ChatKeyPair.noPrivateKey(base64ChatKeyPair)) {
                if (isViewAttached()) {
                    getMvpView().showError(new NoKeyPairException(base64ChatKeyPair));
                }
                // With no private key on the device, creation stops here before any server call is
                // made.
                return;
            }

            // A fresh plain channel key is generated and encrypted with the creator's own public
            // key; the encrypted form is sent when joining, and the plain key is kept only so it
            // can be encrypted again for each invitee.
            try {
                channelKey = ChatSodiumUtil.genChannelKey();
                channelKeyHash = ChatSodiumUtil.encryptBase64ChannelKey(channelKey, base64ChatKeyPair.getPublicKey());
            } catch (ChatSodiumException e) {
                getMvpView().showError(e);
                return;
            }
        }
        // Final copies are needed because the anonymous classes and lambda below can capture only
        // effectively final variables, and the two locals above are reassigned.
        final String channelKeyEncHash = channelKeyHash;
        final String plainChannelKey = channelKey;

        Subscription newSub = Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                return mAccountManager.createNamed(name, topic, type, encrypt);
            }
        }).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Integer channelId) {
                // joinNamed's Boolean is discarded and the channel id is passed on, so every later
                // step knows which channel it acts on.
                return mAccountManager.joinNamed(channelId, channelKeyEncHash)
                                      .map(new Func1<Boolean, Integer>() {
                    @Override
                    public Integer call(Boolean ignored) {
                        return channelId;
                    }
                });
            }
        }).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Integer channelId) {
                if (users != null && !users.isEmpty()) {
                    List<String> encryptedKeys = null;
                    if (encrypt) {
                        // Encrypts the plain key once per invitee with that user's public key; map
                        // and toList keep order, so encryptedKeys[i] belongs to users[i]. Three
                        // invitees give a list of three keys. The blocking wait happens inside the
                        // chain, so it runs on the io thread.
                        encryptedKeys = Observable.from(users)
                                .map(user -> ChatSodiumUtil.encryptBase64ChannelKey(plainChannelKey, user.publicKey()))
                                .toList()
                                .toBlocking()
                                .firstOrDefault(null);
                    }

                    return mAccountManager.inviteNamed(channelId, users, encryptedKeys)
                                          .map(new Func1<Boolean, Integer>() {
                        @Override
                        public Integer call(Boolean ignored) {
                            return channelId;
                        }
                    });
                } else {
                    return Observable.just(channelId);
                }
            }
        }).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Integer channelId) {
                // The refetch must finish before success is reported; its channel list is
                // discarded and the channel id is passed through.
                return mAccountManager.fetchChannels("true")
                                      .map(new Func1<List<Channel>, Integer>() {
                    @Override
                    public Integer call(List<Channel> ignored) {
                        return channelId;
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<Integer>() {
              @Override
              public void call(Integer channelId) {
                  if (isViewAttached()) {
                      getMvpView().createSuccess(channelId);
                  }
              }
          }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  Log.e(TAG, "createNamed() failed: ", throwable);
                  if (isViewAttached()) {
                      getMvpView().showError(throwable);
                  }
              }
          });
        mSubscriptions.put(SUB_CREATE_NAMED, newSub);
    }

    /**
     * Shows the users with the given ids as observeMembers emits them. A null or empty list goes
     * straight to showEmpty without a query; the attached check comes first because showEmpty
     * needs the view.
     */
    public void loadMembers(final List<Integer> userIds) {
        if (!isViewAttached()) {
            return;
        }

        if (userIds == null || userIds.isEmpty()) {
            getMvpView().showEmpty();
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
        }).observeOn(AndroidSchedulers.mainThread())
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
                Log.e(TAG, "loadMembers() failed: ", throwable);
                if (isViewAttached()) {
                    getMvpView().showError(throwable);
                }
            }
        });
        mSubscriptions.put(SUB_FETCH_MEMBERS, newSub);
    }

    /**
     * Finds which of the given users have a publicKey() that TextUtils.isEmpty treats as empty
     * (null or "") and passes them to showNoPublicKeyUsers. Empty input or a detached view returns
     * without cancelling an earlier check.
     */
    public void checkEncryptMembers(final List<Integer> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_CHECK_ENCRYPT_MEMBERS);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_ENCRYPT_MEMBERS);
        }

        Subscription newSub = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.queryMembers(userIds);
            }
        }).map(new Func1<List<User>, List<User>>() {
            @Override
            public List<User> call(List<User> users) {
                // The inner Observable walks the list synchronously; toList emits one list even
                // when nothing matches, so users who all have keys yield an empty list.
                return Observable.from(users)
                          .filter(new Func1<User, Boolean>() {
                              @Override
                              public Boolean call(User user) {
                                  return TextUtils.isEmpty(user.publicKey());
                              }
                          })
                          .toList()
                          .toBlocking()
                          .firstOrDefault(Collections.<User>emptyList());
            }
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<List<User>>() {
              @Override
              public void call(List<User> users) {
                  if (isViewAttached()) {
                      getMvpView().showNoPublicKeyUsers(users);
                  }
              }
          }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  Log.e(TAG, "checkEncryptMembers() failed: ", throwable);
                  if (isViewAttached()) {
                      getMvpView().showError(throwable);
                  }
              }
          });
        mSubscriptions.put(SUB_CHECK_ENCRYPT_MEMBERS, newSub);
    }

    /**
     * Sends notifyEncrypt for the given users as fire-and-forget: the Boolean result goes to
     * Actions.empty() and failures are only logged, never shown to the view.
     */
    public void notifyEncrypt(final List<Integer> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_NOTIFY_ENCRYPT);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_NOTIFY_ENCRYPT);
        }

        Subscription newSub = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.notifyEncrypt(userIds);
            }
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(Actions.empty(), new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  Log.e(TAG, "notifyEncrypt() failed: ", throwable);
              }
          });
        mSubscriptions.put(SUB_NOTIFY_ENCRYPT, newSub);
    }
}
