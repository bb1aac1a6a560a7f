/*
 * Shows the signed-in server address and account as preference rows, shows a status row for the
 * last sign-in error, and offers logout. At creation the fragment reads the auth manager's stored
 * exception: if there is none, the status row is detached; otherwise showStatus maps the error to
 * a red summary text. Clicking the status row sends the remembered error to handleStatus, which
 * opens a password, OTP or plain error dialog. The dialogs write the entered values into the
 * stored account and ask the presenter to log in again. The presenter then reports back through
 * showError or loginSuccess.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.AuthManager;
import com.zalvono.dschat.data.event.PreferenceEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MyAccount;
import com.zalvono.dschat.ui.mvpview.PrefInfoMvpView;
import com.zalvono.dschat.ui.presenter.PrefInfoPresenter;
import com.zalvono.dschat.util.DownloadCache;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;
import com.zalvono.sylibx.syhttp3.relay.RelayException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * The host activity must implement Callbacks, and the presenter reaches this fragment through the
 * PrefInfoMvpView methods.
 */
public class PrefInfoFragment extends BasePreferenceFragment
        implements PrefInfoMvpView, IfTitleFragment {
    private static final String TAG = "PrefInfoFragment";

    @Inject
    PrefInfoPresenter mPresenter;

    @Inject
    PreferencesHelper mPreferencesHelper;

    @Inject
    ApiManager mApiManager;

    @Inject
    AccountManager mAccountManager;

    @Inject
    DownloadCache mDownloadCache;

    /**
     * Set in onAttach, so it is ready before onCreate builds the rows that read the address and
     * account from it.
     */
    protected Callbacks mCallbacks;

    /**
     * The "info" group that owns the status row; the status row is removed from it and added back
     * as errors come and go.
     */
    private PreferenceGroup mInfoPref;
    private PreferenceScreen mStatusPref;
    /**
     * The last error whose text was shown; the status row's click listener reads it at click time,
     * not at creation time.
     */
    private Exception mStatusException;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without Callbacks fails fast at attach instead of failing later inside
        // initInfoPref.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attached before the rows are built and detached in onDestroy, so presenter results reach
        // this view only between those two calls.
        mPresenter.attachView(this);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.detachView();
    }

    @Override
    public void showStatus(Exception e) {
        // A null error means nothing to report, so the status row is removed rather than left with
        // an old summary.
        if (e == null) {
            mInfoPref.removePreference(mStatusPref);
            return;
        }
        // The row may already be in the group from an earlier error; checking by the "status" key
        // stops it being added twice.
        if (mInfoPref.findPreference("status") == null) {
            mInfoPref.addPreference(mStatusPref);
        }

        // Used for any exception the checks below do not recognise, including codes outside the
        // switch.
        int resId = R.string.error_unknown;
        if (e instanceof ApiException) {
            ApiException apiEx = (ApiException) e;
            // Errors from any other API name return here, leaving the summary and mStatusException
            // as they were.
            if (!TextUtils.equals(apiEx.apiName(), "SYNO.API.Auth")) return;

            // For example, error 404 selects error_otp_incorrect, and a later click on the row
            // then opens the OTP dialog in handleStatus.
            switch (apiEx.getError()) {
                case 400:
                case 401:
                case 402:
                case 405:
                case 408:
                case 409:
                case 410:
                    resId = R.string.error_auth;
                    break;
                case 403:
                case 404:
                    resId = R.string.error_otp_incorrect;
                    break;
                case 406:
                    resId = R.string.error_otp_enforced;
                    break;
                case 407:
                    resId = R.string.error_max_tries;
                    break;
                case 411:
                    resId = R.string.user_acnt_locked;
                    break;
            }
        } else if (e instanceof RelayException &&
                ((RelayException) e).getErrno() == 19) {
            resId = R.string.error_conn_failed;
        }

        Spannable spannable = new SpannableString(
                getResources().getString(resId));
        int color = getResources().getColor(R.color.leaveRed);
        ForegroundColorSpan fcs = new ForegroundColorSpan(
                color);
        // The span covers the whole string, from 0 to its length, so the entire summary is drawn
        // in the leaveRed colour.
        spannable.setSpan(fcs, 0, spannable.length(), 0);
        // Stored before the summary changes so the click listener acts on the same error the user
        // sees.
        mStatusException = e;
        mStatusPref.setSummary(spannable);
    }

    @Override
    public void loginSuccess() {
        // The presenter may call this before initInfoPref has looked up the rows, so both fields
        // are checked first.
        if (mInfoPref != null && mStatusPref != null) {
            mInfoPref.removePreference(mStatusPref);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Only Exception subclasses are shown; other Throwables, such as Errors, are dropped
        // without any UI change.
        if (throwable instanceof Exception) {
            showStatus((Exception) throwable);
        }
    }

    protected void initView() {
        // The XML must declare the "info", "ds_address", "account", "status" and "logout" keys
        // that initInfoPref looks up.
        addPreferencesFromResource(R.xml.pref_login_info);

        initInfoPref();
    }

    protected void initInfoPref() {
        mInfoPref = (PreferenceGroup) findPreference("info");
        PreferenceScreen address = (PreferenceScreen) findPreference("ds_address");
        PreferenceScreen account = (PreferenceScreen) findPreference("account");
        mStatusPref = (PreferenceScreen) findPreference("status");
        Preference logout = findPreference("logout");

        // Both strings come from the host through Callbacks and are shown only as summaries.
        String strAddress = mCallbacks.address();
        String strAccount = mCallbacks.account();

        address.setSummary(strAddress);
        account.setSummary(strAccount);

        AuthManager authManager = AuthManager.getInstance();
        // The exception is read once here; clicks on the status row act on the error whose
        // summary was shown last.
        final Exception exception = authManager.getException();
        if (exception == null) {
            mInfoPref.removePreference(mStatusPref);
        } else {
            showStatus(exception);
        }

        // The listener reads the field, not the local exception, so it follows later calls to
        // showStatus.
        mStatusPref.setOnPreferenceClickListener(preference -> {
            handleStatus(mStatusException);

            return true;
        });
        logout.setOnPreferenceClickListener(preference -> {
            mCallbacks.onLogout();

            return true;
        });
    }

    /**
     * Maps each API error code to a recovery dialog, for example 408 to a password prompt, 406 to
     * the OTP-enforced notice, and 411 to an error dialog using the exception's own resource id.
     * Codes 401 and 402 and other exception types open nothing.
     */
    private void handleStatus(Exception exception) {
        if (exception instanceof ApiException) {
            ApiException apiEx = (ApiException) exception;
            switch (apiEx.getError()) {
                case 400:
                case 408:
                case 409:
                case 410:
                    promptEnterPasswordDialog();
                    break;
                case 403:
                case 404:
                case 406:
                    promptEnterOTPDialog(apiEx.getError());
                    break;
                case 405:
                case 407:
                case 411:
                    promptErrorDialog(apiEx.getResId());
                    break;
            }
        } else if (exception instanceof RelayException &&
                ((RelayException) exception).getErrno() == 19) {
            promptErrorDialog(R.string.error_tunnel_disabled);
        }
    }

    /**
     * The dialog has only an OK button; OK stores the typed password on the account from
     * PreferencesHelper and starts a new login.
     */
    private void promptEnterPasswordDialog() {
        Activity activity = getActivity();
        View view = View.inflate(activity, R.layout.dialog_enter_password, null);
        EditText vPassword = (EditText) view.findViewById(R.id.password);
        new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(R.string.error)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    String password = vPassword.getText().toString();

                    MyAccount account = mPreferencesHelper.getAccount();
                    // Without a stored account there is nothing to log in with, so a
                    // PreferenceEvent "error" is posted on the default EventBus instead.
                    if (account == null) {
                        Log.e(TAG, "preference account is null");
                        EventBus.getDefault().post(new PreferenceEvent("error"));
                        return;
                    }
                    account.password = password;

                    mPresenter.login(account);
                    // Set right after the login request so the row shows progress until showStatus
                    // or loginSuccess replaces or removes it.
                    mStatusPref.setSummary(R.string.processing);
                })
                .show();
    }

    /**
     * Codes 403 and 404 ask for a code and whether to trust the device; 406 only explains that OTP
     * is enforced and makes no login call.
     */
    private void promptEnterOTPDialog(int errno) {
        Activity activity = getActivity();
        switch (errno) {
            case 403:
            case 404:
                View view = View.inflate(activity, R.layout.dialog_enter_otp, null);
                EditText vOTP = (EditText) view.findViewById(R.id.otp);
                CheckBox vTrustDevice = (CheckBox) view.findViewById(R.id.trust_device);

                new AlertDialog.Builder(activity)
                        .setView(view)
                        .setTitle(R.string.error)
                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String otpCode = vOTP.getText().toString();

                                MyAccount account = mPreferencesHelper.getAccount();
                                if (account == null) {
                                    Log.e(TAG, "preference account is null");
                                    EventBus.getDefault().post(new PreferenceEvent("error"));
                                    return;
                                }
                                account.otpCode = otpCode;
                                // The checkbox state travels with the OTP code on the same account
                                // object passed to login.
                                account.trustDevice = vTrustDevice.isChecked();

                                mPresenter.login(account);
                                mStatusPref.setSummary(R.string.processing);
                            }
                        })
                        .setNegativeButton(R.string.str_cancel, null)
                        .show();
                break;
            case 406:
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_otp_enforced)
                        .setPositiveButton(R.string.str_ok, null)
                        .show();
                break;
        }
    }

    private void promptErrorDialog(int resId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error)
                .setMessage(resId)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    @Override
    public int getTitleResId() {
        return R.string.setting_login_information;
    }

    /**
     * The host activity supplies the address and account texts shown in the list and handles the
     * logout click.
     */
    public interface Callbacks {
        String address();

        String account();

        void onLogout();
    }
}
