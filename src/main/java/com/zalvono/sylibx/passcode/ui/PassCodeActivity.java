/*
 * Runs a four-digit pad as a small state machine. mMode, read from the intent, fixes the goal, and
 * mStep says which entry is expected: the stored code, a new code, or its confirmation. Digits
 * collect in mInput. On the last digit, onEntered checks or stores the code through
 * PassCodeSettings, then advances the step or finishes, and the prompt and dots are redrawn. mStep
 * and the first new entry survive recreation through saved state; digits typed so far do not.
 */
package com.zalvono.sylibx.passcode.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalvono.sylibx.passcode.PassCodeObserver;
import com.zalvono.sylibx.passcode.R;
import com.zalvono.sylibx.passcode.utils.PassCodeSettings;

/**
 * The number pad (layout passcode_activity_passcode) in four modes: unlock the app, set a new
 * passcode (entered twice), change it (old, then new twice) and turn it off (current one).
 * Finishes with RESULT_OK when the step is done.
 */
public class PassCodeActivity extends AppCompatActivity {

    public static final String EXTRA_MODE = "passcode_mode";
    public static final int MODE_UNLOCK = 0;
    public static final int MODE_SET = 1;
    public static final int MODE_CHANGE = 2;
    public static final int MODE_DISABLE = 3;

    /**
     * Digits per entry: onDigit ignores presses beyond it, and the text form of the dot bar draws
     * exactly this many symbols.
     */
    static final int PASSCODE_LENGTH = 4;

    private static final int STEP_CHECK_OLD = 0;
    private static final int STEP_ENTER_NEW = 1;
    private static final int STEP_CONFIRM_NEW = 2;

    private static final String STATE_STEP = "step";
    private static final String STATE_NEW = "new";

    private static final int[] NUMBER_IDS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};

    private int mMode;
    private int mStep;
    /**
     * First entry of a new passcode, held until STEP_CONFIRM_NEW compares against it; null
     * otherwise.
     */
    private String mNewPassCode;
    private final StringBuilder mInput = new StringBuilder();
    private TextView mDescription;
    private View mDotBar;

    public static Intent newIntent(Context context, int mode) {
        Intent intent = new Intent(context, PassCodeActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        // SINGLE_TOP makes a second unlock launch reach an instance already on top instead of
        // stacking another lock screen.
        if (mode == MODE_UNLOCK) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_activity_passcode);
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_UNLOCK);
        // Setting a passcode needs no old one, so MODE_SET starts at STEP_ENTER_NEW; every other
        // mode value starts by checking the stored code.
        mStep = (mMode == MODE_SET) ? STEP_ENTER_NEW : STEP_CHECK_OLD;
        if (savedInstanceState != null) {
            // The saved step wins, so a flow at the confirm step resumes there with its first
            // entry restored from STATE_NEW.
            mStep = savedInstanceState.getInt(STATE_STEP, mStep);
            mNewPassCode = savedInstanceState.getString(STATE_NEW);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(mMode == MODE_UNLOCK ? R.string.passcode_passcode
                    : mMode == MODE_CHANGE ? R.string.passcode_change_passcode
                    : mMode == MODE_DISABLE ? R.string.passcode_close_passcode : R.string.passcode_open_passcode);
            // The unlock screen gets no navigation action; leaving it goes only through
            // onBackPressed.
            if (mMode != MODE_UNLOCK) {
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }
        mDescription = findViewById(R.id.textView_description);
        mDotBar = findViewById(R.id.dotbar);
        for (int i = 0; i < NUMBER_IDS.length; i++) {
            View number = findViewById(NUMBER_IDS[i]);
            // '0' + i maps index 3 to '3'; each lambda captures its own final copy.
            final char digit = (char) ('0' + i);
            if (number != null) {
                number.setOnClickListener(v -> onDigit(digit));
            }
        }
        View delete = findViewById(R.id.delete);
        if (delete != null) {
            delete.setOnClickListener(v -> {
                if (mInput.length() > 0) {
                    mInput.deleteCharAt(mInput.length() - 1);
                    updateDots();
                }
            });
        }
        updateDescription();
        updateDots();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, mStep);
        // The partial digits in mInput are not saved, so a rotation mid-entry restarts that entry.
        outState.putString(STATE_NEW, mNewPassCode);
    }

    @Override
    public void onBackPressed() {
        if (mMode == MODE_UNLOCK) {
            // The lock cannot be dismissed; leaving sends the whole app to the background.
            moveTaskToBack(true);
            return;
        }
        // Reports RESULT_CANCELED so the caller can tell a back press from a completed step.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    void onDigit(char digit) {
        if (mInput.length() >= PASSCODE_LENGTH) {
            return;
        }
        mInput.append(digit);
        updateDots();
        updateDescription();
        if (mInput.length() == PASSCODE_LENGTH) {
            String entered = mInput.toString();
            // The buffer is emptied before onEntered, so the next entry starts empty whatever the
            // outcome, and updateDots then clears all dots.
            mInput.setLength(0);
            onEntered(entered);
            updateDots();
        }
    }

    private void onEntered(String entered) {
        switch (mStep) {
            case STEP_CHECK_OLD:
                // A wrong code leaves mStep unchanged, so the user retries the same step; no
                // attempt limit applies here.
                if (!PassCodeSettings.checkPassCode(entered)) {
                    showError(R.string.passcode_passcode_wrong);
                    return;
                } else if (mMode == MODE_UNLOCK) {
                    PassCodeObserver.onUnlocked();
                    finishWith(RESULT_OK);
                } else if (mMode == MODE_DISABLE) {
                    PassCodeSettings.clearPassCode();
                    finishWith(RESULT_OK);
                } else {
                    // Reached by MODE_CHANGE and by any mode not handled above: a correct old code
                    // leads on to entering the new one.
                    mStep = STEP_ENTER_NEW;
                }
                break;
            case STEP_ENTER_NEW:
                mNewPassCode = entered;
                mStep = STEP_CONFIRM_NEW;
                break;
            case STEP_CONFIRM_NEW:
                // On a mismatch both entries must be typed again. Returning skips
                // updateDescription, so the error text stays until the next digit press, when
                // onDigit redraws the prompt.
                if (!entered.equals(mNewPassCode)) {
                    mNewPassCode = null;
                    mStep = STEP_ENTER_NEW;
                    showError(R.string.passcode_passcode_not_match);
                    return;
                } else {
                    // Read before setPassCode turns the passcode on, so the toast can tell a first
                    // setup from an update.
                    boolean wasEnabled = PassCodeSettings.isPassCodeEnabled();
                    PassCodeSettings.setPassCode(entered);
                    PassCodeObserver.onUnlocked();
                    Toast.makeText(this, wasEnabled ? R.string.passcode_toast_passcode_updated
                            : R.string.passcode_toast_passcode_set, Toast.LENGTH_SHORT).show();
                    finishWith(RESULT_OK);
                }
                break;
        }
        // Runs after a step advance or a finish; the error paths return before it so their message
        // is not overwritten.
        updateDescription();
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
        overridePendingTransition(0, 0);
    }

    private void showError(int resId) {
        if (mDescription != null) {
            mDescription.setText(resId);
        }
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void updateDescription() {
        if (mDescription == null) {
            return;
        }
        if (mStep == STEP_CHECK_OLD) {
            mDescription.setText(mMode == MODE_CHANGE ? R.string.passcode_enter_old_passcode : R.string.passcode_check_passcode);
        } else if (mStep == STEP_ENTER_NEW) {
            mDescription.setText(R.string.passcode_enter_new_passcode);
        } else {
            mDescription.setText(R.string.passcode_confirm_passcode);
        }
    }

    // The dot bar shows one filled dot per digit typed: its children are marked selected, or a
    // plain TextView shows bullets.
    private void updateDots() {
        // Child i is lit when i is below the typed length: with two digits typed, children 0 and 1
        // are selected and activated, and 2 and 3 are not. Both states are set so drawables keyed
        // on either one respond.
        if (mDotBar instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mDotBar;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setSelected(i < mInput.length());
                group.getChildAt(i).setActivated(i < mInput.length());
            }
        } else if (mDotBar instanceof TextView) {
            StringBuilder dots = new StringBuilder();
            // The first symbol marks each typed digit and the second fills the remaining
            // positions.
            for (int i = 0; i < PASSCODE_LENGTH; i++) {
                dots.append(i < mInput.length() ? '\u25CF' : '\u25CB');
            }
            ((TextView) mDotBar).setText(dots);
        }
    }
}
