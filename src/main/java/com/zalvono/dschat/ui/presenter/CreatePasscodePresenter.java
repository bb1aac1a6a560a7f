/*
 * Creates the user's key material from a passcode. It generates a key pair, encrypts the private
 * key with the passcode, registers the public key and the encrypted private key through
 * AccountManager, and saves all three Base64 strings with PreferencesHelper. The work runs on the
 * io scheduler and reports back on the main thread through CreatePasscodeMvpView. The running
 * subscription is stored under SUB_CREATE_PASSWORD in the inherited mSubscriptions map, so a new
 * call replaces an old one.
 */
package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.ProgressEvent;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.key.ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.CreatePasscodeMvpView;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreatePasscodePresenter extends BasePresenter<CreatePasscodeMvpView> {

    @SuppressWarnings("unused")
    private static final String TAG = CreatePasscodePresenter.class.getSimpleName();

    /**
     * Key under which createPasscode keeps its subscription, so only one passcode creation is
     * tracked at a time.
     */
    public static final String SUB_CREATE_PASSWORD = "createPassword";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public CreatePasscodePresenter(AccountManager accountManager,
                                   PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
    }

    public void createPasscode(String password) {
        if (!isViewAttached()) {
            return;
        }

        // A repeat call cancels the pending subscription first, so only the latest request reports
        // createSuccess or showError to the view.
        Subscription subscription = mSubscriptions.get(SUB_CREATE_PASSWORD);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_CREATE_PASSWORD);
        }

        // defer puts key generation and encryption inside the subscription, so they run on the io
        // scheduler rather than on the caller's thread.
        subscription = Observable.defer(() -> {
            ChatKeyPair chatKeyPair = ChatSodiumUtil.generateKeyPair();

            String base64PublicKey = chatKeyPair.getBase64PublicKey();
            String base64PrivateKey = chatKeyPair.getBase64PrivateKey();
            String base64EncryptedPrivateKey = ChatSodiumUtil.encryptPrivateKey(base64PrivateKey, password);

            // A null result from encryptPrivateKey is turned into an error. The view then gets
            // showError, and neither setUser nor the preferences write is reached.
            if (base64EncryptedPrivateKey == null) {
                return Observable.error(new NullPointerException("base64EncryptedPrivateKey is null"));
            }

            return mAccountManager.setUser(chatKeyPair.getBase64PublicKey(), base64EncryptedPrivateKey)
                    .map(user -> {
                        Base64ChatKeyPair base64ChatKeyPair = new Base64ChatKeyPair(base64PublicKey,
                                base64PrivateKey, base64EncryptedPrivateKey);

                        // The key pair is written to preferences only after setUser emits, so a
                        // failed registration never reaches this line.
                        mPreferencesHelper.setBase64KeyPair(base64ChatKeyPair);
                        return true;
                    });
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    if (isViewAttached()) {
                        getMvpView().createSuccess();
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_CREATE_PASSWORD, subscription);
    }
}
