/*
 * Keeps the known API entries by name and answers lookups: retrieve returns null for an unknown
 * name and fetchAPI throws NoApiException. The map sits in WebApiData, which Gson maps under the
 * key "apis". setKnownAPIs and setKnownApiVos replace the map and tell the one registered
 * listener, while resetKnownAPIs installs a fresh holder with only the info API and tells no one.
 * A new manager starts with an empty map, so every lookup fails until one of these runs.
 */
package com.zalvono.sylib.syapi.webapi.net;

import com.google.gson.annotations.SerializedName;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;

import java.util.HashMap;
import java.util.Map;

public class ApiManager implements ApiRetriever {

    public static final String API_NAME = "SYNO.API.Info";
    private static final String QUERY_PATH = "query.cgi";

    public interface OnApiChangedListener {
        void onApiChanged();
    }

    protected static class WebApiData {
        @SerializedName("apis")
        private Map<String, Api> mKnownAPIs;

        public WebApiData() {
            mKnownAPIs = new HashMap<>();
        }

        public Map<String, Api> getKnownAPIs() {
            return mKnownAPIs;
        }

        public void setKnownAPIs(Map<String, Api> knownAPIs) {
            this.mKnownAPIs = knownAPIs;
        }

        public Api getApi(String name) {
            if (mKnownAPIs == null) {
                return null;
            }

            return mKnownAPIs.get(name);
        }
    }

    private WebApiData mWebApiData;
    private ApiManager.OnApiChangedListener mOnApiChangedListener;

    public ApiManager() {
        this.mWebApiData = new WebApiData();
    }

    public void setOnApiChangedListener(ApiManager.OnApiChangedListener mOnApiChangedListener) {
        this.mOnApiChangedListener = mOnApiChangedListener;
    }

    private void notifyOnApiChanged() {
        if (mOnApiChangedListener != null) {
            mOnApiChangedListener.onApiChanged();
        }
    }

    private Api getKnownAPI(String name) {
        if (mWebApiData.getKnownAPIs() == null) {
            return null;
        }

        return mWebApiData.getApi(name);
    }

    public Map<String, Api> getKnownAPIs() {
        return mWebApiData.getKnownAPIs();
    }

    /**
     * Wraps each ApiVo in an Api under the same key and goes through setKnownAPIs, so the listener
     * is told once for the whole map.
     */
    public void setKnownApiVos(Map<String, ApiVo> apiVos) {
        Map<String, Api> apis = new HashMap<>();
        for (String key : apiVos.keySet()) {
            apis.put(key, new Api(apiVos.get(key)));
        }
        setKnownAPIs(apis);
    }

    /**
     * A null map is ignored with no notification; any other map, even an empty one, replaces the
     * current one by reference and triggers the listener.
     */
    public void setKnownAPIs(Map<String, Api> mKnownAPIs) {
        if (mKnownAPIs == null) {
            return;
        }

        this.mWebApiData.setKnownAPIs(mKnownAPIs);

        if (mWebApiData.getKnownAPIs() == null) {
            this.resetKnownAPIs();
        }

        this.notifyOnApiChanged();
    }

    /**
     * Seeds only API_NAME, versions 1 to 1, at QUERY_PATH, so the info API can be looked up before
     * anything else is known; the old holder and any map set earlier are dropped.
     */
    public void resetKnownAPIs() {
        this.mWebApiData = new WebApiData();
        mWebApiData.getKnownAPIs().put(API_NAME, new Api(1, 1, QUERY_PATH));
    }

    @Override
    public Api retrieve(String name) {
        return getKnownAPI(name);
    }

    public Api fetchAPI(String name) throws NoApiException {
        final Api api = getKnownAPI(name);
        if (api == null) {
            throw new NoApiException(NoApiException.NoApiErrType.NO_SUCH_API, name);
        }

        return api;
    }
}
