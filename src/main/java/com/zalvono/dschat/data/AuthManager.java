package com.zalvono.dschat.data;

import com.zalvono.dschat.data.exception.ApiException;

/**
 * Holds the last authentication failure of the automatic re-login, so screens opened later can
 * still show why the session was lost.
 */
public class AuthManager {

    private static volatile AuthManager sInstance;

    private volatile ApiException mException;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        // Double-checked locking. The volatile field publishes a fully built instance, and the
        // second check under the lock keeps it to one.
        if (sInstance == null) {
            synchronized (AuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null when no re-login has failed since the last clear.
     */
    public ApiException getException() {
        return mException;
    }

    public void setException(ApiException exception) {
        // Passing null clears the stored failure, and a later failure overwrites an earlier one.
        mException = exception;
    }
}
