/*
 * Runs the server login screen. It fills the address, account, HTTPS and guest inputs from a link
 * or from saved preferences; on login it probes the candidate server URLs, queries the server's
 * API list and hands both to a presenter built for the entered account. login chains ping and
 * queryAll on an IO thread and returns to the main thread in handleUrl, which builds the
 * per-account component through createComponent before the presenter either links or first
 * resolves a guest email to a user name. Errors come back through showError, where OTP and
 * certificate problems open dialogs whose confirmation posts a LOGIN message to LoginHandler, so
 * login runs again with the new state. The progress dialog and the subscription are shared across
 * these steps and are torn down on cancel or destroy.
 */
package com.zalvono.dschat.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.InputField;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.data.remote.PingCallable;
import com.zalvono.dschat.data.remote.QueryCallable;
import com.zalvono.dschat.data.vo.ApiVo;
import com.zalvono.dschat.data.vo.QueryVo;
import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.injection.module.UserModule;
import com.zalvono.dschat.ui.mvpview.LoginMvpView;
import com.zalvono.dschat.ui.presenter.LoginPresenter;
import com.zalvono.dschat.util.ChatCertificateUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.VoUtil;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;
import com.zalvono.sylibx.gdprhelper.AgreementInfo;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Unit;

import okhttp3.HttpUrl;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements LoginMvpView, GDPRHelper.Callbacks {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Window in milliseconds during which a second back press leaves the screen.
     */
    private static final int BACK_DELAY = 2000;

    /**
     * Set by the first back press and cleared again after BACK_DELAY from a scheduler thread.
     */
    private boolean backPressed = false;
    /**
     * Both injected fields stay empty until createComponent injects this activity, which is why
     * onDestroy and the cancel listener check mPresenter for null.
     */
    @Inject
    LoginPresenter mPresenter;
    @Inject
    ApiManager mApiManager;
    /**
     * The five view fields are assigned by the view binder on each initView, so they must not be
     * private.
     */
    EditText mAddressText;
    EditText mAccountText;
    EditText mPasswordText;
    CheckBox mHttpsBox;
    CheckBox mGuestBox;

    /**
     * Re-runs login on the main thread after an OTP entry or a certificate decision.
     */
    private LoginHandler mHandler;
    /**
     * The current ping-and-query chain. It is unsubscribed when the progress dialog is cancelled
     * or the activity is destroyed.
     */
    private Subscription mSubscription;
    private ProgressDialog mProgressDialog;
    private MyAccount mMyAccount;
    private PreferencesHelper mPreferencesHelper;

    /**
     * API map from the last query result, copied into the ApiManager of every new component.
     */
    private Map<String, ApiVo> mAllApis;
    /**
     * mOtpCode and mTrustDevice are set only by the OTP dialog. They keep their values for every
     * later attempt in this activity, because each login rebuilds MyAccount from them.
     */
    private String mOtpCode;
    private boolean mTrustDevice;
    /**
     * Server base URL with a trailing slash, set in handleUrl before any component is built.
     */
    private HttpUrl mBaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Glide.get(this).clearMemory();

        // The handler must exist and the views must be bound before fillInData runs, since it
        // writes straight into the view fields.
        mHandler = new LoginHandler(this);
        mPreferencesHelper = new PreferencesHelper(getBaseContext(), new Gson());
        initView();
        fillInData(getIntent());

        GDPRHelper.checkAgreement(this, getSupportFragmentManager(), null, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new link delivered to the running screen overwrites whatever the user has already
        // typed.
        fillInData(intent);

        GDPRHelper.checkAgreement(this, getSupportFragmentManager(), null);
    }

    private void fillInData(Intent intent) {
        // Any of the four link schemes pre-fills address and account from the intent extras and
        // always ticks the guest box; only the second and fourth schemes also tick HTTPS. Any
        // other intent restores the last saved input fields instead.
        if (TextUtils.equals(intent.getScheme(), "synochat") ||
                TextUtils.equals(intent.getScheme(), "synochats") ||
                TextUtils.equals(intent.getScheme(), "synochatGuest") ||
                TextUtils.equals(intent.getScheme(), "synochatsGuest")) {
            String address = intent.getStringExtra("address");
            String account = intent.getStringExtra("account");
            boolean isHttps = TextUtils.equals(intent.getScheme(), "synochats") || TextUtils.equals(intent.getScheme(), "synochatsGuest");

            mAddressText.setText(address);
            mAccountText.setText(account);
            mHttpsBox.setChecked(isHttps);
            mGuestBox.setChecked(true);
        } else {
            InputField inputField = mPreferencesHelper.getInputField();
            mAddressText.setText(inputField.address);
            mAccountText.setText(inputField.account);
            mHttpsBox.setChecked(inputField.isHttps);
            mGuestBox.setChecked(inputField.isGuest);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView replaces the layout and rebinds the fields to new, empty views, so the current
        // input is read out first and written back afterwards. Without this, a rotation would wipe
        // a typed password.
        String address = mAddressText.getText().toString();
        String account = mAccountText.getText().toString();
        String password = mPasswordText.getText().toString();
        boolean isHttps = mHttpsBox.isChecked();
        boolean isGuest = mGuestBox.isChecked();
        initView();
        mAddressText.setText(address);
        mAccountText.setText(account);
        mPasswordText.setText(password);
        mHttpsBox.setChecked(isHttps);
        mGuestBox.setChecked(isGuest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is still null when no login has reached createComponent.
        if (mProgressDialog != null) mProgressDialog.dismiss();
        if (mSubscription != null) mSubscription.unsubscribe();
        if (mPresenter != null) mPresenter.detachView();
    }

    @Override
    public void onGDPRAgreed(boolean canStartServices, AgreementInfo agreementInfo, Bundle extras) {
        // Only the agreement info is passed to the base class; canStartServices and extras are not
        // used.
        super.onGDPRAgreed(agreementInfo);
    }

    public void login() {
        // Each attempt starts over: relay records are cleared, the certificate flag is set back to
        // true, and the previous user component is released before the chain is built.
        RelayUtil.clearAllRelayRecords();
        CertificateStorageManager.setIsLegalCertificate(true);
        App.getInstance(this).releaseUserComponent();
        // Address and account are trimmed, while createComponent later reads the password
        // untrimmed.
        String address = mAddressText.getText().toString().trim();
        String account = mAccountText.getText().toString().trim();
        boolean isHttps = mHttpsBox.isChecked();
        boolean isGuest = mGuestBox.isChecked();

        //noinspection ConstantConditions
        mSubscription = ping(new ConnectData(address, isHttps).getPossibleUrlList(), address)
                .flatMap(httpUrl -> queryAll(httpUrl.url(), address))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(pair -> {
                    // queryAll yields null when the query failed with a cause that was neither an
                    // ApiException nor an IOException.
                    if (pair == null) {
                        showError(new IOException("queryAll() failed: pair == null"));
                    } else {
                        // Inputs are saved only after the server has answered, so a failed attempt
                        // keeps the previously saved fields.
                        mPreferencesHelper.clear();
                        mPreferencesHelper.setInputField(address, account, isHttps, isGuest);
                        handleUrl(pair.first, pair.second);
                    }
                }, e -> {
                    Log.e(TAG, "queryAll() failed: ", e);
                    showError(e);
                });
        // The chain delivers its results through the main thread, so they cannot arrive before
        // this show call returns.
        mProgressDialog.show();
    }

    public void onGuestChange() {
        // The hint changes because an email entered as a guest account takes a separate path in
        // handleUrl.
        if (mGuestBox.isChecked()) {
            mAccountText.setHint(R.string.login_account_email);
        } else {
            mAccountText.setHint(R.string.login_account);
        }
    }

    public void onLoginSetting() {
        Intent settingIntent = new Intent(this, LoginSettingActivity.class);
        startActivity(settingIntent);
    }

    /**
     * Called from onCreate and on every configuration change. It re-inflates the layout, rebinds
     * the view fields and replaces the progress dialog.
     */
    private void initView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The old dialog belongs to the replaced window. Its showing state is saved, the old
        // dialog is dismissed, and the new one is shown again if a login was in progress.
        boolean wasShowing = mProgressDialog != null && mProgressDialog.isShowing();
        if (mProgressDialog != null) mProgressDialog.dismiss();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.connecting));
        // Cancelling with back stops the running chain and, once a presenter exists, tells it to
        // disconnect.
        mProgressDialog.setOnCancelListener(dialog -> {
            if (mSubscription != null) mSubscription.unsubscribe();
            if (mPresenter != null) mPresenter.disconnect();
        });
        if (wasShowing) mProgressDialog.show();
    }

    private void handleUrl(HttpUrl httpUrl, QueryVo queryVo) {
        String account = mAccountText.getText().toString().trim();
        String url = httpUrl.toString();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        mBaseUrl = HttpUrl.parse(url);
        mAllApis = queryVo.getData();
        // An email guest is not linked yet. The presenter queries the account, and link follows
        // only when getUserName is called with a user name.
        if (mGuestBox.isChecked()) {
            boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(account).matches();
            if (isEmail) {
                createComponent(account);
                mPresenter.queryGuestAccount(account);
                return;
            }
            // Other guest names get the prefix exactly once: bob becomes guest_bob, and guest_bob
            // stays unchanged.
            if (!account.startsWith("guest_")) {
                account = "guest_" + account;
            }
        }
        link(account);
    }

    private void link(String account) {
        // createComponent must run first, since it injects the presenter used on the next line.
        createComponent(account);
        mPresenter.link(getApplicationContext(), mMyAccount);
    }

    private void createComponent(String account) {
        // The password is read here at each call, so a retry after an OTP prompt uses the field's
        // current text.
        String password = mPasswordText.getText().toString();
        mMyAccount = new MyAccount.Builder()
                .account(account)
                .password(password)
                .baseUrl(mBaseUrl)
                .otpCode(mOtpCode)
                .trustDevice(mTrustDevice)
                .build();

        // The presenter of an earlier attempt is replaced below; detached, it stops answering.
        if (mPresenter != null) mPresenter.detachView();
        // Injection swaps in a presenter and an ApiManager bound to this account's module.
        ActivityComponent activityComponent = getComponent(this, new UserModule(this, mMyAccount));
        if (activityComponent != null) {
            activityComponent.inject(this);
        }
        mPresenter.attachView(this);
        // The API map from the query is stored in the new ApiManager before link or
        // queryGuestAccount is called on the presenter.
        mApiManager.putAll(mAllApis);
    }

    @Override
    public void showSuccess() {
        // hide keeps the dialog object for onDestroy to dismiss. finish then removes this screen,
        // so going back from the main screen does not return here.
        mProgressDialog.hide();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void getUserName(String userName) {
        // Second step of an email guest login: the resolved user name becomes the account passed
        // to link.
        link(userName);
    }

    @Override
    public void showError(Throwable error) {
        mProgressDialog.hide();
        // An ApiException that is not one of the OTP codes falls through to the generic message.
        // SSL handshake and peer-verification failures return after certificate handling.
        if (error instanceof ApiException) {       // api error
            if (handleOTPError((ApiException) error)) return;
        } else if (error instanceof SSLHandshakeException ||
                error instanceof SSLPeerUnverifiedException) {
            handleCertificateError(error);
            return;
        }
        ErrorUtil.showError(this, error);
    }

    /**
     * Races one PingCallable per candidate URL, each on its own thread, and returns the first URL
     * that answers on a port other than 5000 or 5001. If none does, it returns the last 5000/5001
     * reply, else throws the last ApiException, else the first IOException, else returns null.
     */
    private Observable<HttpUrl> ping(List<URL> urlList, String address) {
        return Observable.fromCallable(() -> {
            // The list must not be empty, because a fixed pool of size zero is rejected with an
            // IllegalArgumentException.
            ExecutorService pool = Executors.newFixedThreadPool(urlList.size());
            CompletionService<URL> cs = new ExecutorCompletionService<>(pool);
            IOException timeoutException = null;
            ApiException errorException = null;
            HttpUrl fetchedUrl = null;

            try {
                for (URL url : urlList) {
                    cs.submit(new PingCallable(url, address, getApplicationContext()));
                }
                for (int i = 0; i < urlList.size(); i++) {
                    try {
                        Future<URL> future = null;
                        // wait without limit for the first response
                        if (i == 0) {
                            future = cs.take();
                        // limit timeout for the remaining ones
                        } else {
                            // Example with three URLs: after the first reply there are two more
                            // polls of up to ten seconds each, so the call can take about twenty
                            // seconds beyond the first answer. A missed poll just moves on to the
                            // next round.
                            future = cs.poll(10, TimeUnit.SECONDS);
                        }
                        if (future == null) {
                            continue;
                        }
                        URL url = future.get();
                        HttpUrl httpUrl = HttpUrl.get(url);
                        // a URL on port 5000/5001 is only kept as fallback
                        if (url.getPort() == 5000 || url.getPort() == 5001) {
                            // A later 5000/5001 reply overwrites an earlier one, and the loop
                            // keeps going in case another port answers.
                            fetchedUrl = httpUrl;
                        } else {
                            return httpUrl;
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // A ping failure arrives as the cause of an ExecutionException.
                        // errorException keeps the last API error and timeoutException the first
                        // I/O error.
                        Throwable cause = e.getCause();
                        if (cause instanceof ApiException) {
                            errorException = (ApiException) cause;
                        }
                        if (cause instanceof IOException && timeoutException == null) {
                            timeoutException = (IOException) cause;
                        }
                    }
                }
            } finally {
                // shutdownNow interrupts any pings still running once a winner is returned or the
                // loop ends.
                pool.shutdownNow();
            }

            if (fetchedUrl != null) {
                return fetchedUrl;
            }
            if (errorException != null) {
                throw errorException;
            }
            if (timeoutException != null) {
                throw timeoutException;
            }

            return null;
        });
    }

    /**
     * Runs one QueryCallable on a single worker and waits for it without a time limit, then pairs
     * the pinged URL with the returned QueryVo.
     */
    private Observable<Pair<HttpUrl,QueryVo>> queryAll(URL url, String addressField) {
        Context context = getApplicationContext();
        return Observable.fromCallable(() -> {
            ExecutorService pool = Executors.newSingleThreadExecutor();
            CompletionService<Pair<URL, QueryVo>> cs = new ExecutorCompletionService<>(pool);
            Pair<HttpUrl,QueryVo> pair = null;

            try {
                Callable<Pair<URL, QueryVo>> queryCallable = new QueryCallable(url, addressField, context);
                cs.submit(queryCallable);
                try {
                    Future<Pair<URL, QueryVo>> future = cs.take();
                    if (future == null) {
                        return null;
                    }
                    Pair<URL, QueryVo> p = future.get();
                    QueryVo queryVo = p.second;
                    try {
                        // A failed validation is only logged; the pair is still built and handed
                        // on.
                        VoUtil.validate("SYNO.API.Info", queryVo);
                    } catch (ApiException apiException) {
                        Log.e(TAG, "queryAll() failed: ", apiException);
                    }
                    // The pair uses the URL that was passed in, not the one the callable returned
                    // in p.first.
                    pair = new Pair<>(HttpUrl.get(url), queryVo);
                } catch (InterruptedException | ExecutionException e) {
                    // ApiException and IOException causes are rethrown so they reach showError;
                    // any other cause leaves pair null.
                    Throwable cause = e.getCause();
                    if (cause instanceof ApiException) {
                        throw (ApiException) cause;
                    }
                    if (cause instanceof IOException) {
                        throw (IOException) cause;
                    }
                }
            } finally {
                pool.shutdownNow();
            }
            return pair;
        });
    }

    /**
     * Returns true when it has shown a dialog for the error, so showError skips the generic
     * message. Codes 403 and 404 both ask for an OTP code and differ only in the title, 406 only
     * shows a notice, and any other code returns false.
     */
    private boolean handleOTPError(ApiException e) {
        int error = e.getError();
        if (error == 403 || error == 404) {
            int buttonTextId = (error == 403) ? R.string.enter_otp_code
                    : R.string.error_otp_incorrect;
            View content = View.inflate(this, R.layout.dialog_enter_otp, null);
            EditText otpField = (EditText) content.findViewById(R.id.otp);
            CheckBox trustDeviceCheckbox = (CheckBox) content.findViewById(R.id.trust_device);
            new AlertDialog.Builder(this)
                    .setTitle(buttonTextId)
                    .setView(content)
                    .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                        // The stored code and trust choice go into the next MyAccount, and the
                        // handler message makes login start over from the ping.
                        String code = otpField.getText().toString();
                        boolean trustDevice = trustDeviceCheckbox.isChecked();
                        mOtpCode = code;
                        mTrustDevice = trustDevice;
                        mHandler.sendMessage();
                    }).setNegativeButton(R.string.str_cancel, null)
                    .show();
            return true;
        } else if (error == 406) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.link)
                    .setMessage(R.string.error_otp_enforced)
                    .setPositiveButton(R.string.str_ok, null)
                    .show();
            return true;
        } else return false;
    }

    private void handleCertificateError(Throwable error) {
        // When invoked, the callback posts LOGIN so the whole attempt is retried; the trimmed
        // address field is passed along with the error.
        ChatCertificateUtil.handleCertificateError(error, this, () -> {
            if (mHandler != null) {
                mHandler.sendMessage();
            }
            return Unit.INSTANCE;
        }, mAddressText.getText().toString().trim());
    }

    /**
     * Holds the activity only weakly, so a queued message cannot keep a destroyed screen alive,
     * and a message that arrives after collection is dropped. Because it is created in onCreate,
     * its messages run on the main thread, where login touches views.
     */
    private static class LoginHandler extends Handler {
        static final int LOGIN = 1;
        private final WeakReference<LoginActivity> mActivity;

        LoginHandler(LoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = mActivity.get();
            if (activity == null) return;

            switch (msg.what) {
                case LOGIN:
                    activity.login();
                    break;
                default:
                    break;
            }
        }

        void sendMessage() {
            // Message.obtain reuses a pooled message, and each call queues one LOGIN.
            Message msg = Message.obtain();
            msg.what = LOGIN;
            sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only warns and arms the flag; a second press within BACK_DELAY performs
        // the normal back action. Example: presses at 0 ms and 1500 ms leave the screen, while
        // presses at 0 ms and 2500 ms warn twice.
        if (backPressed) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.check_to_leave_toast, Toast.LENGTH_SHORT).show();
            Executors.newSingleThreadScheduledExecutor().schedule(() -> {
                backPressed = false;
                return false;
            }, BACK_DELAY, TimeUnit.MILLISECONDS);
            backPressed = true;
        }
    }
}
