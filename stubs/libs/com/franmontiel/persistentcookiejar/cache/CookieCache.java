// Stand-in for PersistentCookieJar's CookieCache (not served from Maven Central): only the members this app calls.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/** In-memory cookie store; its iterator supports remove(). */
public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a cached one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
