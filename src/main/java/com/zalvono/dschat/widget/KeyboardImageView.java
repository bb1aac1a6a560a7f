package com.zalvono.dschat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvono.dschat.R;

/**
 * Toggle icon with three states, each mapped to a drawable. A programmatic click moves from none
 * to mention, and from mention or keyboard back to none. The keyboard state is reached only
 * through toStateKeyboard.
 */
public class KeyboardImageView extends AppCompatImageView {

    public static final int STATE_KEYBOARD = 0;
    public static final int STATE_MENTION = 1;
    public static final int STATE_NONE = 2;

    /**
     * Constructors don't call updateImage, so until the first state change the icon is whatever
     * the layout or XML set.
     */
    private int mState = STATE_NONE;

    public KeyboardImageView(Context context) {
        super(context);
    }

    public KeyboardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes the state before super runs the click listener, so the listener sees the new state
     * through getState or stateKeyboard.
     */
    @Override
    public boolean callOnClick() {
        switch (mState) {
            case STATE_KEYBOARD:
                toStateNone();
                break;
            case STATE_MENTION:
                toStateNone();
                break;
            case STATE_NONE:
                toStateMention();
                break;
        }
        // Returns super's result, which tells whether a click listener was run.
        return super.callOnClick();
    }

    public void toStateNone() {
        updateState(STATE_NONE);
    }

    public void toStateMention() {
        updateState(STATE_MENTION);
    }

    public void toStateKeyboard() {
        updateState(STATE_KEYBOARD);
    }

    public boolean stateKeyboard() {
        return mState == STATE_KEYBOARD;
    }

    public int getState() {
        return mState;
    }

    /**
     * Every state change goes through here so the drawable always matches mState. A value outside
     * the three constants is stored, but the image stays unchanged.
     */
    private void updateState(int state) {
        mState = state;
        updateImage();
    }

    private void updateImage() {
        switch (mState) {
            case STATE_KEYBOARD:
                setImageResource(R.drawable.i_keyboard);
                break;
            case STATE_MENTION:
                setImageResource(R.drawable.i_mention_press);
                break;
            case STATE_NONE:
                setImageResource(R.drawable.mention_toggle);
                break;
        }
    }
}
