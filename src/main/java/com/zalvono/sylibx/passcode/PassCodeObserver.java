/*
 * Counts started activities across the app to tell when it goes to the background and comes back,
 * and ignores the stop and start of a configuration change. On a return to the foreground it asks
 * needLock whether the passcode screen must be started on top, then calls
 * AppCallback.onForeground; the last stop records the time and calls onBackground. register must
 * run on the Application before any of this works. The lock screen reports success through the
 * static onUnlocked, whose time is shared by every instance.
 */
package com.zalvono.sylibx.passcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalvono.sylibx.passcode.ui.PassCodeActivity;
import com.zalvono.sylibx.passcode.utils.PassCodeSettings;

/**
 * Follows the app between foreground and background by counting started activities, tells the
 * app through AppCallback, and puts the passcode lock in front when the app comes back after the
 * set expiration (or starts fresh) while a passcode is set.
 */
public class PassCodeObserver implements Application.ActivityLifecycleCallbacks {

    public interface AppCallback {
        void onForeground();

        void onBackground();
    }

    /**
     * Only one observer is registered at a time; isForeground reads its count.
     */
    private static PassCodeObserver sInstance;

    private final AppCallback mCallback;
    private int mStartedCount = 0;
    // 0 = not unlocked in this process, so a fresh start asks for the passcode too.
    private static long sUnlockedAt = 0;
    private long mBackgroundAt = 0;
    private boolean mChangingConfigurations = false;

    private PassCodeObserver(AppCallback callback) {
        mCallback = callback;
    }

    /**
     * Removing the old instance keeps two counters from reacting to the same lifecycle. The new
     * one starts with a count of 0 and no background time.
     */
    public static synchronized void register(Application application, AppCallback callback) {
        PassCodeSettings.init(application);
        if (sInstance != null) {
            application.unregisterActivityLifecycleCallbacks(sInstance);
        }
        sInstance = new PassCodeObserver(callback);
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    /**
     * Called by the lock screen after the right passcode was entered.
     */
    public static void onUnlocked() {
        sUnlockedAt = SystemClock.elapsedRealtime();
    }

    public static boolean isForeground() {
        return sInstance != null && sInstance.mStartedCount > 0;
    }

    private boolean needLock() {
        if (!PassCodeSettings.isPassCodeEnabled()) {
            return false;
        }
        // mBackgroundAt stays 0 until the first trip to the background, so a new observer locks on
        // its first start. Otherwise, with e.g. a 60000 ms expiration, a return 40000 ms after
        // leaving gives no lock, and a return 60000 ms or more after leaving does.
        if (sUnlockedAt == 0 || mBackgroundAt == 0) {
            return true;
        }
        // elapsedRealtime keeps counting in deep sleep and does not jump when the wall clock is
        // changed.
        return SystemClock.elapsedRealtime() - mBackgroundAt >= PassCodeSettings.getExpirationMillis();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Only the step from 0 to 1 is a return to the foreground; later starts are moves between
        // screens.
        if (mStartedCount != 1) {
            return;
        }
        if (mChangingConfigurations) {
            // The restart after a rotation skips both the lock check and onForeground, matching
            // the onBackground that was skipped.
            mChangingConfigurations = false;
            return;
        }
        // A set, change or disable screen on top does not stand in for the lock.
        boolean isLock = activity instanceof PassCodeActivity && activity.getIntent().getIntExtra(
                PassCodeActivity.EXTRA_MODE, PassCodeActivity.MODE_UNLOCK) == PassCodeActivity.MODE_UNLOCK;
        // The lock is started only when no unlock screen is already the one coming up.
        if (!isLock && needLock()) {
            Intent lock = PassCodeActivity.newIntent(activity, PassCodeActivity.MODE_UNLOCK);
            if (activity instanceof PassCodeActivity) {
                // Single-top would hand the lock to the screen on top, which is the same class.
                lock.setFlags(0);
            }
            activity.startActivity(lock);
            // Puts the lock over the activity just started, with no animation.
            activity.overridePendingTransition(0, 0);
        }
        if (mCallback != null) {
            mCallback.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Guards against stops that arrive without a matching start, e.g. for activities started
        // before register ran.
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        // A rotation stops and restarts the activity; that is no trip to the background.
        if (mStartedCount == 0 && activity.isChangingConfigurations()) {
            mChangingConfigurations = true;
        } else if (mStartedCount == 0) {
            mBackgroundAt = SystemClock.elapsedRealtime();
            if (mCallback != null) {
                mCallback.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
