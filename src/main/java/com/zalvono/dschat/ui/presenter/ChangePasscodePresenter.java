/*
 * Re-encrypts the locally stored private key under a new passphrase, sends the result to the
 * server through AccountManager, and then saves the updated key pair in preferences. Each call to
 * changePassphrase cancels any earlier run still in flight, tracked in mSubscriptions under
 * SUB_CHANGE_PASSWORD. Results reach the attached view on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.ChangePasscodeMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePasscodePresenter extends BasePresenter<ChangePasscodeMvpView> {
    public static final String SUB_CHANGE_PASSWORD = "changePassword";
    private static final String TAG = ChangePasscodePresenter.class.getSimpleName();

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;


    @Inject
    public ChangePasscodePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(ChangePasscodeMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void changePassphrase(String newPassphrase) {
        if (!isViewAttached()) return;

        // Cancelling first means only the latest passphrase request can report back to the view.
        final Subscription preSub = mSubscriptions.get(SUB_CHANGE_PASSWORD);
        if (preSub != null) {
            preSub.unsubscribe();
            mSubscriptions.remove(SUB_CHANGE_PASSWORD);
        }

        final Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
        // Without a private key there is nothing to re-encrypt, so the view gets a
        // NoKeyPairException and no request starts.
        if (Base64ChatKeyPair.noPrivateKey(keyPair)) {
            if (isViewAttached())
                getMvpView().showError(new NoKeyPairException(keyPair));
            return;
        }

        // Deferring keeps the encryption off the caller's thread: subscribeOn runs it on the io
        // scheduler even though it is placed after observeOn.
        Subscription sub = Observable.defer(() -> {
            final String base64PrivateKey = ChatSodiumUtil.encryptPrivateKey(
                    keyPair.getPrivateKey(), newPassphrase);

            if (base64PrivateKey == null)
                return Observable.error(new NullPointerException("base64PrivateKey is null"));

            // The new key pair is stored only after the server call emits, so a failed request
            // leaves the saved pair untouched. The third constructor argument is the newly
            // encrypted private key.
            return mAccountManager.changePassword(base64PrivateKey).map(isSuccess -> {
                final Base64ChatKeyPair newKeyPair = new Base64ChatKeyPair(
                        keyPair.getPublicKey(), keyPair.getPrivateKey(), base64PrivateKey);
                mPreferencesHelper.setBase64KeyPair(newKeyPair);
                return isSuccess;
            });
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(isSuccess -> {
            if (isViewAttached())
                getMvpView().changeSuccess();
        }, e -> {
            if (isViewAttached())
                getMvpView().showError(e);
        });

        mSubscriptions.put(SUB_CHANGE_PASSWORD, sub);
    }
}
