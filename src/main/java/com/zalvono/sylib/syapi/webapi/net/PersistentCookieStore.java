/*
 * Implements java.net.CookieStore in memory, keeping cookie sets keyed by URI inside one
 * CookieData that guards its map with a read/write lock, while the public store methods also
 * synchronize on the store. add, remove and removeAll call onCookieChanged so a listener can
 * react, but setAllCookies sends no notification. getAllCookies and setAllCookies copy by cloning
 * each cookie. Cookies are stored under a key built from their own domain and path and are found
 * by matching keys on scheme, host and path.
 */
package com.zalvono.sylib.syapi.webapi.net;

import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PersistentCookieStore implements CookieStore {

    private static final String TAG = PersistentCookieStore.class.getSimpleName();

    public interface OnCookieChangedListener {
        void onCookieChanged();
    }

    private OnCookieChangedListener mOnCookieChangedListener;
    private final CookieData mCookieData = new CookieData();

    /**
     * Owns the cookie map; every access takes the read lock, or the write lock for changes.
     */
    protected static class CookieData {

        private final Map<URI, Set<HttpCookie>> allCookies = new HashMap<>();
        private final ReentrantReadWriteLock cookiesLock = new ReentrantReadWriteLock();
        private final Lock cookiesReadLock = cookiesLock.readLock();
        private final Lock cookiesWriteLock = cookiesLock.writeLock();

        /**
         * Returns clones, so the caller can change the result without touching stored cookies.
         */
        public Map<URI, Set<HttpCookie>> getAllCookies() {
            Map<URI, Set<HttpCookie>> result = new HashMap<>();
            cookiesReadLock.lock();
            try {
                deepCopyMapCookie(result, this.allCookies);
            } finally {
                cookiesReadLock.unlock();
            }
            return result;
        }

        /**
         * Replaces all current entries with clones of the given ones; nothing from before is kept.
         */
        public void setAllCookies(Map<URI, Set<HttpCookie>> cookies) {
            cookiesWriteLock.lock();
            try {
                deepCopyMapCookie(this.allCookies, cookies);
            } finally {
                cookiesWriteLock.unlock();
            }
        }

        public void clear() {
            cookiesWriteLock.lock();
            try {
                this.allCookies.clear();
            } finally {
                cookiesWriteLock.unlock();
            }
        }

        public List<URI> getURIs() {
            List<URI> result = new ArrayList<>();
            cookiesReadLock.lock();
            try {
                result.addAll(this.allCookies.keySet());
            } finally {
                cookiesReadLock.unlock();
            }
            return result;
        }

        public void add(URI uri, HttpCookie cookie) {
            cookiesWriteLock.lock();
            try {
                Set<HttpCookie> cookies = this.allCookies.get(uri);
                if (cookies == null) {
                    cookies = new HashSet<>();
                    this.allCookies.put(uri, cookies);
                }
                // Removes and then adds, so an equal cookie already in the set is replaced by the
                // new one rather than kept. An expired new cookie is not added, so it deletes.
                cookies.remove(cookie);
                if (!cookie.hasExpired()) {
                    cookies.add(cookie);
                }
            } finally {
                cookiesWriteLock.unlock();
            }
        }

        /**
         * The uri is used as given, without the cookieUri mapping that add applies, so it must
         * equal the stored key; returns false when that key or cookie is absent.
         */
        public boolean remove(URI uri, HttpCookie cookie) {
            cookiesWriteLock.lock();
            try {
                Set<HttpCookie> cookies = this.allCookies.get(uri);
                return (cookies != null && cookies.remove(cookie));

            } finally {
                cookiesWriteLock.unlock();
            }
        }

        private List<HttpCookie> getValidCookies(URI uri) {
            Set<HttpCookie> returnedCookies = new HashSet<>();
            cookiesReadLock.lock();
            try {
                for (Map.Entry<URI, Set<HttpCookie>> entry : this.allCookies.entrySet()) {
                    URI cookieUri = entry.getKey();
                    if (cookieUri.getScheme().equalsIgnoreCase(uri.getScheme())
                            && cookieUri.getHost().equalsIgnoreCase(uri.getHost())
                            && (cookieUri.getPath() == null
                            || cookieUri.getPath().equals("/")
                            || cookieUri.getPath().equals(uri.getPath()))) {
                        returnedCookies.addAll(this.allCookies.get(cookieUri));
                    }
                }
            } finally {
                cookiesReadLock.unlock();
            }
            return new ArrayList<>(returnedCookies);
        }

        /**
         * For each stored key, adds what that key would match as a request, so keys that match one
         * another add the same cookie again and the list can hold duplicates. Taking the read lock
         * again inside getValidCookies is allowed because the read lock is reentrant.
         */
        public List<HttpCookie> getCookies() {
            List<HttpCookie> cookies = new ArrayList<>();
            cookiesReadLock.lock();
            try {
                for (Map.Entry<URI, Set<HttpCookie>> entry : this.allCookies.entrySet()) {
                    cookies.addAll(getValidCookies(entry.getKey()));
                }
            } finally {
                cookiesReadLock.unlock();
            }
            return cookies;
        }

        /**
         * dst is cleared first and null sets in src are skipped; a cookie whose clone throws is
         * logged and left out instead of stopping the copy.
         */
        private static void deepCopyMapCookie(Map<URI, Set<HttpCookie>> dst,
                                              Map<URI, Set<HttpCookie>> src) {
            dst.clear();
            for (URI uri : src.keySet()) {
                Set<HttpCookie> cookies = src.get(uri);
                if (cookies == null) {
                    continue;
                }

                Set<HttpCookie> newCookies = new HashSet<>();
                for (HttpCookie cookie : cookies) {
                    try {
                        Object newObj = cookie.clone();
                        if (newObj instanceof HttpCookie) {
                            newCookies.add((HttpCookie) newObj);
                        }
                    } catch (Throwable e) {
                        String cookieName = cookie == null ? "<null>" : cookie.getName();
                        Log.w(TAG, "Deep clone failed : " + cookieName, e);
                    }
                }
                dst.put(uri, newCookies);
            }
        }
    }

    /**
     * Holds one listener; setting another replaces it, and null turns notification off.
     */
    public void setOnCoockieChangedListener(OnCookieChangedListener
            mOnCookieChangedListener) {
        this.mOnCookieChangedListener = mOnCookieChangedListener;
    }

    public void notifyOnCookieChanged() {
        if (mOnCookieChangedListener != null) {
            mOnCookieChangedListener.onCookieChanged();
        }
    }

    public void setAllCookies(Map<URI, Set<HttpCookie>> cookies) {
        mCookieData.setAllCookies(cookies);
    }

    public Map<URI, Set<HttpCookie>> getAllCookies() {
        return mCookieData.getAllCookies();
    }

    /**
     * Stores under the key that cookieUri derives, not the request URI, and always notifies,
     * including when an expired cookie only removed an equal one.
     */
    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        uri = cookieUri(uri, cookie);
        mCookieData.add(uri, cookie);
        onCookieChanged();
    }

    private static URI cookieUri(URI uri, HttpCookie cookie) {
        if (cookie.getDomain() != null) {
            String cookieDomain = cookie.getDomain();

            // A bracketed host ending in ".local" loses that suffix, so "[fe80::1].local" becomes
            // "[fe80::1]".
            if (cookieDomain.endsWith(".local") && cookieDomain.startsWith("[")) {
                cookieDomain = cookieDomain.substring(0, cookieDomain.length() - 6);
            }

            if (cookieDomain.startsWith(".")) {
                cookieDomain = cookieDomain.substring(1);
            }
            try {
                uri = new URI(
                        ((uri.getScheme() == null) ? "http" : uri.getScheme()),
                        cookieDomain,
                        ((cookie.getPath() == null) ? "/" : cookie.getPath()),
                        null);
            } catch (URISyntaxException e) {
                Log.w(TAG, "cookieUri", e);
            }
        }
        return uri;
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return mCookieData.getValidCookies(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mCookieData.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mCookieData.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean result = mCookieData.remove(uri, cookie);
        if (result) {
            onCookieChanged();
        }
        return result;
    }

    /**
     * Always returns true and always notifies, even when the store was already empty.
     */
    @Override
    public boolean removeAll() {
        synchronized (this) {
            mCookieData.clear();
            onCookieChanged();
        }
        return true;
    }

    protected void onCookieChanged() {
        this.notifyOnCookieChanged();
    }
}
