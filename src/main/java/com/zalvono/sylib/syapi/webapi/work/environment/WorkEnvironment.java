/*
 * The contract that works use to reach the connection, API, login and cipher state of a server
 * connection, and to send requests through it. RealWorkEnvironment implements it by storing that
 * state and saving it to files. Callers set a connection, update login data, then mark the login
 * as successful before state is saved. Derived values such as URLs and relogin data are built from
 * the current state.
 */
package com.zalvono.sylib.syapi.webapi.work.environment;

import android.content.Context;

import com.zalvono.sylib.syapi.net.ProgressObserver;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;
import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.data.LoginResponseData;
import com.zalvono.sylib.syapi.webapi.net.ApiManager;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.net.ConnectionDataStore;
import com.zalvono.sylib.syapi.webapi.net.ConnectionManager;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.AbstractWork;
import com.zalvono.sylibx.login.model.LoginData;
import com.zalvono.sylibx.syhttp3.SyHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Provide Information from both Low-Level and High-Level.
 */
public interface WorkEnvironment {
    Context getContext();

    ConnectionManager getConnectionManager();

    ApiManager getApiManager();

    ConnectionConfig getConnectionConfig();

    /**
     * Supplies the object file name and the files that are written and cleared.
     */
    ConnectionDataStore getConnectionDataStore(); // for generating connection file or clear connection file

    WebApiErrorInterpreter generateWebApiErrorInterpreter(ApiRequest apiRequest);

    <ResultVo extends BasicResponseVo>
    ResultVo doRequest(ApiRequestCall<ResultVo> apiRequestCall, ProgressObserver observerProgress) throws NoApiException, IOException;

    SyHttpClient getHttpClient();

    String computeUrl(ApiRequestCall apiRequestCall);

    String computeUrl(ApiRequestCall apiRequestCall, boolean isForExternal);

    /**
     * With needSid true, the session id is appended after any external rewrite.
     */
    String computeUrl(ApiRequestCall apiRequestCall, boolean isForExternal, boolean needSid);

    void setConnection(ConnectData connectData);

    void updateLoginData(LoginData loginData);

    void updateLoginResponseData(LoginResponseData loginResponseData);

    /**
     * Controls whether state changes are saved from now on.
     */
    void setLoginSuccess(boolean isWithConnection);

    void clearAllConnectionInfo();

    boolean isLogin();

    URL getUrl();

    boolean useHttps();

    String getAddress();

    String getAccount();

    String getPassword();

    /**
     * Boxed return type; RealWorkEnvironment never returns null.
     */
    Boolean hasLoginInfo();

    AbstractWork generateFetchWebApiWork();

    AbstractWork generateLogoutWork();

    File getCacheDir();

    File getFilesDir();

    void setEncryptionCipherData(EncryptionCipherData data);

    EncryptionCipherData getEncryptionCipherData();

    boolean hasValidEncryptionCipherData();

    /**
     * Built from the stored address, account, password and noise.
     */
    LoginData generateReLoginData();

    <ResultVo>
    void onAfterPrepareRequest(ApiRequestCall<ResultVo> apiRequestCall);

    /**
     * Reports features the connected server supports, worked out from its known APIs.
     */
    interface ConnectionConfig {
        boolean isSupportTrustDevice();
    }
}
