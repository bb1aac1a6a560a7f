/*
 * Replaces the user's chat key pair. It checks the password against the stored encrypted private
 * key, sends a fresh public key and a password-encrypted private key to the server through
 * AccountManager, then saves the new pair in PreferencesHelper. Work after the local checks runs
 * on an io thread, and the view hears renewSuccess or showError on the main thread. The running
 * request is kept in mSubscriptions under RENEW_KEY, so a repeat call cancels the earlier one.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.key.ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.RenewKeyMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RenewKeyPresenter extends BasePresenter<RenewKeyMvpView> {
    private static final String TAG = RenewKeyPresenter.class.getSimpleName();

    public static final String RENEW_KEY = "renew_key";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public RenewKeyPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    public void renewKey(final String password) {
        if (!isViewAttached()) return;

        Subscription subscription = mSubscriptions.get(RENEW_KEY);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(RENEW_KEY);
        }

        // generate a new public/private key pair with sodium
        final ChatKeyPair newKeyPair = ChatSodiumUtil.generateKeyPair();

        // check the old keyPair is complete and no missing
        final Base64ChatKeyPair oldKeyPair = mPreferencesHelper.getBase64KeyPair();
        // Without a stored private key there is nothing to check the password against. The view
        // therefore gets NoKeyPairException at once and no request starts.
        if (Base64ChatKeyPair.noPrivateKey(oldKeyPair)) {
            if (isViewAttached()) getMvpView().showError(new NoKeyPairException(oldKeyPair));
            return;
        }

        // An exception thrown inside defer, such as a failed decryption of the old key, is
        // delivered to the error callback. A wrong password therefore ends in showError before
        // renewKey is ever called.
        subscription = Observable.defer(() -> {
            // test the password is correct by decrypting the old chat private key under the password
            ChatSodiumUtil.decryptPrivateKey(oldKeyPair.getPrivateKeyEnc(), password);

            // encrypt the private key under the password
            String privateKeyEnc = ChatSodiumUtil.encryptPrivateKey(newKeyPair.getBase64PrivateKey(), password);
            return mAccountManager.renewKey(newKeyPair.getBase64PublicKey(), privateKeyEnc)
                    .map(isSuccessful -> {
                        // This runs only when renewKey emits, so an error from the server call
                        // leaves the old local pair in PreferencesHelper untouched. The stored
                        // pair keeps the plain private key next to its encrypted form.
                        Base64ChatKeyPair newBase64KeyPair = new Base64ChatKeyPair(newKeyPair.getBase64PublicKey(),
                                newKeyPair.getBase64PrivateKey(),
                                privateKeyEnc);
                        mPreferencesHelper.setBase64KeyPair(newBase64KeyPair);
                        return isSuccessful;
                    });
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(isSuccessful -> {
                    if (isViewAttached()) getMvpView().renewSuccess();
                }, throwable -> {
                    if (isViewAttached()) getMvpView().showError(throwable);
                });

        mSubscriptions.put(RENEW_KEY, subscription);
    }

}
