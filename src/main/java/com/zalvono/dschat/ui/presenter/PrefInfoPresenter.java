/*
 * Logs a user in from the preference info screen and reports the outcome to a PrefInfoMvpView.
 * login chains AccountManager calls on an io thread, each step feeding the next. It stores the
 * session id and the account through PreferencesHelper, then restarts syncing with the application
 * Context. Only one login runs at a time, since each call cancels the earlier one held under
 * SUB_LOGIN. Authentication error events from EventBus reach the view as a status.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.AuthEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.vo.EncryptVo;
import com.zalvono.dschat.data.vo.LoginVo;
import com.zalvono.dschat.data.worker.SyncWorker;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.mvpview.PrefInfoMvpView;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handles pref info operations (e.g. log in).
 */
public class PrefInfoPresenter extends BasePresenter<PrefInfoMvpView> {
    private static final String TAG = PrefInfoPresenter.class.getSimpleName();

    private final Context mContext;
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public PrefInfoPresenter(@ApplicationContext Context context,
                             AccountManager accountManager,
                             PreferencesHelper preferencesHelper) {
        super();
        mContext = context;
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    private static final String SUB_LOGIN = "login";

    /**
     * 1. Fetch encryption data.
     * 2. Log in with it.
     * 3. Store the received SID.
     * 4. Run user login.
     * 5. Store the account.
     * 6. Reconnect.
     */
    public void login(final MyAccount account) {
        if (!isViewAttached()) {
            return;
        }

        // Cancelling an earlier attempt stops its chain at whatever step it reached; steps already
        // done, such as a saved SID, are not undone.
        final Subscription oldSubscription = mSubscriptions.get(SUB_LOGIN);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
            mSubscriptions.remove(SUB_LOGIN);
        }

        // defer delays fetchEncrypt until subscription, so it and both flatMap steps run on the io
        // thread from subscribeOn. A failure at any step skips the rest and lands in the error
        // handler.
        Subscription subscription = Observable.defer(new Func0<Observable<EncryptVo.CipherDataVo>>() {
            @Override
            public Observable<EncryptVo.CipherDataVo> call() {
                return mAccountManager.fetchEncrypt();
            }
        })
                .flatMap(new Func1<EncryptVo.CipherDataVo, Observable<LoginVo.SidVo>>() {
                    @Override
                    public Observable<LoginVo.SidVo> call(EncryptVo.CipherDataVo cipherDataVo) {
                        return mAccountManager.login(account, cipherDataVo);
                    }
                })
                .flatMap(new Func1<LoginVo.SidVo, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(LoginVo.SidVo sidVo) {
                        // The SID is written on the io thread before userLogin is called. If
                        // userLogin then fails, the SID stays stored, but setAccount below is
                        // never reached.
                        String sid = sidVo.sid;
                        mPreferencesHelper.putSid(sid);
                        return mAccountManager.userLogin();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Runs on the main thread whatever the Boolean value is and whether or not
                        // a view is attached; only loginSuccess depends on the view.
                        mPreferencesHelper.setAccount(account);
                        SyncWorker.reconnect(mContext);
                        if (isViewAttached()) {
                            getMvpView().loginSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from any of the three AccountManager calls, or from putSid,
                        // arrive here.
                        Log.e(TAG, "login() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_LOGIN, subscription);
    }

    /**
     * Runs on the main thread. Only the "error" action is handled: the event's exception goes to
     * showStatus rather than showError. Other actions are ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent authEvent) {
        switch (authEvent.action) {
            case "error": {
                if (isViewAttached()) {
                    getMvpView().showStatus(authEvent.exception);
                }
                break;
            }
        }
    }
}
