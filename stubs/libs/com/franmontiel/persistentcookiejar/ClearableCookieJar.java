// Stand-in for PersistentCookieJar's ClearableCookieJar (not served from Maven Central): only the members this app calls.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Drops the session cookies and keeps the persistent ones. */
    void clearSession();

    /** Drops every cookie, in memory and in the persistor. */
    void clear();
}
