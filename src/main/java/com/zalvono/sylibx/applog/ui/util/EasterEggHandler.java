package com.zalvono.sylibx.applog.ui.util;

import android.os.SystemClock;
import android.preference.Preference;

/**
 * Counts quick taps on a preference; the callback hears how many taps are still missing, 0 when
 * the count is reached. A pause longer than TAP_TIMEOUT_MS starts the count over.
 */
public class EasterEggHandler {

    public interface Callback {
        void onTap(int remainCount);
    }

    private static final long TAP_TIMEOUT_MS = 1000;

    private final int mTapCount;
    private final Callback mCallback;
    private Preference mPreference;
    private Preference.OnPreferenceClickListener mPreviousListener;
    private int mRemain;
    private long mLastTapAt;

    public EasterEggHandler(int tapCount, Callback callback) {
        mTapCount = tapCount;
        mCallback = callback;
        mRemain = tapCount;
    }

    @SuppressWarnings("deprecation")
    public void bind(Preference preference) {
        unbind();
        mPreference = preference;
        mPreviousListener = preference.getOnPreferenceClickListener();
        preference.setOnPreferenceClickListener(pref -> {
            long now = SystemClock.elapsedRealtime();
            if (now - mLastTapAt > TAP_TIMEOUT_MS) {
                mRemain = mTapCount;
            }
            mLastTapAt = now;
            mRemain--;
            int remain = mRemain;
            if (remain <= 0) {
                mRemain = mTapCount;
                remain = 0;
            }
            if (mCallback != null) {
                mCallback.onTap(remain);
            }
            return mPreviousListener != null && mPreviousListener.onPreferenceClick(pref);
        });
    }

    @SuppressWarnings("deprecation")
    public void unbind() {
        if (mPreference != null) {
            mPreference.setOnPreferenceClickListener(mPreviousListener);
            mPreference = null;
            mPreviousListener = null;
        }
        mRemain = mTapCount;
    }
}
