/*
 * Drives a share-and-edit screen: it loads and watches a channel, lists users for mentions,
 * fetches link previews, creates posts, and logs in again when a link check fails with certain
 * errors. Each public method builds an RxJava chain whose deferred source runs on the io scheduler
 * and whose results arrive on the Android main thread for the attached ShareEditMvpView. Running
 * chains are kept in mSubscriptions under the SUB_ keys. Starting a method cancels the chain
 * stored under its key, so only the newest call of each kind reaches the view. Each method that
 * stores a chain does nothing while no view is attached, and callbacks check again because the
 * view may detach while work is in flight.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.mvpview.ShareEditMvpView;
import com.zalvono.dschat.util.ChatUtil;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.opengraph.OpenGraph;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareEditPresenter extends BasePresenter<ShareEditMvpView> {
    private static final String TAG = ShareEditPresenter.class.getSimpleName();

    /**
     * Keys into mSubscriptions, one per kind of request; SUB_INIT is the key used by
     * observeDBChannel.
     */
    public static final String SUB_INIT = "init";

    public static final String SUB_OBSERVE_MEMBERS = "observeMembers";

    public static final String SUB_QUERY_CHANNELS = "queryChannels";

    public static final String SUB_FETCH_OG = "fetchOG";

    public static final String SUB_CREATE_POST = "createPost";

    public static final String SUB_LOGIN = "login";

    /**
     * Application context, used only to build mention entries in observeMembers.
     */
    private final Context mContext;

    private final AccountManager mAccountManager;

    /**
     * Supplies the key pair checked before posting to encrypted channels, the stored account for
     * re-login and storage for the session id saved by login.
     */
    private final PreferencesHelper mPreferencesHelper;


    @Inject
    public ShareEditPresenter(@ApplicationContext Context context,
                              AccountManager accountManager,
                              PreferencesHelper preferencesHelper) {
        mContext = context;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Shows the channel for channelId, or whatever fallback AccountManager returns; a null result
     * is ignored, so the view keeps what it already shows.
     */
    public void queryChannelOrDefault(final int channelId) {
        if (!isViewAttached()) return;

        // Cancel the earlier query so a slower reply cannot overwrite a newer one.
        Subscription subscription = mSubscriptions.get(SUB_QUERY_CHANNELS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_CHANNELS);
        }

        // defer delays the AccountManager call until subscription, so it runs on the io scheduler
        // set below rather than on the caller's thread.
        subscription = Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.queryChannelOrDefault(channelId);
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Channel>() {
                    @Override
                    public void call(Channel channel) {
                        // Checked again here because the view can detach while the query runs.
                        if (isViewAttached() && channel != null) {
                            getMvpView().showChannel(channel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "init() failed: ", throwable);
                    }
                });

        mSubscriptions.put(SUB_QUERY_CHANNELS, subscription);
    }

    /**
     * Keeps the view updated from the stored channel; unlike queryChannelOrDefault, every
     * emission, including null, is passed to showChannel.
     */
    public void observeDBChannel(final int channelId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_INIT);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_INIT);
        }

        subscription = Observable.defer(new Func0<Observable<Channel>>() {
                @Override
                public Observable<Channel> call() {
                    return mAccountManager.observeDBChannel(channelId);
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
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "init() failed: ", throwable);
                }
            });

        mSubscriptions.put(SUB_INIT, subscription);
    }

    /**
     * Builds the user list for mentioning: all humans, with the channel's members moved to the
     * front, then passed through ChatUtil.atMention.
     */
    public void observeMembers(final int channelId) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_OBSERVE_MEMBERS);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_MEMBERS);
        }

        subscription = Observable.defer(new Func0<Observable<Channel>>() {
            @Override
            public Observable<Channel> call() {
                return mAccountManager.queryChannel(channelId);
            }

        }).map(new Func1<Channel, List<User>>() {
            @Override
            public List<User> call(Channel channel) {
                // Blocks the io thread for the first list from observeHumans; if that completes
                // without one, an empty list is used, so the view still gets a result.
                List<User> ret = mAccountManager.observeHumans().toBlocking()
                        .firstOrDefault(Collections.<User>emptyList());

                // With a null channel, the human list is shown as observeHumans gave it.
                if (channel != null) {
                    List<User> users = ChatUtil.moveChannelMemberForward(ret, channel);
                    ret = ChatUtil.atMention(mContext, users, channel);
                }

                return ret;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> memberList) {
                        if (isViewAttached()) {
                            getMvpView().showAllUsers(memberList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "observeMembers() failed: ", throwable);
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_MEMBERS, subscription);
    }

    /**
     * Loads link-preview data for url and hands it to the view.
     */
    public void fetchOpenGraph(final String url) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_FETCH_OG);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_FETCH_OG);
        }

        // As in the other methods, the io scheduler applies to this deferred fetch even though
        // subscribeOn follows observeOn in the chain.
        subscription = Observable.defer(new Func0<Observable<OpenGraph>>() {
                @Override
                public Observable<OpenGraph> call() {
                    return mAccountManager.fetchOpenGraph(url);
                }

            }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<OpenGraph>() {
                @Override
                public void call(OpenGraph openGraph) {
                    if (isViewAttached()) {
                        getMvpView().showOpenGraph(openGraph);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "fetchOpenGraph() failed: ", throwable);
                    // Only ApiException failures reach the view; other errors are only logged.
                    if(throwable instanceof ApiException && isViewAttached()) {
                        getMvpView().showError(throwable);
                    }
                }
            });

        mSubscriptions.put(SUB_FETCH_OG, subscription);
    }

    /**
     * Posts message to the channel in order: link check, channel lookup, key check for encrypted
     * channels, local temp post, then upload to the server; each step starts only after the
     * previous one emits.
     */
    public void createPost(final int channelId, final String message, final String type) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_CREATE_POST);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_POST);
        }

        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.checkLink();
            }

        }).flatMap(new Func1<Boolean, Observable<Channel>>() {
            // The checkLink result is not inspected; any emitted value, true or false, moves on to
            // the channel lookup.
            @Override
            public Observable<Channel> call(Boolean aBoolean) {
                return mAccountManager.queryChannel(channelId);
            }

        }).flatMap(new Func1<Channel, Observable<Post>>() {
            @Override
            public Observable<Post> call(Channel channel) {
                // For an encrypted channel a stored private key is required; without one the chain
                // fails with NoKeyPairException before any post is created, and the view gets it
                // through showError.
                if (channel.encrypted()) {
                    Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
                    if (Base64ChatKeyPair.noPrivateKey(keyPair)) {
                        return Observable.<Post>error(new NoKeyPairException(keyPair));
                    }
                }

                return mAccountManager.createTempPost(channelId, message, type);
            }

        }).flatMap(new Func1<Post, Observable<Post>>() {
            @Override
            public Observable<Post> call(Post post) {
                // The server call receives the post object that createTempPost emitted.
                return mAccountManager.createServerPost(post);
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        // Success is reported only when the returned post's state is 0; any other
                        // state leaves the view as it is and shows no error.
                        if (isViewAttached() && post.state() == 0) {
                            getMvpView().createPostSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "createPost() failed: ", throwable);
                        if(isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_CREATE_POST, subscription);
    }

    /**
     * Checks the link before an upload; the view's upload() runs only when checkLink emits true,
     * and a false result does nothing.
     */
    public void checkLinkBeforeUpload() {
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return mAccountManager.checkLink();
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isViewAttached() && aBoolean) {
                            getMvpView().upload();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isViewAttached()) return;
                        if (throwable instanceof ApiException) {
                            ApiException ex = (ApiException) throwable;
                            // Error codes 105 and 119 start login with the stored account instead
                            // of showing the error; with no stored account nothing is shown at
                            // all. Any other ApiException, or any other error type, goes to
                            // showError.
                            switch (ex.getError()) {
                                case 105:
                                case 119:
                                    final MyAccount account = mPreferencesHelper.getAccount();
                                    if(account != null) { // re-login
                                        login(account);
                                    }
                                    return;
                            }
                        }

                        getMvpView().showError(throwable);
                    }
                });
    }

    /**
     * Logs in with myAccount in sequence: fetch cipher data, log in with it to get a session id,
     * save that id, then call userLogin.
     */
    public void login(final MyAccount myAccount) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(SUB_LOGIN);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOGIN);
        }

        subscription = Observable.defer(new Func0<Observable<EncryptVo.CipherDataVo>>() {
                @Override
                public Observable<EncryptVo.CipherDataVo> call() {
                    return mAccountManager.fetchEncrypt();
                }

            }).flatMap(new Func1<EncryptVo.CipherDataVo, Observable<LoginVo.SidVo>>() {
                @Override
                public Observable<LoginVo.SidVo> call(EncryptVo.CipherDataVo cipherData) {
                    return mAccountManager.login(myAccount, cipherData);
                }

            }).flatMap(new Func1<LoginVo.SidVo, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(LoginVo.SidVo sidVo) {
                    String sid = sidVo.sid;
                    // Saved between the two server calls, so the sid is stored before userLogin is
                    // subscribed and stays stored even if userLogin then fails.
                    mPreferencesHelper.putSid(sid);
                    return mAccountManager.userLogin();
                }

            }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean valid) {
                    // The account is stored on any emission, whatever the flag's value and whether
                    // or not the view is still attached; on failure the previously stored account
                    // is left in place.
                    mPreferencesHelper.setAccount(myAccount);

                    if (isViewAttached()) {
                        getMvpView().loginSuccess();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "login() failed: ", throwable);
                    if(isViewAttached()) {
                        getMvpView().showError(throwable);
                    }
                }
            });

        mSubscriptions.put(SUB_LOGIN, subscription);
    }

}
