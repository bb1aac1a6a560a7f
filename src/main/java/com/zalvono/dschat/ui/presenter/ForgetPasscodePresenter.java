/*
 * Replaces the user's key pair when the passcode is reset. updatePasscode generates a new pair,
 * encrypts its private key with the passcode, and sends the public key and the encrypted private
 * key through AccountManager. Only after that succeeds does it store all three Base64 strings in
 * PreferencesHelper. An earlier run under the same key is cancelled first, the work runs on the io
 * scheduler, and the outcome reaches the view on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.key.ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.ForgetPasscodeMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasscodePresenter extends BasePresenter<ForgetPasscodeMvpView> {
    private static final String TAG = ForgetPasscodePresenter.class.getSimpleName();

    public final static String UPDATE_PASSWORD = "updatePassword";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public ForgetPasscodePresenter(AccountManager accountManager,
                                   PreferencesHelper preferencesHelper) {
        this.mAccountManager = accountManager;
        this.mPreferencesHelper = preferencesHelper;
    }

    public void updatePasscode(final String passcode) {
        if (!isViewAttached()) {
            return;
        }

        Subscription s0 = mSubscriptions.get(UPDATE_PASSWORD);
        if (s0 != null) {
            s0.unsubscribe();
            mSubscriptions.remove(UPDATE_PASSWORD);
        }

        Subscription subscription = Observable
                .defer(() -> {
                    ChatKeyPair chatKeyPair = ChatSodiumUtil.generateKeyPair();
                    final String base64PublicKey = chatKeyPair.getBase64PublicKey();
                    final String base64PrivateKey = chatKeyPair.getBase64PrivateKey();
                    final String base64EncryptPrivateKey = ChatSodiumUtil.encryptPrivateKey(base64PrivateKey, passcode);

                    // A null encryption result ends the stream as an error before updateKey is
                    // called, so the stored pair stays unchanged.
                    if (base64EncryptPrivateKey == null) {
                        Throwable throwable = new NullPointerException("Private key is null");
                        return Observable.error(throwable);
                    }

                    return mAccountManager.updateKey(base64PublicKey, base64EncryptPrivateKey)
                            .map(b -> {
                                Base64ChatKeyPair keyPair = new Base64ChatKeyPair(base64PublicKey, base64PrivateKey, base64EncryptPrivateKey);
                                mPreferencesHelper.setBase64KeyPair(keyPair);
                                return b;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    if (isViewAttached()) {
                        getMvpView().updateSuccess();
                    }
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().showError(throwable);
                    }
                });

        mSubscriptions.put(UPDATE_PASSWORD, subscription);
    }
}
