/*
 * Shows the encryption actions that fit the stored key pair inside the "encrypt" preference
 * screen, and opens EncryptActivity for the one the user clicks. onCreate loads the XML, looks up
 * the four action screens and gives each a click listener that starts the activity for a result.
 * It then calls invalidate to choose which actions are visible. invalidate runs again when the
 * activity returns RESULT_OK, and when a "key_update" PasscodeEvent arrives on the main thread
 * while the fragment is started. The injected mApiManager decides whether renew is offered beside
 * change.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.google.gson.Gson;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.PasscodeEvent;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.activity.EncryptActivity;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for Encryption.
 */
public class PrefEncryptFragment extends BasePreferenceFragment implements IfTitleFragment {

    /**
     * Set by PrefEncryptFragment_MembersInjector, which writes the field directly, so it cannot be
     * private; invalidate reads it during onCreate, so injection has to happen before that.
     */
    @Inject
    ApiManager mApiManager;

    private static final String TAG = "PrefEncryptFragment";

    /**
     * Built in onCreate rather than injected; it supplies the key pair that invalidate tests.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Parent screen; after invalidate it holds either setup, or decrypt, or change with an
     * optional renew.
     */
    private PreferenceScreen mEncryptPref;
    private PreferenceScreen mSetupPref;
    private PreferenceScreen mDecryptPref;
    private PreferenceScreen mChangePref;
    private PreferenceScreen mRenewPref;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_encrypt);

        mPreferencesHelper = new PreferencesHelper(getActivity(), new Gson());

        // Each key must name a PreferenceScreen in pref_encrypt, otherwise the cast fails or the
        // listener calls below throw on null.
        mEncryptPref = (PreferenceScreen) findPreference("encrypt");
        mSetupPref = (PreferenceScreen) findPreference("setup_passphrase");
        mDecryptPref = (PreferenceScreen) findPreference("decrypt");
        mChangePref = (PreferenceScreen) findPreference("change_passphrase");
        mRenewPref = (PreferenceScreen) findPreference("renew_key");

        mSetupPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), EncryptActivity.class);
                // The same number is both the request code and the "encryptOption" extra, so
                // EncryptActivity can tell the actions apart: 9000 setup, 9001 decrypt, 9002
                // change, 9003 renew.
                int RequestCode = 9000;
                intent.putExtra("encryptOption", RequestCode);
                PrefEncryptFragment.this.startActivityForResult(intent, RequestCode);
                return true;
            }
        });

        mDecryptPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), EncryptActivity.class);
                int RequestCode = 9001;
                intent.putExtra("encryptOption", RequestCode);
                PrefEncryptFragment.this.startActivityForResult(intent, RequestCode);
                return true;
            }
        });

        mChangePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), EncryptActivity.class);
                int RequestCode = 9002;
                intent.putExtra("encryptOption", RequestCode);
                PrefEncryptFragment.this.startActivityForResult(intent, RequestCode);
                return true;
            }
        });

        mRenewPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), EncryptActivity.class);
                int RequestCode = 9003;
                intent.putExtra("encryptOption", RequestCode);
                PrefEncryptFragment.this.startActivityForResult(intent, RequestCode);
                return true;
            }
        });

        // Runs after all listeners are set, so whichever action is shown first is already wired.
        invalidate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so key updates posted while stopped are not
        // seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: a successful return from any of the four actions rebuilds
        // the list, and a cancelled one leaves it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            invalidate();
        }

    }

    private void invalidate() {
        // Removing all four first makes the call repeatable; re-adding below then never leaves a
        // stale or duplicated action.
        mEncryptPref.removePreference(mSetupPref);
        mEncryptPref.removePreference(mDecryptPref);
        mEncryptPref.removePreference(mChangePref);
        mEncryptPref.removePreference(mRenewPref);
        Base64ChatKeyPair base64KeyPair = mPreferencesHelper.getBase64KeyPair();
        // No public key gives setup; a public key without a private key gives decrypt; both keys
        // give change, plus renew when mApiManager.support reports version 2.
        if (Base64ChatKeyPair.noPublicKey(base64KeyPair)) {
            mEncryptPref.addPreference(mSetupPref);
        } else if (Base64ChatKeyPair.noPrivateKey(base64KeyPair)) {
            mEncryptPref.addPreference(mDecryptPref);
        } else {
            mEncryptPref.addPreference(mChangePref);
            if (mApiManager.support("SYNO.Chat.User", 2)) {
                mEncryptPref.addPreference(mRenewPref);
            }
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.encrypt_option;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PasscodeEvent event) {
        // A null action throws NullPointerException in the string switch; any action other than
        // "key_update" is ignored.
        String action = event.action();
        switch (action) {
            case "key_update":
                invalidate();
                break;
        }
    }
}
