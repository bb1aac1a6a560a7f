/*
 * Hosts one of four passphrase and key flows, chosen by the integer extra encryptOption, and
 * reports the outcome to the caller through the activity result. onCreate adds the chosen fragment
 * once, and that fragment later calls one of the callback pairs. Each success returns RESULT_OK
 * with an Intent that echoes the flow's code. Each cancel returns RESULT_CANCELED with no data.
 * Every callback finishes the activity, so the screen closes whichever way a flow exits.
 */
package com.zalvono.dschat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.dschat.R;
import com.zalvono.dschat.ui.fragment.ChangePasscodeFragment;
import com.zalvono.dschat.ui.fragment.CreatePassphraseFragment;
import com.zalvono.dschat.ui.fragment.PassphraseFragment;
import com.zalvono.dschat.ui.fragment.RenewKeyFragment;

public class EncryptActivity extends AppCompatActivity implements
        CreatePassphraseFragment.Callbacks,
        PassphraseFragment.Callbacks,
        ChangePasscodeFragment.Callbacks,
        RenewKeyFragment.Callbacks {

    private static final String TAG = "EncryptActivity";

    /**
     * Codes sent in and returned under the encryptOption extra, so the caller can compare the
     * returned value to learn which flow succeeded.
     */
    public static final int SETUP   = 9000;
    public static final int DECRYPT = 9001;
    public static final int CHANGE  = 9002;
    public static final int RENEW   = 9003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encrypt);
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again here would create a duplicate.
        if (savedInstanceState == null) {
            // A missing extra falls back to SETUP; for example, a launch intent without the extra
            // shows CreatePassphraseFragment.
            int encryptOption = getIntent().getIntExtra("encryptOption", SETUP);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A value matching none of the cases leaves the transaction empty; it is still
            // committed, and only the layout is shown.
            switch (encryptOption) {
                case SETUP:
                    // The fragment is added by tag with no container id, so this call places none
                    // of its views into the layout.
                    transaction.add(CreatePassphraseFragment.newInstance(), "CreatePassphraseFragment");
                    break;
                case DECRYPT:
                    transaction.add(PassphraseFragment.newInstance(), "PassphraseFragment");
                    break;
                case CHANGE:
                    transaction.add(ChangePasscodeFragment.newInstance(), "ChangePasscodeFragment");
                    break;
                case RENEW:
                    transaction.add(RenewKeyFragment.newInstance(), "RenewKeyFragment");
                    break;
            }
            // Commits even after the activity state has been saved, accepting that the change may
            // be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void createSuccess() {
        // The result uses the same key as the launch extra, so the caller reads the flow code back
        // under encryptOption.
        Intent result = new Intent();
        result.putExtra("encryptOption", SETUP);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void createCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void decryptSuccess() {
        Intent result = new Intent();
        result.putExtra("encryptOption", DECRYPT);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void decryptCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void changeSuccess() {
        Intent result = new Intent();
        result.putExtra("encryptOption", CHANGE);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void changeCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void renewKeySuccess() {
        Intent result = new Intent();
        result.putExtra("encryptOption", RENEW);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void renewKeyCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
