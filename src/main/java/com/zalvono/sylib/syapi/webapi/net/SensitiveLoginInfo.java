/*
 * Bundles a LoginInfo with a map of cookies and turns both into one JSON string and back. encode
 * converts each cookie to a string with SerializableHttpCookie, then Gson writes the login info
 * and those strings through the private DataForJson shape. decode reads that shape and converts
 * each string back, dropping any that decode to null. The constructor keeps the given objects as
 * they are, so later changes to them show up in what encode writes.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalvono.sylibx.syhttp3.cookieStore.SerializableHttpCookie;

import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SensitiveLoginInfo {

    private final LoginInfo mLoginInfo;
    private final Map<URI, Set<HttpCookie>> mCookies;

    public SensitiveLoginInfo() {
        this(new LoginInfo(), new HashMap<URI, Set<HttpCookie>>());
    }

    public SensitiveLoginInfo(LoginInfo loginInfo, Map<URI, Set<HttpCookie>> cookies) {
        this.mLoginInfo = loginInfo;
        this.mCookies = cookies;
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public Map<URI, Set<HttpCookie>> getCookies() {
        return mCookies;
    }

    /**
     * The JSON layout uses the keys "loginInfo" and "cookies"; changing them stops decode from
     * reading strings made before.
     */
    private static class DataForJson {
        @SerializedName("loginInfo")
        private LoginInfo loginInfo;

        @SerializedName("cookies")
        private Map<URI, Set<String>> cookieStrings;

        private DataForJson(LoginInfo loginInfo, Map<URI, Set<String>> cookieStrings) {
            this.loginInfo = loginInfo;
            this.cookieStrings = cookieStrings;
        }
    }

    public String encode() {
        Map<URI, Set<String>> cookieStrings = new HashMap<>();
        for (URI uri : this.mCookies.keySet()) {
            Set<String> cookieStringSet = new HashSet<>();
            // The cookies under one URI become a set of strings, so two cookies that encode to the
            // same string are kept once.
            for (HttpCookie cookie : this.mCookies.get(uri)) {
                SerializableHttpCookie serializableHttpCookie = new SerializableHttpCookie();
                String cookieString = serializableHttpCookie.encode(cookie);
                cookieStringSet.add(cookieString);
            }
            cookieStrings.put(uri, cookieStringSet);
        }

        DataForJson dataForJson = new DataForJson(this.mLoginInfo, cookieStrings);
        return new Gson().toJson(dataForJson);
    }

    public static SensitiveLoginInfo decode(String encoded) {
        DataForJson dataForJson = new Gson().fromJson(encoded, DataForJson.class);
        LoginInfo loginInfo = dataForJson.loginInfo;
        Map<URI, Set<String>> cookieStrings = dataForJson.cookieStrings;

        Map<URI, Set<HttpCookie>> cookies = new HashMap<>();
        for (URI uri : cookieStrings.keySet()) {
            Set<HttpCookie> cookieSet = new HashSet<>();
            for (String cookieString : cookieStrings.get(uri)) {
                SerializableHttpCookie serializableHttpCookie = new SerializableHttpCookie();
                HttpCookie cookie = serializableHttpCookie.decode(cookieString);
                // A cookie string that cannot be decoded is left out, but its URI is still added,
                // possibly with an empty set.
                if (cookie != null) {
                    cookieSet.add(cookie);
                }
            }
            cookies.put(uri, cookieSet);
        }

        return new SensitiveLoginInfo(loginInfo, cookies);
    }
}
