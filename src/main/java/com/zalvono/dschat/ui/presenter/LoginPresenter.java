/*
 * Signs an account in and rebuilds local state. link runs one chain on the io scheduler that wipes
 * local data, checks server API support, logs in, and stores the session id. The chain then loads
 * users, permissions, channels, stickers and settings, opens the socket, and finally saves the
 * account. The chain's success only calls pair, so the view hears of success only through
 * onLinkEvent; a failure clears all preferences and goes to showError. queryGuestAccount is a
 * separate lookup that passes a name to the view. Each kind of call cancels its previous keyed
 * subscription first.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.LinkEvent;
import com.zalvono.dschat.data.exception.BetaException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.data.worker.SyncWorker;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.mvpview.LoginMvpView;

import io.socket.client.Socket;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginMvpView> {
    private static final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Keys into mSubscriptions; SUB_PAIR is never used as a key within this class.
     */
    public static final String SUB_QUERY_GUEST = "query_guest";
    public static final String SUB_LINK = "link";
    public static final String SUB_PAIR = "pair";

    /**
     * Application-scoped context, used for the Glide disk cache and for starting SyncWorker
     * pairing.
     */
    private final Context mContext;
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;
    private final ApiManager mApiManager;

    @Inject
    LoginPresenter(@ApplicationContext Context context,
                   AccountManager accountManager,
                   PreferencesHelper preferencesHelper,
                   ApiManager apiManager) {
        mContext = context;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        mApiManager = apiManager;
    }

    /**
     * Query guest account
     * @param email guest email
     */
    public void queryGuestAccount(final String email) {
        if (!isViewAttached()) {
            return;
        }
        // Cancel any earlier lookup so that only the latest email's name reaches the view.
        Subscription s = mSubscriptions.get(SUB_QUERY_GUEST);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_GUEST);
        }
        s = Observable.defer(new Func0<Observable<String>>() {
                    @Override
                    public Observable<String> call() {
                        return mAccountManager.queryGuestAccount(email);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String name) {
                        if (isViewAttached()) {
                            getMvpView().getUserName(name);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "queryGuestAccount() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_QUERY_GUEST, s);
    }

    public void link(Context context, final MyAccount account) {
        if (!isViewAttached()) {
            return;
        }
        Subscription s = mSubscriptions.get(SUB_LINK);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_LINK);
        }
        // Closes any open socket on the calling thread before the chain starts; step 12_2 opens
        // the connection again.
        mAccountManager.disconnectSocketIO();
        s = Observable.defer(new Func0<Observable<EncryptVo.CipherDataVo>>() {
                    @Override
                    public Observable<EncryptVo.CipherDataVo> call() {
                        // 0. Clear database and cache
                        mAccountManager.clearDb();
                        // Glide's disk-cache clearing must not run on the main thread; defer makes
                        // it run on the io scheduler at subscription time.
                        Glide.get(mContext).clearDiskCache();

                        // 1. Check support version
                        Api stickerApi = mApiManager.get("SYNO.Chat.Sticker");
                        // A missing sticker API fails with code 101, and a maxVersion below 2
                        // fails with 100. For example, maxVersion 1 stops here with 100, while
                        // maxVersion 2 continues to fetchEncrypt. Because clearDb ran first, a
                        // rejected server still leaves the database and image cache emptied.
                        if (stickerApi == null) {
                            return Observable.error(new BetaException(101));
                        } else if (stickerApi.maxVersion < 2) {
                            return Observable.error(new BetaException(100));
                        }

                        // 2. Fetch encrypt info
                        return mAccountManager.fetchEncrypt();
                    }
                })
                .flatMap(new Func1<EncryptVo.CipherDataVo, Observable<LoginVo.SidVo>>() {
                    @Override
                    public Observable<LoginVo.SidVo> call(EncryptVo.CipherDataVo encryptInfo) {
                        // 3. Login
                        return mAccountManager.login(account, encryptInfo);
                    }
                })
                .flatMap(new Func1<LoginVo.SidVo, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(LoginVo.SidVo sidVo) {
                        // 4. Save sid
                        String sid = sidVo.sid;
                        // Saved before any later step runs; if a later step fails, the error
                        // handler's clear() removes it along with the other preferences.
                        mPreferencesHelper.putSid(sid);

                        // 5. Login to Chat
                        return mAccountManager.userLogin();
                    }
                })
                .flatMap(new Func1<Boolean, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(Boolean success) {
                        // 6. Fetch users
                        return mAccountManager.fetchUsers();
                    }
                })
                .flatMap(new Func1<List<User>, Observable<HashMap<String, Boolean>>>() {
                    @Override
                    public Observable<HashMap<String, Boolean>> call(List<User> users) {
                        // 7. Fetch acl
                        if (mApiManager.support("SYNO.Chat.Misc", 1)) {
                            return mAccountManager.fetchAcl();
                        } else {
                            // Emits null in place of an ACL map; step 8 ignores its argument, so
                            // the chain continues without ACL data.
                            return Observable.just(null);
                        }
                    }
                })
                .flatMap(new Func1<HashMap<String, Boolean>, Observable<List<Channel>>>() {
                    @Override
                    public Observable<List<Channel>> call(HashMap<String, Boolean> aclData) {
                        // 8. Fetch channels
                        return mAccountManager.fetchChannels("true");
                    }
                })
                .flatMap(new Func1<List<Channel>, Observable<List<Sticker>>>() {
                    @Override
                    public Observable<List<Sticker>> call(List<Channel> channels) {
                        // 9. Find and save synobot channel id
                        Observable.from(channels)
                                .filter(new Func1<Channel, Boolean>() {
                                    @Override
                                    public Boolean call(Channel channel) {
                                        // Matches channels by type; take(1) stops at the first
                                        // match. With two such channels, only the first in the
                                        // list is saved; with none, nothing is saved and link
                                        // carries on.
                                        return TextUtils.equals(channel.type(), "synobot");
                                    }
                                })
                                .take(1)
                                .subscribe(new Action1<Channel>() {
                                    @Override
                                    public void call(Channel synobotChannel) {
                                        mPreferencesHelper.putMySpaceChannelId(synobotChannel.channelId());
                                        mPreferencesHelper.putEnteredChannelId(synobotChannel.channelId());
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Failures in this inner lookup are only logged and do not
                                        // fail link.
                                        Log.e(TAG, "find synobot failed: ", throwable);
                                    }
                                });

                        // 10. Fetch sticker
                        return mAccountManager.fetchStickers();
                    }
                })
                .flatMap(new Func1<List<Sticker>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<Sticker> stickers) {
                        // 11. Fetch admin setting
                        HttpUrl baseUrl = account.baseUrl;
                        // Uses the base URL of the account being linked rather than anything
                        // stored in preferences, which were not yet written.
                        return mAccountManager.fetchAdminSetting(baseUrl);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Boolean isSuccess) {
                        // 12_1. Fetch snooze setting
                        return mAccountManager.getSnooze();
                    }
                })
                .flatMap(new Func1<Long, Observable<Socket>>() {
                    @Override
                    public Observable<Socket> call(Long endTime) {
                        // 12_2. Connect socket
                        return mAccountManager.socketIO();
                    }
                })
                .map(socket -> {
                    // 13. Save account info to preferences
                    mPreferencesHelper.setSkipPostPreview(false);
                    mPreferencesHelper.setSkipRetryLogin(false);
                    // The account is written only after every earlier step, including the socket
                    // connection, has emitted.
                    mPreferencesHelper.setAccount(account);
                    return socket;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Socket>() {
                    @Override
                    public void call(Socket socket) {
                        // Link's own success does not notify the view; pair starts the background
                        // pairing, and showSuccess is reached only through onLinkEvent.
                        pair();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "link() failed: ", throwable);
                        // Wipes every preference, including the sid from step 4 and the channel
                        // ids from step 9, before reporting the error.
                        mPreferencesHelper.clear();
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_LINK, s);
    }

    public void pair() {
        SyncWorker.initPair(mContext);
    }

    /**
     * Cancels a running link and closes the socket. The cancelled entry stays in mSubscriptions
     * until the next link replaces it.
     */
    public void disconnect() {
        Subscription s = mSubscriptions.get(SUB_LINK);
        if (s != null) {
            s.unsubscribe();
        }
        mAccountManager.disconnectSocketIO();
    }

    /**
     * EventBus delivers LinkEvent on the main thread. Only "success" and "error" reach the view;
     * other actions, and any event arriving while the view is detached, are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkEvent(LinkEvent event) {
        if (!isViewAttached()) {
            return;
        }
        switch (event.action) {
            case "success":
                getMvpView().showSuccess();
                break;
            case "error":
                getMvpView().showError(event.exception);
                break;
            default:
                break;
        }
    }
}
