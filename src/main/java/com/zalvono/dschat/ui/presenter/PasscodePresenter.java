/*
 * Unlocks the signed-in user's private key with a password: it loads the user record, decrypts the
 * stored encrypted private key and saves the resulting key pair to preferences, where
 * NamedCreatePresenter later reads it. The check runs on io, and the attached view gets
 * decryptSuccess or showError on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.ProgressEvent;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.PasscodeMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * PasscodePresenter is used to process user-input password
 */
public class PasscodePresenter extends BasePresenter<PasscodeMvpView> {
    private static final String TAG = PasscodePresenter.class.getSimpleName();

    public static final String SUB_CHECK_PASSWORD = "checkPassword";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public PasscodePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * A new call cancels any check still running, so only the latest password is reported.
     */
    public void checkPassword(final String password) {
        if (!isViewAttached()) {
            return;
        }

        Subscription oldSub = mSubscriptions.get(SUB_CHECK_PASSWORD);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_CHECK_PASSWORD);
        }

        Subscription newSub = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                int myUserId = mPreferencesHelper.getMyUserId();
                return mAccountManager.queryMember(myUserId);
            }
        }).map(user -> {
            String privateKeyEnc = user.privateKeyEnc();
            String decryptKey = ChatSodiumUtil.decryptPrivateKey(privateKeyEnc, password);

            // A null result means the password did not decrypt the key; throwing inside map turns
            // it into onError, so the view gets showError and no key pair is saved.
            if (decryptKey == null) {
                throw new ChatSodiumException("Decrypt private key failed");
            }

            // Stores the public key, decrypted private key and encrypted form together; this is
            // saved before success is reported, so decryptSuccess implies the pair is available.
            Base64ChatKeyPair keyPair = new Base64ChatKeyPair(user.publicKey(), decryptKey, privateKeyEnc);
            mPreferencesHelper.setBase64KeyPair(keyPair);

            return true;
        }).observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(result -> {
              if (isViewAttached()) {
                  getMvpView().decryptSuccess();
              }
        }, e -> {
              if (isViewAttached()) {
                  getMvpView().showError(e);
              }
        });
        mSubscriptions.put(SUB_CHECK_PASSWORD, newSub);
    }

    /**
     * The handler runs on the main thread but has an empty body, so received ProgressEvents have
     * no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
    }
}
