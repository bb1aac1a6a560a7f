// Stand-in for PersistentCookieJar's CookiePersistor (not served from Maven Central): only the members this app calls.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/** Long-term cookie storage behind a PersistentCookieJar. */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Persists the cookies; implementations skip session cookies. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
