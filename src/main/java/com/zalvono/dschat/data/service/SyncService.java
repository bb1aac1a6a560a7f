/*
 * Runs account-linking work for the chat client as queued background jobs. Static helpers wrap an
 * action string and extras in an Intent and enqueue it, and onHandleWork injects dependencies and
 * dispatches on that action. Reconnect checks the server's sticker API version, checks the link,
 * opens the socket and logs the user in. If that fails, it retries once on connection errors,
 * posts events for a database mismatch or error 504, and otherwise falls back to relink, which
 * logs in again from the stored account. Both successful paths mark the link checked, post a
 * success event, enqueue a data fetch and start push, while pairing leads into a key exchange that
 * runs on one shared static executor.
 */
package com.zalvono.dschat.data.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.GuestEvent;
import com.zalvono.dschat.data.event.LinkEvent;
import com.zalvono.dschat.data.event.RelinkEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.BetaException;
import com.zalvono.dschat.data.exception.DbUuidException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Api;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Members;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.component.ServiceComponent;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;
import com.zalvono.sylibx.applog.core.SyLog;
import com.zalvono.sylibx.pushutil.common.PushUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SyncService extends BaseService {

    private static final String TAG = SyncService.class.getSimpleName();
    /**
     * Shared by every instance, so key exchanges run one at a time on a single thread. It is shut
     * down after each successful exchange, and sasKeyExchange creates a new one when it finds it
     * shut down.
     */
    public static ExecutorService exchangeService = Executors.newSingleThreadExecutor();

    /**
     * Action names that onHandleWork switches on; an intent with any other action is ignored.
     */
    public static final String ACTION_INIT_PAIR = "initPair";
    public static final String ACTION_PAIR = "pair";
    public static final String ACTION_RECONNECT = "reconnect";
    public static final String ACTION_EXCHANGE_KEY = "exchange_key";
    public static final String ACTION_FETCH_DATA = "fetch_data";

    /**
     * Intent extra keys read in onHandleWork for the reconnect action; when an extra is missing,
     * it defaults to 0 or false.
     */
    public static final String RETRY_TIMES = "retry_times";
    public static final String RESET_SOCKET = "reset_socket";
    @Inject
    Context mContext;
    @Inject
    AccountManager mAccountManager;
    @Inject
    PreferencesHelper mPreferencesHelper;
    @Inject
    ApiManager mApiManager;

    public static void initPair(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_INIT_PAIR);
        // Every entry point enqueues with the same job id, 10113, so all actions are queued under
        // one id for this service.
        enqueueWork(context, SyncService.class, 10113, intent);
    }

    /**
     * The legacy GCM register path: a new token always starts a fresh pairing.
     */
    public static void init(Context context) {
        initPair(context);
    }

    /**
     * Unlike initPair, this does not unpair existing pairings first, and it runs a key exchange
     * only when no shared key is stored yet.
     */
    public static void pair(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_PAIR);
        enqueueWork(context, SyncService.class, 10113, intent);
    }

    public static void reconnect(Context context) {
        reconnect(context, 0);
    }

    /**
     * These overloads default retryTimes to 0 and resetSocket to false, so an outside caller
     * starts with its one allowed retry unused.
     */
    public static void reconnect(Context context, int retryTimes) {
        reconnect(context, retryTimes, false);
    }

    public static void reconnect(Context context, int retryTimes, boolean resetSocket) {
        // Clears the link-checked flag at once on the calling thread, before the job runs; a
        // static method has no injected fields, so it builds its own helper. The flag is set back
        // to true by a successful checkLink or by relink on either outcome.
        new PreferencesHelper(context, new Gson()).setLinkChecked(false);
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_RECONNECT);
        intent.putExtra(RETRY_TIMES, retryTimes);
        intent.putExtra(RESET_SOCKET, resetSocket);
        enqueueWork(context, SyncService.class, 10113, intent);
    }

    public static void exchangeKeyWithSas(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_EXCHANGE_KEY);
        enqueueWork(context, SyncService.class, 10113, intent);
    }

    public static void fetchData(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(ACTION_FETCH_DATA);
        enqueueWork(context, SyncService.class, 10113, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Injection happens for each work item before any handler touches the injected fields;
        // without a component the service stops itself and the work is dropped.
        ServiceComponent serviceComponent = getServiceComponent();
        if (serviceComponent == null) {
            stopSelf();
            return;
        }
        serviceComponent.inject(this);

        switch (intent.getAction()) {
            case ACTION_INIT_PAIR:
                initPair();
                break;
            case ACTION_PAIR:
                pair();
                break;
            case ACTION_RECONNECT:
                // The retry count and socket reset flag travel in the intent, so a delayed retry
                // re-enters this path with the count raised by one.
                checkLink(intent.getIntExtra(RETRY_TIMES, 0), intent.getBooleanExtra(RESET_SOCKET, false));
                break;
            case ACTION_EXCHANGE_KEY:
                sasKeyExchange();
                break;
            case ACTION_FETCH_DATA:
                fetchData();
                break;
            default:
                break;
        }
    }

    /**
     * Removes all existing pairings, pairs again, then always starts a key exchange; it does
     * nothing when no account is stored.
     */
    private void initPair() {
        if(mPreferencesHelper.getAccount() == null){
            return;
        }

        mAccountManager.unpairAll()
                .flatMap(b -> mAccountManager.pair())
                .subscribe(b -> {
                    Log.d(TAG, "initPair() success!");
                    sasKeyExchange();
                }, e -> {
                    SyLog.e("initPair fail " + e);
                });
    }

    /**
     * Re-establishes the session in a fixed order on the io scheduler: query, API version gate,
     * link check, optional socket reset, socket, user login. Each step starts only after the
     * previous one emits.
     */
    private void checkLink(int retryTimes, boolean resetSocket) {
        if(mPreferencesHelper.getAccount() == null){
            return;
        }

        Observable.defer(() -> mAccountManager.queryAll())
                .flatMap(aBoolean -> {
                    // The version gate fails with BetaException(101) when the sticker API is
                    // missing and with BetaException(100) when its max version is below 2. Either
                    // exception is posted as a LinkEvent before the chain errors, and it then also
                    // reaches the error handler below.
                    Api api = mApiManager.get("SYNO.Chat.Sticker");
                    if (api == null) {
                        BetaException exception = new BetaException(101);
                        EventBus.getDefault().post(LinkEvent.exception(exception));
                        return Observable.error(exception);
                    } else if (api.maxVersion < 2) {
                        BetaException exception = new BetaException(100);
                        EventBus.getDefault().post(LinkEvent.exception(exception));
                        return Observable.error(exception);
                    }
                    return mAccountManager.checkLink();
                })
                .flatMap(aBoolean -> {
                    if (resetSocket) {
                        mAccountManager.resetSocketIO();
                    }
                    return mAccountManager.socketIO();
                })
                .flatMap(socket -> mAccountManager.userLogin())
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    // Success clears both skip flags and marks the link checked before announcing
                    // it, then enqueues fetchData as separate work and starts push.
                    mPreferencesHelper.setSkipPostPreview(false);
                    mPreferencesHelper.setSkipRetryLogin(false);
                    mPreferencesHelper.setLinkChecked(true);
                    EventBus.getDefault().post(RelinkEvent.success());
                    fetchData(getApplicationContext());
                    PushUtil.startPushService(getApplicationContext());
                }, e -> {
                    Log.e(TAG, "checkLink() failed: ", e);
                    if (e instanceof ConnectException) {
                        // Retry once after a second before falling back to a full relink
                        if (retryTimes < 1) {
                            // Trace: a first ConnectException with retryTimes 0 schedules
                            // reconnect with 1 after one second; a second ConnectException with 1
                            // skips this branch and reaches relink below.
                            Observable.just(retryTimes)
                                    .delay(1, TimeUnit.SECONDS)
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            reconnect(getApplicationContext(), retryTimes + 1, resetSocket);
                                        }
                                    });
                            return;
                        }
                    } else if (e instanceof DbUuidException) {
                        // A database mismatch ends here without relink, passing the exception on
                        // in a LinkEvent.
                        Log.d(TAG, "different dbUuid, force logout!");
                        EventBus.getDefault().post(LinkEvent.exception((DbUuidException) e));
                        return;
                    } else if (e instanceof ApiException && ((ApiException) e).getError() == 504) {
                        // Error 504 also ends without relink; only GuestEvent.disable() is posted.
                        EventBus.getDefault().post(GuestEvent.disable());
                        return;
                    }
                    // Any other failure, including a ConnectException after the retry has been
                    // used, falls back to a full login.
                    relink();
                });
    }

    /**
     * Logs in again from the stored account. Relay records are cleared first, even when no account
     * is stored; then query, encryption fetch, login, storing the new sid, a forced socket reset
     * and reopen, and user login run in sequence.
     */
    public void relink() {
        RelayUtil.clearAllRelayRecords();
        MyAccount myAccount = mPreferencesHelper.getAccount();
        if(myAccount == null){
            return;
        }

        Observable.defer(() -> mAccountManager.queryAll())
                .flatMap(aBoolean -> mAccountManager.fetchEncrypt())
                .flatMap(encryptVo -> mAccountManager.login(myAccount, encryptVo))
                .flatMap(loginVo -> {
                    String sid = loginVo.sid;
                    // The sid is saved before the socket is reset and reopened, so it is stored by
                    // the time socketIO and userLogin run.
                    mPreferencesHelper.putSid(sid);
                    mAccountManager.resetSocketIO();
                    return mAccountManager.socketIO();
                })
                .flatMap(socket -> mAccountManager.userLogin())
                .subscribe(b -> {
                    mPreferencesHelper.setLinkChecked(true);
                    EventBus.getDefault().post(RelinkEvent.success());
                    fetchData(getApplicationContext());
                    PushUtil.startPushService(getApplicationContext());
                }, e -> {
                    Log.e(TAG, "relink() failed: ", e);
                    // The link is marked checked on failure as well, so the flag cleared by
                    // reconnect is not left false. Every failure is posted as a RelinkEvent, a
                    // mismatch or a 504 also posts its own event, and no retry is scheduled from
                    // here.
                    mPreferencesHelper.setLinkChecked(true);
                    EventBus.getDefault().post(RelinkEvent.exception(e));
                    if (e instanceof DbUuidException) {
                        Log.d(TAG, "different dbUuid, force logout!");
                        EventBus.getDefault().post(LinkEvent.exception((DbUuidException) e));
                    } else if (e instanceof ApiException && ((ApiException) e).getError() == 504) {
                        EventBus.getDefault().post(GuestEvent.disable());
                    }
                });
    }

    /**
     * Refreshes server data as a strict sequence: users, ACL, channels, members and hashtags of
     * the entered channel, stickers, admin settings, snooze. Each emitted value is ignored by the
     * next step, so the flatMaps only enforce order, and the first failure stops the rest.
     */
    private void fetchData() {
        // Read once up front, so both channel calls use the same id even if the entered channel
        // changes during the fetch.
        final int channelId = mPreferencesHelper.getEnteredChannelId();

        Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.fetchUsers();
            }
        }).flatMap(new Func1<List<User>, Observable<HashMap<String, Boolean>>>() {
            @Override
            public Observable<HashMap<String, Boolean>> call(List<User> users) {
                // The ACL is fetched only when version 1 of the Misc API is supported; otherwise a
                // null map is emitted so the chain still goes on to channels.
                if (mApiManager.support("SYNO.Chat.Misc", 1)) {
                    return mAccountManager.fetchAcl();
                }

                return Observable.just(null);
            }
        }).flatMap(new Func1<HashMap<String, Boolean>, Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> call(HashMap<String, Boolean> stringBooleanHashMap) {
                return mAccountManager.fetchChannels();
            }
        }).flatMap(new Func1<List<Channel>, Observable<Members>>() {
            @Override
            public Observable<Members> call(List<Channel> channels) {
                return mAccountManager.fetchChannelMembers(channelId);
            }
        }).flatMap(new Func1<Members, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call(Members members) {
                return mAccountManager.fetchChannelHashtag(channelId);
            }
        }).flatMap(new Func1<List<String>, Observable<List<Sticker>>>() {
            @Override
            public Observable<List<Sticker>> call(List<String> hashtags) {
                return mAccountManager.fetchStickers();
            }
        }).flatMap(new Func1<List<Sticker>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<Sticker> stickers) {
                // The base URL is read when this step runs, after the stickers have been fetched.
                HttpUrl baseUrl = mPreferencesHelper.getBaseUrl();
                return mAccountManager.fetchAdminSetting(baseUrl);
            }
        }).flatMap(new Func1<Boolean, Observable<Long>>() {
            @Override
            public Observable<Long> call(Boolean aBoolean) {
                return mAccountManager.getSnooze();
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.e(TAG, "fetchData() success: ");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "fetchData() failed: ", e);
                        // Only error 504 has a side effect here; other failures are only logged.
                        if (e instanceof ApiException && ((ApiException) e).getError() == 504) {
                            EventBus.getDefault().post(GuestEvent.disable());
                        }
                    }
                });
    }

    /**
     * Blocks the worker thread until pairing finishes, so the job does not end first; a key
     * exchange follows only when no SAS share key is stored.
     */
    private void pair() {
        if(mPreferencesHelper.getAccount() == null){
            return;
        }

        Observable.defer(() -> mAccountManager.pair())
                .toBlocking()
                .subscribe(b -> {
                    if(TextUtils.isEmpty(mPreferencesHelper.getSasShareKey())){
                        sasKeyExchange();
                    }
                }, e -> {
                    SyLog.e("pair fail " + e);
                });
    }

    private void sasKeyExchange() {
        // A successful exchange shuts the executor down, so the next call needs a new one; a
        // failure leaves it running for exchanges queued behind it.
        if (exchangeService.isShutdown()) {
            exchangeService = Executors.newSingleThreadExecutor();
        }
        exchangeService.execute(new Runnable() {
            @Override
            public void run() {
                mAccountManager.sasKeyExchange()
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                Log.d(TAG, "sasKeyExchange() success!");
                                // shutdownNow also tries to interrupt running work and drops any
                                // exchanges still queued on this executor.
                                exchangeService.shutdownNow();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                Log.e(TAG, "sasKeyExchange() failed: ", e);
                            }
                        });
            }
        });
    }
}
