/*
 * Holds the state of one server connection: the context, the API map, the cookie store, the
 * connection manager, the login info and a short-lived cipher. It saves that state to files named
 * by a connection data store. The constructor builds its collaborators through overridable factory
 * methods. If the store already has an object file name, it restores the connection and the API
 * map from disk and marks the environment as connected. Listeners on the API manager and the
 * cookie store write changes back to disk, but only while the connected flag is set;
 * setLoginSuccess and clearAllConnectionInfo change that flag. Login info and cookies are
 * encrypted by a helper before the connection JSON is written, and decrypted again on load.
 */
package com.zalvono.sylib.syapi.webapi.work.environment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvono.sylib.syapi.net.ProgressObserver;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;
import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.data.LoginResponseData;
import com.zalvono.sylib.syapi.webapi.net.Api;
import com.zalvono.sylib.syapi.webapi.net.ApiManager;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.ConnectInfo;
import com.zalvono.sylib.syapi.webapi.net.ConnectionData;
import com.zalvono.sylib.syapi.webapi.net.ConnectionDataStore;
import com.zalvono.sylib.syapi.webapi.net.ConnectionManager;
import com.zalvono.sylib.syapi.webapi.net.LoginInfo;
import com.zalvono.sylib.syapi.webapi.net.NetUtils;
import com.zalvono.sylib.syapi.webapi.net.PersistentCookieStore;
import com.zalvono.sylib.syapi.webapi.net.SensitiveLoginInfo;
import com.zalvono.sylib.syapi.webapi.net.exceptions.ConnectionDataNotFoundException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.sylib.syapi.webapi.request.ApiAuth;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylib.syapi.webapi.work.EncryptionGetInfoWork;
import com.zalvono.sylib.trustdevice.TrustDeviceManager;
import com.zalvono.sylib.util.ObjectFileUtilities;
import com.zalvono.sylibx.login.codeauth.NoiseData;
import com.zalvono.sylibx.login.model.LoginData;
import com.zalvono.sylibx.syhttp3.SyHttpClient;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Provide Information from both Low-Level and High-Level
 */
public abstract class RealWorkEnvironment implements WorkEnvironment {
    private static String TAG = "RealWorkEnvironment";
    /**
     * Gates every disk write made through the trigger methods. It is true after a restore from
     * disk or after setLoginSuccess(true), and isLogin reports it.
     */
    private boolean mIsWithConnection = false;
    private Context mContext;
    private ApiManager mApiManager;
    private PersistentCookieStore mCookieStore;
    private ConnectionManager mConnectionManager;
    /**
     * Null until setConnection creates a fresh instance or a load restores one, and reset to null
     * by clearAllConnectionInfo.
     */
    private LoginInfo mLoginInfo;
    private ConnectionFileEncryptHelper mEncryptHelper;
    private ConnectionDataStore mConnectionDataStore;
    /**
     * Null until cipher data is set or fetched, and again after clearCipherData.
     */
    private ReusingCipherHelper mReusingCipherHelper;

    protected RealWorkEnvironment(Context context) {
        // The exception declared by the other constructor is not declared here, so it must be
        // unchecked; a failed restore still aborts construction.
        this(context, null);
    }

    protected RealWorkEnvironment(Context context, ConnectionDataStore dataStore) throws ConnectionDataNotFoundException {
        mContext = context;
        // These factory methods run inside the constructor, so a subclass override runs before
        // that subclass's own fields are initialized.
        mApiManager = generateApiManager();
        mCookieStore = generateCookieStore();
        mConnectionManager = new ConnectionManager(mContext, mCookieStore);
        mEncryptHelper = new ConnectionFileEncryptHelper(context);

        if (dataStore != null) {
            mConnectionDataStore = dataStore;
        } else {
            mConnectionDataStore = generateConnectionDataStore(mContext);
        }

        // A non-empty name means setConnection ran earlier and called setupObjectFileName.
        // loadConnectionFromPersistent throws ConnectionDataNotFoundException if the file is
        // missing or cannot be decrypted, and the API map is then never loaded.
        if (!TextUtils.isEmpty(mConnectionDataStore.getObjectFileName())) {
            loadConnectionFromPersistent();
            loadApiMapFromPersistent();
            mIsWithConnection = true;
        }

        // The listeners are attached only after the restore, so loading cookies and APIs cannot
        // trigger a write of the same data back to disk.
        mApiManager.setOnApiChangedListener(new ApiManager.OnApiChangedListener() {
            @Override
            public void onApiChanged() {
                triggerToSaveApiMapToPersistent();
            }
        });
        mCookieStore.setOnCoockieChangedListener(new PersistentCookieStore.OnCookieChangedListener() {
            @Override
            public void onCookieChanged() {
                triggerToSaveConnectionToPersistent();
            }
        });
    }

    protected ApiManager generateApiManager() {
        return new ApiManager();
    }

    protected PersistentCookieStore generateCookieStore() {
        return new PersistentCookieStore();
    }

    protected ConnectionDataStore generateConnectionDataStore(Context context) {
        return new ConnectionDataStore(context);
    }

    @Override
    public abstract File getCacheDir();

    @Override
    public abstract File getFilesDir();

    @Override
    public <ResultVo> void onAfterPrepareRequest(ApiRequestCall<ResultVo> apiRequestCall) {
    }

    @Override
    public final Context getContext() {
        return mContext;
    }

    @Override
    public final ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    @Override
    public ApiManager getApiManager() {
        return mApiManager;
    }

    /**
     * Returns a new config on each call; it reads the live API manager, so its answer follows the
     * current API map.
     */
    @Override
    public ConnectionConfig getConnectionConfig() {
        return new ConnectionConfig();
    }

    @Override
    public ConnectionDataStore getConnectionDataStore() {
        return mConnectionDataStore;
    }

    @Override
    public WebApiErrorInterpreter generateWebApiErrorInterpreter(ApiRequest apiRequest) {
        return new WebApiErrorInterpreter(getContext(), apiRequest);
    }

    @Override
    public <ResultVo extends BasicResponseVo> ResultVo doRequest(ApiRequestCall<ResultVo> apiRequestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        return mConnectionManager.doRequest(this, apiRequestCall, observerProgress);
    }

    @Override
    public SyHttpClient getHttpClient() {
        return mConnectionManager.getHttpClient();
    }

    @Override
    public String computeUrl(ApiRequestCall apiRequestCall) {
        return computeUrl(apiRequestCall, false);
    }

    @Override
    public String computeUrl(ApiRequestCall apiRequestCall, boolean isForExternal) {
        // One flag drives both steps, so an external URL always carries the session id.
        return computeUrl(apiRequestCall, isForExternal, isForExternal);
    }

    /**
     * Example: with isForExternal true, the URL from the connection manager is rewritten by
     * RelayUtil.getRealURL using the current HTTPS setting, and the session id is then appended to
     * the rewritten URL; computeUrl(call) skips both steps.
     */
    @Override
    public String computeUrl(ApiRequestCall apiRequestCall, boolean isForExternal, boolean isWithSid) {
        String url = mConnectionManager.computeUrl(this, apiRequestCall);
        final boolean useHttps = getConnectionManager().useHttps();
        if (isForExternal) {
            url = RelayUtil.getRealURL(url, useHttps);
        }
        if (isWithSid) {
            url = NetUtils.appendSessionId(this, url);
        }
        return url;
    }

    @Override
    public void setConnection(final ConnectData connectData) {
        // Runs first so later saves have a file name and a later construction restores from it.
        // The login info, the known APIs and the HTTP client are then reset so nothing carries
        // over from a previous connection.
        mConnectionDataStore.setupObjectFileName();

        mLoginInfo = new LoginInfo();
        getApiManager().resetKnownAPIs();

        ConnectionManager connectionManager = getConnectionManager();
        connectionManager.resetHttpClient();
        connectionManager.setConnectData(connectData);
    }

    /**
     * Copies account, password and noise into the current login info without saving; if
     * setConnection has not run yet, the data is only logged and dropped.
     */
    @Override
    public void updateLoginData(final LoginData loginData) {
        if (mLoginInfo == null) {
            Log.e(TAG, "mLoginInfo is null");
        } else {
            mLoginInfo.setAccount(loginData.getAccount());
            mLoginInfo.setPassword(loginData.getPassword());
            mLoginInfo.setNoiseData(loginData.getNoise());
        }
    }

    public void updatePassword(String newPassword) {
        if (mLoginInfo == null) {
            Log.e(TAG, "mLoginInfo is null");
        } else {
            mLoginInfo.setPassword(newPassword);
        }

        // Attempted even when no login info exists; it writes only while connected.
        triggerToSaveConnectionToPersistent();
    }

    @Override
    public void updateLoginResponseData(final LoginResponseData loginResponseData) {
        // Only a non-empty device id is stored, both in the login info and in TrustDeviceManager
        // under the current address and account; a save is attempted either way.
        final String newDeviceToken = loginResponseData.getDid();
        if (!TextUtils.isEmpty(newDeviceToken)) {
            mLoginInfo.setDeviceToken(loginResponseData.getDid());
            String address = getAddress();
            String username = getAccount();
            TrustDeviceManager.getInstance(getContext()).addDeviceId(address, username, newDeviceToken);
        }

        triggerToSaveConnectionToPersistent();
    }

    private void triggerToSaveConnectionToPersistent() {
        if (mIsWithConnection) {
            saveConnectionToPersistent();
        }
    }

    private void triggerToSaveApiMapToPersistent() {
        if (mIsWithConnection) {
            saveApiMapToPersistent();
        }
    }

    /**
     * Passing true writes both files at once; passing false writes nothing and turns every later
     * trigger into a no-op.
     */
    @Override
    public void setLoginSuccess(boolean isWithConnection) {
        mIsWithConnection = isWithConnection;
        triggerToSaveConnectionToPersistent();
        triggerToSaveApiMapToPersistent();
    }

    /**
     * Nothing is written without connect data. If encryption returns null, the file is written
     * without encrypted fields, and loadConnectionFromPersistent will then reject it.
     */
    private void saveConnectionToPersistent() {
        ConnectData connectData = getConnectionManager().getConnectData();
        if (connectData == null) {
            return;
        }

        LoginInfo loginInfo = mLoginInfo;
        Map<URI, Set<HttpCookie>> cookies = mCookieStore.getAllCookies();
        SensitiveLoginInfo sensitiveLoginInfo = new SensitiveLoginInfo(loginInfo, cookies);
        String encryptedFieldsJson = mEncryptHelper.getEncryptedSensitiveFields(sensitiveLoginInfo);
        ConnectionData connectionData = new ConnectionData(connectData);
        if (encryptedFieldsJson != null) {
            connectionData.setEncryptedFields(encryptedFieldsJson);
        }
        ObjectFileUtilities.saveObjectToJsonFile(mConnectionDataStore.getConnectionFile(), connectionData, ConnectionData.class);
    }

    private void saveApiMapToPersistent() {
        Map<String, Api> knownAPIs = getApiManager().getKnownAPIs();
        // The anonymous TypeToken subclass keeps the generic type Map<String, Api> so Gson can
        // write it.
        ObjectFileUtilities.saveObjectToJsonFile(mConnectionDataStore.getApiMapFile(), knownAPIs, new TypeToken<Map<String, Api>>() {
        }.getType());
    }

    /**
     * Each failure throws ConnectionDataNotFoundException: an unreadable file, no encrypted fields
     * after migration, or a failed decryption.
     */
    private void loadConnectionFromPersistent() throws ConnectionDataNotFoundException {
        File connectionFile = mConnectionDataStore.getConnectionFile();
        ConnectionData connectionData = (ConnectionData) ObjectFileUtilities.loadObjectByJsonFile(connectionFile, ConnectionData.class);
        if (connectionData == null) {
            throw new ConnectionDataNotFoundException();
        }

        // Reformat to encrypt fields if needed
        if (mEncryptHelper.isNeedMigrate(connectionFile)) {
            // Must run before getEncryptedFields; a file that still needs migration would
            // otherwise be rejected at the next check.
            connectionData = mEncryptHelper.doMigrate(connectionFile, connectionData);
        }

        String encryptedFieldsJson = connectionData.getEncryptedFields();
        if (encryptedFieldsJson == null) {
            throw new ConnectionDataNotFoundException();
        }

        SensitiveLoginInfo sensitiveLoginInfo = mEncryptHelper.getDecryptedSensitiveFields(encryptedFieldsJson);
        if (sensitiveLoginInfo == null) {
            throw new ConnectionDataNotFoundException();
        }

        mLoginInfo = sensitiveLoginInfo.getLoginInfo();
        ConnectInfo connectInfo = connectionData.getConnectInfo();
        // The connect data comes from the stored ConnectInfo, and the cookies come from the
        // decrypted fields.
        getConnectionManager().setConnectData(connectInfo.convertToConnectData());
        mCookieStore.setAllCookies(sensitiveLoginInfo.getCookies());
    }

    /**
     * If the API map file cannot be read, this falls back to an "apis" member inside the
     * connection JSON. If neither gives a map, the known APIs are reset.
     */
    private void loadApiMapFromPersistent() {
        File apiMapFile = mConnectionDataStore.getApiMapFile();
        Type type = new TypeToken<Map<String, Api>>() {
        }.getType();
        Map<String, Api> apiMap = (Map<String, Api>) ObjectFileUtilities.loadObjectByJsonFile(apiMapFile, type);
        if (apiMap == null) {
            // Try to read from connection data
            JsonObject connectionObject = (JsonObject) ObjectFileUtilities.loadObjectByJsonFile(mConnectionDataStore.getConnectionFile(), JsonObject.class);
            // Gson returns null when the element is null, which leads to the reset branch below.
            apiMap = new Gson().fromJson(connectionObject.get("apis"), type);
        }

        ApiManager apiManager = getApiManager();
        if (apiMap != null) {
            apiManager.setKnownAPIs(apiMap);
        } else {
            apiManager.resetKnownAPIs();
        }
    }

    /**
     * Clear all connection information in local storage
     */
    @Override
    public void clearAllConnectionInfo() {
        // Runs first so the flag is already false, and the resets below cannot write back through
        // the listeners.
        setLoginSuccess(false);

        mLoginInfo = null;
        mConnectionDataStore.clearConnectionDir();

        getConnectionManager().resetHttpClient();
        getApiManager().resetKnownAPIs();
    }

    /**
     * Reports the persistence flag only; no server is contacted.
     */
    @Override
    public boolean isLogin() {
        return mIsWithConnection;
    }

    @Override
    public final URL getUrl() {
        return getConnectionManager().getURL();
    }

    @Override
    public final boolean useHttps() {
        return getConnectionManager().useHttps();
    }

    @Override
    public final String getAddress() {
        return getConnectionManager().getAddress();
    }

    @Override
    public final String getAccount() {
        return mLoginInfo != null ? mLoginInfo.getAccount() : null;
    }

    @Override
    public final String getPassword() {
        return mLoginInfo != null ? mLoginInfo.getPassword() : null;
    }

    public final String getDeviceToken() {
        return mLoginInfo != null ? mLoginInfo.getDeviceToken() : null;
    }

    public final NoiseData getNoiseData() {
        return mLoginInfo != null ? mLoginInfo.getNoiseData() : null;
    }

    /**
     * Boxed, but this implementation never returns null.
     */
    @Override
    public final Boolean hasLoginInfo() {
        return mLoginInfo != null;
    }

    @Override
    public void setEncryptionCipherData(EncryptionCipherData data) {
        mReusingCipherHelper = new ReusingCipherHelper(data);
    }

    @Override
    public EncryptionCipherData getEncryptionCipherData() {
        // Requires cipher data to have been set or fetched; check hasValidEncryptionCipherData
        // first.
        return mReusingCipherHelper.getEncryptionCipherData();
    }

    @Override
    public boolean hasValidEncryptionCipherData() {
        return mReusingCipherHelper != null && mReusingCipherHelper.isValidNow();
    }

    /**
     * Returns the cached cipher while it is under five minutes old. Otherwise it runs
     * EncryptionGetInfoWork synchronously, rethrows its exception, and caches the result with a
     * fresh timestamp.
     */
    public EncryptionCipherData getOrNewValidCipherData() throws Exception {
        if (mReusingCipherHelper != null && mReusingCipherHelper.isValidNow()) {
            return mReusingCipherHelper.getEncryptionCipherData();
        }

        EncryptionGetInfoWork work = new EncryptionGetInfoWork(this);
        work.doWork();
        if (work.isWithException()) {
            work.getException().printStackTrace();
            throw work.getException();
        }

        EncryptionCipherData result = work.getCipherData();
        mReusingCipherHelper = new ReusingCipherHelper(result);
        return result;
    }

    public void clearCipherData() {
        mReusingCipherHelper = null;
    }

    @Override
    public final LoginData generateReLoginData() {
        // Null address and account become empty strings; the password and noise data may stay
        // null.
        final String address = getAddress() != null ? getAddress() : "";
        final String account = getAccount() != null ? getAccount() : "";
        final String password = getPassword();
        final boolean useHttps = useHttps();
        final NoiseData noiseData = getNoiseData();
        return new LoginData(address, account, useHttps, false, password, null, null, noiseData);
    }

    @Override
    public abstract AbstractWork generateFetchWebApiWork();

    @Override
    public abstract AbstractWork generateLogoutWork();

    private static class ReusingCipherHelper {
        private EncryptionCipherData mEncryptionCipherData;
        /**
         * Whole seconds since the epoch at the moment the data was received.
         */
        private long mGotTimeInSecond;

        ReusingCipherHelper(EncryptionCipherData encryptionCipherData) {
            mEncryptionCipherData = encryptionCipherData;
            mGotTimeInSecond = System.currentTimeMillis() / 1000L;
        }

        EncryptionCipherData getEncryptionCipherData() {
            return mEncryptionCipherData;
        }

        boolean isValidNow() {
            long currentTimeInSecond = System.currentTimeMillis() / 1000L;
            // Example: data received at 1000 s is valid at 1299 s (difference 299) and expired at
            // 1300 s.
            return currentTimeInSecond - mGotTimeInSecond < 300L; // reused for five minutes
        }
    }

    /**
     * A non-static inner class, so it reads the enclosing environment's API manager.
     */
    private class ConnectionConfig implements WorkEnvironment.ConnectionConfig {
        @Override
        public boolean isSupportTrustDevice() {
            // Returns true only if the auth API is known with a maximum version of at least
            // ApiAuth.API_VERSION_OTP_REMEMBER_DEVICE; a NoApiException gives false.
            ApiManager apiManager = getApiManager();
            ApiRequest apiRequest = new ApiAuth();
            String apiName = apiRequest.getApiName();
            try {
                Api api = apiManager.fetchAPI(apiName);
                return api != null && api.getMaxVersion() >= ApiAuth.API_VERSION_OTP_REMEMBER_DEVICE;
            } catch (NoApiException e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
